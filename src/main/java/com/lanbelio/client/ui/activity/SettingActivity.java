/*
 * Runs the settings screen. On creation it shows the app version name and code, shows or hides the
 * feature and logout rows based on GlobalConstants.initResult, and sets the update tip from
 * Bugly's Beta upgrade info. It also starts a cache-size measurement on a JobExecutor worker
 * thread, which posts the formatted result back through getHandler. A single click handler
 * dispatches on the view id to run an upgrade check, open the feature web page, clear the cache,
 * open the QR page, or confirm logout. The null checks on cache_num guard against the bound views
 * having been cleared by unbind.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanbelio.client.R;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.AppUtils;
import com.lanbelio.client.util.CacheClearer;
import com.lanbelio.client.util.DialogHelper;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.JobExecutor;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.widget.AlertDialog;
import com.tencent.bugly.beta.Beta;
import com.tencent.ilivesdk.ILiveCallBack;
import com.talvirio.tencentyun.business.LoginBusiness;

import java.io.File;

public class SettingActivity extends BaseActivity {
    @Bind(R.id.cache_num)
    TextView cache_num;
    @Bind(R.id.version_code)
    TextView version_code;
    @Bind(R.id.login_out)
    LinearLayout login_out;
    @Bind(R.id.icon_new)
    ImageView iconNew;

    @Bind(R.id.version_tip)
    TextView versionTip;
    @Bind(R.id.arrow_icon)
    ImageView arrowIcon;
    @Bind(R.id.update_layout)
    LinearLayout updateLayout;

    @Bind(R.id.feature_layout)
    LinearLayout featureLayout;
    /**
     * Total bytes found by getCacheSize. It is written on the worker thread and read in the
     * runnable posted to the main thread. It stays 0 when external storage is not mounted, so the
     * label then shows a formatted zero.
     */
    private long size;

    public static void start(Context context) {
        Intent starter = new Intent(context, SettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int provideLayout() {
        return R.layout.setting_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar("我的", null, "设置", "", null);
        // The measurement is asynchronous, so the cache label is filled in some time after
        // onCreate returns.
        getCacheSize();

        // This only ever makes the row visible, so when there is no feature URL the row keeps
        // whatever visibility the layout gives it.
        if(GlobalConstants.initResult != null && !TextUtils.isEmpty(GlobalConstants.initResult.feature_url)){
            featureLayout.setVisibility(View.VISIBLE);
        }

        version_code.setText("v" + AppUtils.getVersionName(this) + "(" + AppUtils.getVersionCode(this) + ")");
        // The logout row shows only when enable_exit is exactly 1; a null initResult or any other
        // value hides it.
        if (GlobalConstants.initResult != null && GlobalConstants.initResult.enable_exit == 1) {
            login_out.setVisibility(View.VISIBLE);
        } else {
            login_out.setVisibility(View.GONE);
        }

        if (Beta.getUpgradeInfo() != null) {
            iconNew.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.VISIBLE);
            versionTip.setText("有新版本噢，点击立即更新~");
        } else {
            iconNew.setVisibility(View.GONE);
            versionTip.setText("当前已为最新版本");
        }
    }

    @OnClick({R.id.cache_ll, R.id.downqrcode_ll, R.id.login_out, R.id.update_layout,R.id.feature_layout})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.update_layout:
                // After the check request, the labels are refreshed from getUpgradeInfo using the
                // same rule as onCreate: non-null info means a new version is shown as available.
                Beta.checkUpgrade(false, false);
                if (Beta.getUpgradeInfo() != null) {
                    iconNew.setVisibility(View.VISIBLE);
                    arrowIcon.setVisibility(View.VISIBLE);
                    versionTip.setText("有新版本噢，点击立即更新~");
                } else {
                    iconNew.setVisibility(View.GONE);
                    versionTip.setText("当前已为最新版本");
                }
                break;
            case R.id.feature_layout:
                if(GlobalConstants.initResult != null){
                    WebActivity.start(this, GlobalConstants.initResult.feature_url, "");
                }
                break;
            case R.id.cache_ll:
                // A fresh CacheClearer is created on each click. When clearing finishes, the label
                // is set to a fixed zero string instead of being measured again, and the size
                // field keeps its old value.
                CacheClearer cacheClearer = new CacheClearer();
                cacheClearer.showDialog2(this, new CacheClearer.OnClearFinishListener() {
                    @Override
                    public void onClearFinish() {
                        if (cache_num != null) {
                            cache_num.setText("0.00KB");
                        }
                    }
                });
                break;
            case R.id.downqrcode_ll:
                WebActivity.start(this, GlobalConstants.QRcode_H5, getResources().getString(R.string.downqrcode));
                break;
            case R.id.login_out:
                new AlertDialog(this).builder().setMsg("退出后不会删除任何历史数据，下次登录依然可以使用本账号。").setNegativeButton("取消", null)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The loading dialog is dismissed in both the success and the
                                // error callback, so it cannot stay on screen whatever the logout
                                // result.
                                DialogHelper.showLoadingDialog(SettingActivity.this);
                                //退出登录
                                LoginBusiness.logout(new ILiveCallBack() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        DialogHelper.dismissLoadingDialog();
                                        // On success, the stored contact realm value is reset to
                                        // an empty string, the user is cleared, and
                                        // RoleSelectActivity is started with clear-top, which
                                        // leaves this screen.
                                        GlobalConstants.updateContactValidRealm("");
                                        GlobalConstants.clearUser();
                                        RoleSelectActivity.startClearTop(SettingActivity.this);
                                    }

                                    @Override
                                    public void onError(String module, int errCode, String errMsg) {
                                        // On failure, only the error text is shown; no user data
                                        // is cleared.
                                        ShowUtils.toast(errMsg);
                                        DialogHelper.dismissLoadingDialog();
                                    }
                                });
                            }
                        }).show();
                break;
        }

    }

    private void getCacheSize() {
        JobExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Measurement happens only while external storage is mounted. Otherwise the posted
                // update shows the current size, which starts at 0.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File cacheFile = FileUtils.getCacheDir(SettingActivity.this, "");
                    size = getFolderSize(cacheFile);
                }
                // formate data
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (cache_num != null) {
                            cache_num.setText(FileUtils.getFormatSize(size));
                        }
                    }
                });
            }
        });
    }

    /**
     * Recursively sums file lengths, skipping any child directory named image_manager_disk_cache
     * at any depth. For example, a folder holding files of 100 and 200 bytes plus that cache
     * folder with 1000 bytes gives 300. If listFiles returns null (for instance, when the argument
     * is not a directory), the resulting exception is caught and the partial sum, here 0, is
     * returned. Each recursive call catches its own exceptions, so one unreadable subfolder adds
     * nothing but does not stop its siblings from being counted.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    if (!"image_manager_disk_cache".equals(fileList[i].getName())) {
                        size = size + getFolderSize(fileList[i]);
                    }
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
