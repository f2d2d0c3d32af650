/*
 * Stand-in for the Xiaomi push client. There is no push channel here: registration is taken
 * with any app id and key, but no server ever assigns a registration id, so getRegId answers
 * null, and no notification is ever posted.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public abstract class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush " + appId);
    }

    public static String getRegId(Context context) {
        return null;
    }

    public static void clearNotification(Context context) {
        Logger.log("clearNotification");
    }
}
