/*
 * Runs the client's login and start-up network calls and signs the user in to the Tencent IM
 * service. Each request method takes an Observable from Api, subscribes on the io scheduler and
 * delivers on the Android main thread; most return the Subscription so the caller can cancel it.
 * Results land in shared state: GlobalConstants fields, SpUtils preferences and FileUtils files,
 * with EventBus events posted for other screens. doLoginResult ties the pieces together: it saves
 * the login, starts a background fetch of the function list, runs goToMain for IM setup and the
 * move to MainActivity, and then posts LoginEvent.
 */
package com.lanbelio.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lanbelio.client.ImLoginCallBack;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.DredDotResult;
import com.lanbelio.client.api.result.InitResult;
import com.lanbelio.client.api.result.MeFunctionResult;
import com.lanbelio.client.api.result.Result;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.event.FoundRefreshEvent;
import com.lanbelio.client.event.LoginEvent;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.ui.activity.MainActivity;
import com.tencent.TIMConnListener;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.talvirio.tencentyun.business.LoginBusiness;
import com.talvirio.tencentyun.event.FriendshipEvent;
import com.talvirio.tencentyun.event.GroupEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginHelper {

    // 腾讯云 IM 的 sdkAppId 和 accountType，需填入实际值
    private static final int IM_SDK_APP_ID = 0;
    private static final int IM_ACCOUNT_TYPE = 0;

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static LoginHelper loginHelper;

    public static LoginHelper getInstance() {
        if (loginHelper == null) {
            loginHelper = new LoginHelper();
        }
        return loginHelper;
    }

    public void dreddot() {
        Api.getInstance().dreddot()
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<DredDotResult>() {
                @Override public void onCompleted() {

                }

                // Network failures are dropped, with no retry and no message.
                @Override public void onError(Throwable throwable) {

                }

                // Only a result with status 0 and a non-empty list is stored: the whole result as
                // JSON plus the save time in milliseconds. FoundRefreshEvent then tells listeners
                // to reload. Other results leave the stored values as they were.
                @Override public void onNext(DredDotResult result) {
                    if (result != null && result.status == 0) {
                        if (result.list != null && result.list.size() > 0) {
                            SpUtils.put("artstudio_auth_red_dot",new Gson().toJson(result));
                            SpUtils.put("artstudio_auth_found_refresh_time",System.currentTimeMillis());
                            EventBus.getDefault().post(new FoundRefreshEvent());
                        }
                    }
                }
            });
    }

    public void initMobile() {
        Api.getInstance().initMobile()
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<InitResult>() {
                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable throwable) {

                }

                @Override public void onNext(InitResult initResult) {
                    // A null result or a non-zero status changes nothing. When a user is present,
                    // the auth code stored in preferences is reused to save the login. Otherwise
                    // the result is cached in a file whose name ends with the current Studioid.
                    if (initResult != null && initResult.status == 0) {
                        GlobalConstants.initResult = initResult;
                        if (initResult.user != null) {
                            GlobalConstants.saveLogin(initResult, SpUtils.getString("artstudio_auth_code", ""));
                        } else {
                            FileUtils.writeObjectIntoLocal("artstudio_init_data" + GlobalConstants.Studioid, initResult);
                        }
                    }
                }
            });
    }

    /**
     * Handles the result the same way as initMobile() but relays to the caller's subscriber.
     * Completion and errors always pass through, while onNext reaches the caller only for a
     * non-null result with status 0. A rejected result therefore ends with just onCompleted.
     */
    public Subscription initMobile(final Subscriber subscriber) {
        return Api.getInstance().initMobile()
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<InitResult>() {
                @Override public void onCompleted() {
                    subscriber.onCompleted();
                }

                @Override public void onError(Throwable throwable) {
                    subscriber.onError(throwable);
                }

                @Override public void onNext(InitResult initResult) {
                    if (initResult != null && initResult.status == 0) {
                        GlobalConstants.initResult = initResult;
                        if (initResult.user != null) {
                            GlobalConstants.saveLogin(initResult, SpUtils.getString("artstudio_auth_code", ""));
                        } else {
                            FileUtils.writeObjectIntoLocal("artstudio_init_data" + GlobalConstants.Studioid, initResult);
                        }
                        subscriber.onNext(initResult);
                    }
                }
            });
    }

    /**
     * Pass-through: the caller's subscriber gets the raw Result, including non-zero statuses.
     */
    public Subscription applyAuthCode(String number, String code, Subscriber subscriber) {
        Observable<Result> observable = Api.getInstance().applyAuthCode(number, code);
        return observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription sendMsg(String number, String type, Subscriber subscriber) {
        Observable<Result> observable = Api.getInstance().sendMsg(number, type);
        return observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription loginNumber(String number, String code, Subscriber subscriber) {
        // The user type saved under artstudio_auth_userType (empty string if none) is sent along
        // with the number and code.
        Observable<InitResult> observable = Api.getInstance().loginNumber(number, code,SpUtils.getString("artstudio_auth_userType", ""));
        return observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription loginNumber(int type,Subscriber subscriber) {
        // Variant with no number or code: both are sent as empty strings, and the type is sent as
        // its decimal text, so 2 becomes "2".
        Observable<InitResult> observable = Api.getInstance().loginNumber("", "",""+type);
        return observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public Subscription login(String authorizationCode, String name, final Subscriber subscriber) {
        // A null or empty name is sent as an empty string.
        Observable<InitResult> observable = Api.getInstance().getLoginInfo(authorizationCode, TextUtils.isEmpty(name) ? "" : name);
        return observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The order matters. The login is saved before goToMain, which reads GlobalConstants.im_id and
     * im_token for the IM login. getMeFunction only starts its request and does not wait for it.
     * LoginEvent is posted after MainActivity has been started.
     */
    public void doLoginResult(Context context, InitResult loginResult, String authCode) {
        GlobalConstants.saveLogin(loginResult, authCode);
        getMeFunction();
        goToMain(context);
        EventBus.getDefault().post(new LoginEvent());
    }

    public void goToMain(Context context) {
        // 初始化 sdk
        ILiveSDK.getInstance().initSdk(context, IM_SDK_APP_ID, IM_ACCOUNT_TYPE);
        //注册监听
        FriendshipEvent.getInstance().init();
        GroupEvent.getInstance().init();
        // Routes IM group changes into the local caches: joins, quits, additions and detail
        // updates go to GroupInfoCache, and a deleted group is removed from ArtContactDB.
        GroupEvent.getInstance().setOnGroupEventListener(new GroupEvent.OnGroupEventListener() {
            @Override public void onMemberJoin(String groupID, List<TIMGroupMemberInfo> member) {
                GroupInfoCache.getInstance().memberJoin(groupID);
            }

            @Override public void onMemberQuit(String groupID, List<String> member) {
                GroupInfoCache.getInstance().memberQuit(groupID);
            }

            @Override public void onGroupDelete(String groupID) {
                ArtContactDB.getInstance().removeGroupByID(groupID);
            }

            @Override public void onGroupAdd(String groupID) {
                GroupInfoCache.getInstance().GroupAdd(groupID);
            }

            @Override public void onGroupUpdate(String groupID, TIMGroupDetailInfo info) {
                GroupInfoCache.getInstance().GroupInfoChange(groupID,info);
            }
        });
        // Online, the service login goes through ILiveLoginManager with ImLoginCallBack(false).
        // Offline, LoginBusiness.loginCacheIm is used with ImLoginCallBack(true).
        if (SystemInfoUtil.isNetworkAvailable()) {
            // Empty credentials only raise a toast; the login call below still runs with them.
            if(TextUtils.isEmpty(GlobalConstants.im_id) || TextUtils.isEmpty(GlobalConstants.im_token)){
                ShowUtils.toast("im_id或者im_token为空登录失败");
            }
            // Logs the IM user already logged in, if any, before the new login starts.
            Log.i("ImLogin",TIMManager.getInstance().getLoginUser());
            ILiveLoginManager.getInstance().iLiveLogin(GlobalConstants.im_id, GlobalConstants.im_token, new ImLoginCallBack(false));
        } else {
            if(TextUtils.isEmpty(GlobalConstants.im_id) || TextUtils.isEmpty(GlobalConstants.im_token)){
                ShowUtils.toast("im_id或者im_token为空登录失败");
            }
            LoginBusiness.loginCacheIm(GlobalConstants.im_id, GlobalConstants.im_token, new ImLoginCallBack(true));
        }
        // Each time the IM connection comes back, the service login is repeated with the current
        // im_id and im_token. Disconnects and Wi-Fi authentication requests are only logged.
        TIMManager.getInstance().setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                if(TextUtils.isEmpty(GlobalConstants.im_id) || TextUtils.isEmpty(GlobalConstants.im_token)){
                    ShowUtils.toast("im_id或者im_token为空登录失败");
                }
                ILiveLoginManager.getInstance().iLiveLogin(GlobalConstants.im_id, GlobalConstants.im_token, new ImLoginCallBack(false));
            }

            @Override
            public void onDisconnected(int code, String desc) {
                Log.e("ImConn", "onDisconnected");
            }

            @Override
            public void onWifiNeedAuth(String s) {
                Log.e("ImConn", "onWifiNeedAuth");
            }
        });
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and clears the
        // activities above it. An Activity caller is then finished with a fade transition; any
        // other Context only starts MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
            ((Activity)context).overridePendingTransition(R.anim.activity_in_fade, R.anim.activity_out_fade);
        }
    }

    private void getMeFunction() {
        Api.getInstance().getMeFunction()
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<MeFunctionResult>() {
                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable throwable) {

                }

                @Override public void onNext(MeFunctionResult meFunctionResult) {
                    // meFunctionResult is not null-checked here, unlike the other handlers.
                    if (meFunctionResult.status == 0) {
                        // Status 0 copies info into the partial user fields of GlobalConstants and
                        // saves list to the local file named mefunction. Other statuses and errors
                        // are dropped.
                        GlobalConstants.initPartUser(meFunctionResult.info);
                        FileUtils.writeObjectIntoLocal("mefunction",meFunctionResult.list);
                    }
                }
            });
    }

    /**
     * Sets up IM from the application context without opening any screen. It does the same SDK
     * init, listener registration and online/offline login choice as goToMain. However, no group
     * listener is set, crash reporting is turned off, and online logins report with a toast and a
     * log line instead of ImLoginCallBack.
     */
    public void initIM() {
        // 初始化 sdk
        ILiveSDK.getInstance().initSdk(MainApplication.getInstance().getApplicationContext(), IM_SDK_APP_ID, IM_ACCOUNT_TYPE);
        //注册监听
        FriendshipEvent.getInstance().init();
        GroupEvent.getInstance().init();
        // 关闭 sdk 的崩溃上报
        TIMManager.getInstance().disableCrashReport();
        if (SystemInfoUtil.isNetworkAvailable()) {
            if(TextUtils.isEmpty(GlobalConstants.im_id) || TextUtils.isEmpty(GlobalConstants.im_token)){
                ShowUtils.toast("im_id或者im_token为空登录失败");
            }
            Log.i("ImLogin",TIMManager.getInstance().getLoginUser());
            ILiveLoginManager.getInstance().iLiveLogin(GlobalConstants.im_id, GlobalConstants.im_token, new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    ShowUtils.toast("登录成功");
                    Log.i("ImLogin","onSuccess");
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    ShowUtils.toast(module+"|login fail "+errCode+" "+errMsg);
                    Log.i("ImLogin",module+"|login fail "+errCode+" "+errMsg);
                }
            });
        } else {
            if(TextUtils.isEmpty(GlobalConstants.im_id) || TextUtils.isEmpty(GlobalConstants.im_token)){
                ShowUtils.toast("im_id或者im_token为空登录失败");
            }
            // Offline, the cached login uses the same ImLoginCallBack(true) as goToMain.
            LoginBusiness.loginCacheIm(GlobalConstants.im_id, GlobalConstants.im_token, new ImLoginCallBack(true));
        }
        // On reconnection the service login is repeated with the same toast-and-log callback.
        TIMManager.getInstance().setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                if(TextUtils.isEmpty(GlobalConstants.im_id) || TextUtils.isEmpty(GlobalConstants.im_token)){
                    ShowUtils.toast("im_id或者im_token为空登录失败");
                }
                ILiveLoginManager.getInstance().iLiveLogin(GlobalConstants.im_id, GlobalConstants.im_token, new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        ShowUtils.toast("登录成功");
                        Log.i("ImLogin","onSuccess");
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        ShowUtils.toast(module+"|login fail "+errCode+" "+errMsg);
                        Log.i("ImLogin",module+"|login fail "+errCode+" "+errMsg);
                    }
                });
            }

            @Override
            public void onDisconnected(int code, String desc) {
                Log.e("ImConn", "onDisconnected");
            }

            @Override
            public void onWifiNeedAuth(String s) {
                Log.e("ImConn", "onWifiNeedAuth");
            }
        });
    }
}
