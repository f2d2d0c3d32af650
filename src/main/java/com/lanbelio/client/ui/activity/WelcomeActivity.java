/*
 * Starts the app. It loads emoji data off the main thread and logs out a stored user whose studio
 * id no longer matches the saved one. After a two-second delay it routes to role selection, the
 * main screen or the next login step, then finishes itself. Routing reads login state from
 * GlobalConstants, and for logged-in users it also fires a request that stores function settings
 * in GlobalConstants and in a local file.
 */
package com.lanbelio.client.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.MeFunctionResult;
import com.lanbelio.client.im.emoj.FaceConversionUtil;
import com.lanbelio.client.im.emoj.custom.CustomFaceConversionUtil;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.LoginHelper;
import com.lanbelio.client.util.SpUtils;
import com.tencent.ilivesdk.ILiveCallBack;
import com.talvirio.tencentyun.business.LoginBusiness;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The face text files load on a separate thread; faceLoadingFinish becomes true only after
        // both loaders return, so readers of that flag can tell when the data is ready.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceConversionUtil.getInstace().getFileText(mContext);
                CustomFaceConversionUtil.getInstace().getFileText(mContext);
                GlobalConstants.faceLoadingFinish = true;
            }
        }).start();

        // The reset applies only when someone is logged in or holds an auth code, a Studioid is
        // set, and it differs from the value saved under artstudio_studio_id; the logout callbacks
        // ignore the result.
        if ((GlobalConstants.isLogin() || !TextUtils.isEmpty(GlobalConstants.auth_code)) && GlobalConstants.Studioid != null && !GlobalConstants.Studioid.equals(SpUtils.getString("artstudio_studio_id", ""))) {
            GlobalConstants.clearUser();
            LoginBusiness.logout(new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onError(String module, int errCode, String errMsg) {

                }
            });
        }

        // Runs 2000 ms later, after clearUser above may already have changed the login state it
        // reads.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!GlobalConstants.isLogin() && TextUtils.isEmpty(GlobalConstants.auth_code)) {
                    RoleSelectActivity.start(WelcomeActivity.this);
                } else {
                    getMeFunction();
                    // A usable userType, non-empty and not "-1", goes straight to the main screen;
                    // otherwise login continues, passing the auth code when one exists and
                    // starting at step 1 when not.
                    if (!TextUtils.isEmpty(GlobalConstants.userType) && !GlobalConstants.userType.equals("-1")) {
                        LoginHelper.getInstance().goToMain(WelcomeActivity.this);
                    } else if (!TextUtils.isEmpty(GlobalConstants.auth_code)){
                        LoginNextActivity.start(WelcomeActivity.this, GlobalConstants.auth_code, GlobalConstants.userName, 0, false);
                    } else {
                        LoginNextActivity.start(WelcomeActivity.this, 1, false);
                    }
                }
                // finish runs on every branch, so this screen does not stay in the back stack.
                finish();
            }
        }, 2000);
        // initMobile is called at once, well before the delayed routing runs.
        LoginHelper.getInstance().initMobile();
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_welcome;
    }


    private void getMeFunction() {
        Api.getInstance()
                .getMeFunction().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MeFunctionResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(MeFunctionResult meFunctionResult) {
                        // Only status 0 updates the global user and writes the list to the
                        // "mefunction" file; errors are ignored silently.
                        if (meFunctionResult.status == 0) {
                            GlobalConstants.initPartUser(meFunctionResult.info);
                            FileUtils.writeObjectIntoLocal("mefunction", meFunctionResult.list);
                        }
                    }
                });
    }
}
