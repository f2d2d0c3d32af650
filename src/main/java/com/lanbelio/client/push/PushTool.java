/*
 * Registers the device with a vendor push service chosen by Build.MANUFACTURER and clears
 * notifications, using only static methods and no shared state. On "Xiaomi" devices, registration
 * runs only in the main process: the code silences the Mi SDK logger and, if a registration ID
 * already exists, passes it to TIMManager as the offline push token. On "HUAWEI" devices it
 * requests a token and tags the device with the UUID. Any other manufacturer string registers
 * nothing.
 */
package com.lanbelio.client.push;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.android.pushagent.api.PushManager;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.util.GlobalConstants;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushToken;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;

public class PushTool {

    public static void registerPush() {
        final String deviceMan = Build.MANUFACTURER;
        // The comparison is exact and case-sensitive, and shouldMiInit keeps secondary app
        // processes from registering a second time.
        if (deviceMan.equals("Xiaomi") && shouldMiInit()) {
            //小米推送
            MiPushClient.registerPush(MainApplication.getContext(), "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY");
            // All three methods are empty, so the Mi SDK's tags and log lines are discarded.
            LoggerInterface newLogger = new LoggerInterface() {
                @Override
                public void setTag(String tag) {
                    // ignore
                }

                @Override
                public void log(String content, Throwable t) {
                }

                @Override
                public void log(String content) {
                }
            };
            Logger.setLogger(MainApplication.getContext(), newLogger);

            // When no ID is available yet (null or empty), this call skips the token hand-off
            // entirely.
            String refreshedToken = MiPushClient.getRegId(MainApplication.getInstance());
            if (!TextUtils.isEmpty(refreshedToken)) {
                TIMOfflinePushToken param = new TIMOfflinePushToken();
                param.setToken(refreshedToken);
                param.setBussid(2281L);
                TIMManager.getInstance().setOfflinePushToken(param);
            }
        } else if (deviceMan.equals("HUAWEI")) {
            // Unlike the Xiaomi branch, this branch has no main-process check, so it runs in
            // whichever process calls it.
            PushManager.requestToken(MainApplication.getContext());
            HashMap<String, String> map = new HashMap<>();
            // A single tag is set, keyed "UUID", with the app-wide GlobalConstants.UUID as its
            // value.
            map.put("UUID", GlobalConstants.UUID);
            PushManager.setTags(MainApplication.getInstance(), map);
        }
    }

    //小米push
    public static boolean shouldMiInit() {
        // Returns true only if a running process has both this process's pid and a name equal to
        // the package name, which is the default name of an app's main process. If no entry
        // matches, it returns false.
        ActivityManager am = ((ActivityManager) MainApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = MainApplication.getContext().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
    //清除所有通知栏
    public static void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) MainApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes this app's shown notifications; the Mi client is then asked to clear
        // its own as well, whatever the manufacturer.
        notificationManager.cancelAll();
        MiPushClient.clearNotification(MainApplication.getContext().getApplicationContext());
    }
}
