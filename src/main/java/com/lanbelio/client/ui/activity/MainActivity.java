/*
 * Hosts the app's four bottom tabs, swapping fragments inside the content frame as TabWidget
 * reports selections, and keeps the tab badges current. onCreate registers this activity with
 * EventBus, the call manager and the IM user-status listener, and onDestroy removes the EventBus
 * and call registrations. Each onResume asks the server for newer circle timeline data. The
 * response updates shared GlobalConstants fields and posts a CirCleChangeEvent, whose handler here
 * reads unread circle records to set the tab-2 badge. Incoming calls go to CallActivity or are
 * rejected, depending on the state of CallManager.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CircleResult;
import com.lanbelio.client.bean.CircleCustom;
import com.lanbelio.client.contacts.ContactsManager;
import com.lanbelio.client.db.ArtCircleCustomDB;
import com.lanbelio.client.db.ArtUploadPicDB;
import com.lanbelio.client.event.CirCleChangeEvent;
import com.lanbelio.client.event.FoundRefreshEvent;
import com.lanbelio.client.event.ReLoginEvent;
import com.lanbelio.client.event.RefreshMeEvent;
import com.lanbelio.client.oss.upload.UploadService;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.ui.fragment.FoundFragment;
import com.lanbelio.client.ui.fragment.MainHomeTabFragment;
import com.lanbelio.client.ui.fragment.MeFragment;
import com.lanbelio.client.ui.fragment.YiLetterFragment;
import com.lanbelio.client.util.CacheClearer;
import com.lanbelio.client.util.CallManager;
import com.lanbelio.client.util.DialogHelper;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.LoginHelper;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.SpUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.widget.ReLoginDialog;
import com.lanbelio.client.widget.TabWidget;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;
import com.tencent.bugly.beta.Beta;
import com.tencent.callsdk.ILVCallConfig;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallNotification;
import com.tencent.callsdk.ILVCallNotificationListener;
import com.tencent.callsdk.ILVIncomingListener;
import com.tencent.callsdk.ILVIncomingNotification;
import com.tencent.ilivesdk.ILiveCallBack;
import com.talvirio.tencentyun.business.LoginBusiness;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity implements TabWidget.OnTabSelectedListener, ILVIncomingListener, ILVCallListener, ILVCallNotificationListener {

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Set in onCreate and cleared in onDestroy, so getMainActivity returns null whenever no
     * instance is between those two callbacks.
     */
    private static MainActivity sMainActivity;
    /**
     * True only between onResume and onPause of this activity; static so other code can read it
     * without an instance.
     */
    public static boolean isForeground = false;
    @Bind(R.id.tab)
    TabWidget tabWidget;
    @Bind(R.id.content)
    FrameLayout content;
    FragmentManager fragmentManager;
    /**
     * Home and letter fragments are created in onCreate; the found and me fragments stay null
     * until their tab is first selected.
     */
    MainHomeTabFragment homeFragment;
    YiLetterFragment yiLetterFragment;
    FoundFragment foundFragment;
    MeFragment meFragment;
    /**
     * The fragment now visible; onTabSelected hides it before showing the next one.
     */
    Fragment currentFragment;
    /**
     * Index of the selected tab; starts at 0 to match the home fragment shown by onCreate, so
     * selecting tab 0 first does nothing.
     */
    int currentPage = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity in the task
     * rather than stacking another one on top.
     */
    public static void startClearTop(Context context) {

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sMainActivity = this;
        // Registration comes before the first getCircleChange in onResume, because that response
        // is posted as a CirCleChangeEvent which this activity handles.
        EventBus.getDefault().register(this);
        //检查更新
        Beta.checkUpgrade(false, false);
        // Calls dreddot only while the stored artstudio_auth_red_dot value is empty or absent.
        if (TextUtils.isEmpty(SpUtils.getString("artstudio_auth_red_dot", ""))) {
            LoginHelper.getInstance().dreddot();
        }
        // Any Throwable from the upload table update is swallowed, so startup continues even if
        // that update fails.
        try {
            ArtUploadPicDB artUploadPicDB = new ArtUploadPicDB();
            artUploadPicDB.updateStateAll();
        } catch (Throwable throwable) {

        }

        // Resets leftover call state before the call SDK is initialised and this activity's
        // listeners are added.
        releashVideo();
        ILVCallManager.getInstance().init(new ILVCallConfig()
                .setTimeOut(60));
        ILVCallManager.getInstance().addIncomingListener(this);
        ILVCallManager.getInstance().addCallListener(this);

        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                // Skips the dialog when there is no current screen or it is finishing, when a
                // relogin dialog is already up, or when the user is already on a login, role
                // selection or welcome screen.
                if (MainApplication.newContext == null || MainApplication.newContext.isFinishing()
                        || ReLoginDialog.isShow || MainApplication.newContext instanceof RoleSelectActivity
                        || MainApplication.newContext instanceof AuthCodeLoginActivity
                        || MainApplication.newContext instanceof PhoneLoginActivity
                        || MainApplication.newContext instanceof LoginNextActivity
                        || MainApplication.newContext instanceof WelcomeActivity) {
                    return;
                }
                // The flag is set before show, so a second force-offline notice arriving meanwhile
                // returns early instead of stacking dialogs.
                ReLoginDialog.isShow = true;

                ReLoginDialog reLoginDialog = new ReLoginDialog(MainApplication.newContext);
                reLoginDialog.show();
            }

            @Override
            public void onUserSigExpired() {
                //票据过期，需要重新登录
                LoginBusiness.logout(new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        DialogHelper.dismissLoadingDialog();
                        //新登录界面 退出也跳转到登录
                        GlobalConstants.clearUser();
                        // Routes to phone login only when init data exists and showauthcode is
                        // false; with no init data, or with showauthcode true, it goes to auth
                        // code login.
                        if (GlobalConstants.initResult != null && !GlobalConstants.initResult.showauthcode) {
                            PhoneLoginActivity.startClearTop(MainActivity.this);
                        } else {
                            AuthCodeLoginActivity.startClearTop(MainActivity.this);
                        }

                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        // On logout failure the local user is not cleared and only the error text
                        // is shown.
                        ShowUtils.toast(errMsg);
                        DialogHelper.dismissLoadingDialog();
                    }
                });
            }
        });

        fragmentManager = getSupportFragmentManager();

        homeFragment = new MainHomeTabFragment();
        yiLetterFragment = new YiLetterFragment();
        currentFragment = homeFragment;

        // Both fragments go into the content frame in one transaction. The letter fragment is
        // hidden and home is added last, so home is the visible one that currentFragment points
        // to. commitAllowingStateLoss avoids an exception if state was already saved.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content, yiLetterFragment);
        fragmentTransaction.hide(yiLetterFragment);
        fragmentTransaction.add(R.id.content, homeFragment);
        fragmentTransaction.commitAllowingStateLoss();
        tabWidget.setOnTabSelectedListener(this);
        // Marks tab 0 as displayed, matching the home fragment and currentPage.
        tabWidget.setTabBarDisplay(this, 0);

        ContactsManager.getInstance().getContacts(null);
        TCAgentPointCountUtil.count("m_yx");
        if (CacheClearer.needClear()) {
            CacheClearer cacheClearer = new CacheClearer();
            cacheClearer.showDialog1(this, null);
        }

    }

    /**
     * Writes nothing and skips the superclass, so the framework records no fragment or view state,
     * and onCreate always adds new fragments instead of finding restored ones.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        // Undoes the onCreate registrations so EventBus and the call SDK stop delivering to this
        // instance, stops the upload service and resets call state.
        super.onDestroy();
        sMainActivity = null;
        UploadService.onStopService();
        EventBus.getDefault().unregister(this);
        ILVCallManager.getInstance().removeIncomingListener(this);
        ILVCallManager.getInstance().removeCallListener(this);
        releashVideo();

    }

    /**
     * A relogin event closes this activity.
     */
    public void onEventMainThread(ReLoginEvent event) {
        finish();
    }

    /**
     * A Me refresh reloads contacts, as onCreate does at start.
     */
    public void onEventMainThread(RefreshMeEvent event) {
        ContactsManager.getInstance().getContacts(null);
    }

    @Override
    protected void onResume() {
        isForeground = true;
        // Tab 3 shows a red dot exactly while upgrade info is available, rechecked on every
        // resume.
        if (Beta.getUpgradeInfo() != null) {
            tabWidget.setRedPonitDisplay(3, true);
        } else {
            tabWidget.setRedPonitDisplay(3, false);
        }
        super.onResume();
        // Runs after super.onResume on each return to this screen, so the found-tab badge is
        // refreshed from the server every time.
        getCircleChange();

    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    public void onTabSelected(int index) {
        // Reselecting the current tab does nothing, leaving the shown fragment untouched.
        if (currentPage == index) {
            return;
        }
        // One transaction per switch: hide the old fragment, then either add a newly created one
        // or show the existing one, committing in that branch. Example: the first move from tab 0
        // to 2 hides home and adds a new FoundFragment; a later return to 2 only shows it.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(currentFragment);
        currentPage = index;
        switch (index) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new MainHomeTabFragment();

                    fragmentTransaction.add(R.id.content, homeFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    fragmentTransaction.show(homeFragment).commitAllowingStateLoss();
                }
                currentFragment = homeFragment;
                // Each branch records a tab-specific analytics count after switching.
                TCAgentPointCountUtil.count("m_gw");
                break;
            case 1:
                if (yiLetterFragment == null) {
                    yiLetterFragment = new YiLetterFragment();

                    fragmentTransaction.add(R.id.content, yiLetterFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    fragmentTransaction.show(yiLetterFragment).commitAllowingStateLoss();
                }
                currentFragment = yiLetterFragment;
                TCAgentPointCountUtil.count("m_yx");
                break;
            case 2:
                if (foundFragment == null) {
                    foundFragment = new FoundFragment();
                    fragmentTransaction.add(R.id.content, foundFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    fragmentTransaction.show(foundFragment).commitAllowingStateLoss();
                }
                currentFragment = foundFragment;
                TCAgentPointCountUtil.count("m_fx");
                break;
            case 3:
                if (meFragment == null) {
                    meFragment = new MeFragment();
                    fragmentTransaction.add(R.id.content, meFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    fragmentTransaction.show(meFragment).commitAllowingStateLoss();
                }
                currentFragment = meFragment;
                TCAgentPointCountUtil.count("m_wd");
                break;
        }
    }

    @Override
    public void onDoubleSelected(int index) {
        // Only a double select on tab 1 acts, calling quickPositioning on the letter fragment if
        // it exists.
        if (index == 1 && yiLetterFragment != null) {
            yiLetterFragment.quickPositioning();
        }
    }

    /**
     * 设置未读消息
     *
     * @param unRead
     */
    public void setMsgUnread(int unRead) {
        // Tab 1 shows its indicator with the count only for positive values; 0 or a negative count
        // hides it.
        tabWidget.setIndicateDisplay(this, 1, unRead > 0, unRead);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only logs the new orientation; nothing in the layout is changed here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            System.out.println("----MainActivity---现在是横屏1----");

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            System.out.println("----MainActivity---现在是竖屏1---");
        }
    }

    /**
     * 发现
     *
     * @param refreshEvent
     */
    public void onEventMainThread(FoundRefreshEvent refreshEvent) {
        // Tab-2 badge: with show_circle empty, N unread circle records show the number N with no
        // dot; with none unread, a dot appears only if new_circle_uesrid is set. A non-empty
        // show_circle hides both. Example: show_circle empty and 3 unread rows gives a 3 on tab 2.
        ArtCircleCustomDB artCircleCustomDB = new ArtCircleCustomDB();
        List<CircleCustom> circleCustoms = artCircleCustomDB.fetchAllNoRead();
        if (TextUtils.isEmpty(GlobalConstants.show_circle)) {
            if (circleCustoms != null && circleCustoms.size() != 0) {
                tabWidget.setIndicateDisplay(MainActivity.this, 2, true, circleCustoms.size());
                tabWidget.setRedPonitDisplay(2, false);
            } else {
                if (TextUtils.isEmpty(GlobalConstants.new_circle_uesrid)) {
                    tabWidget.setIndicateDisplay(MainActivity.this, 2, false, 0);
                    tabWidget.setRedPonitDisplay(2, false);
                } else {
                    tabWidget.setIndicateDisplay(MainActivity.this, 2, false, 0);
                    tabWidget.setRedPonitDisplay(2, true);
                }
            }
        } else {
            tabWidget.setIndicateDisplay(MainActivity.this, 2, false, 0);
            tabWidget.setRedPonitDisplay(2, false);
        }
    }

    private void releashVideo() {
        // Acts only when CallManager.isInited returns an instance; otherwise nothing is reset.
        if (CallManager.isInited() != null) {
            CallManager.isInited().reset();
            CallManager.isInited().removeFloatWindow();
            CallManager.isInited().resetVideo();
        }
    }

    /**
     * Same badge rules as the FoundRefreshEvent handler; this is the event getCircleChange posts
     * after updating the shared circle fields.
     */
    public void onEventMainThread(CirCleChangeEvent refreshEvent) {
        ArtCircleCustomDB artCircleCustomDB = new ArtCircleCustomDB();
        List<CircleCustom> circleCustoms = artCircleCustomDB.fetchAllNoRead();
        if (TextUtils.isEmpty(GlobalConstants.show_circle)) {
            if (circleCustoms != null && circleCustoms.size() != 0) {
                tabWidget.setIndicateDisplay(MainActivity.this, 2, true, circleCustoms.size());
                tabWidget.setRedPonitDisplay(2, false);
            } else {
                if (TextUtils.isEmpty(GlobalConstants.new_circle_uesrid)) {
                    tabWidget.setIndicateDisplay(MainActivity.this, 2, false, 0);
                    tabWidget.setRedPonitDisplay(2, false);
                } else {
                    tabWidget.setIndicateDisplay(MainActivity.this, 2, false, 0);
                    tabWidget.setRedPonitDisplay(2, true);
                }
            }
        } else {
            tabWidget.setIndicateDisplay(MainActivity.this, 2, false, 0);
            tabWidget.setRedPonitDisplay(2, false);
        }
    }

    private void getCircleChange() {

        // Filters by the stored circle_time with op gt and passes the current user id as ninUids.
        // The request runs on the io scheduler and results arrive on the main thread, so the badge
        // code can touch views.
        Map<String, String> params = new HashMap<>();
        params.put("act", "allTimeLine");
        params.put("time", String.valueOf(GlobalConstants.circle_time));
        params.put("ninUids", GlobalConstants.userid);
        params.put("op", "gt");
        Api.getInstance().getCircle(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CircleResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(CircleResult circleResult) {
                        // Only status 0 updates state. A non-empty list stores the uid of the
                        // first entry's topic in memory and in SpUtils; an empty or null list
                        // clears it, so the tab-2 dot can go away.
                        if (circleResult.status == 0) {

                            if (circleResult.list != null && circleResult.list.size() > 0) {
                                //刷新发现提示
                                GlobalConstants.new_circle_uesrid = "" + circleResult.list.get(0).realmGet$topic().realmGet$uid();
                                SpUtils.putString("new_circle_uesrid", GlobalConstants.new_circle_uesrid);
                            } else {
                                GlobalConstants.new_circle_uesrid = "";
                                SpUtils.putString("new_circle_uesrid", "");
                            }
                            // show_circle is set before posting, so the event handler reads the
                            // fresh value when it chooses the badge.
                            GlobalConstants.show_circle = circleResult.fri_status;
                            EventBus.getDefault().post(new CirCleChangeEvent(null));
                        }
                    }
                });

    }

    public static MainActivity getMainActivity() {
        return sMainActivity;
    }

    private void refresh() {
        ArtCircleCustomDB artCircleCustomDB = new ArtCircleCustomDB();
        artCircleCustomDB.fetchAllNoRead();
    }

    @Override
    public void onCallEstablish(int callId) {

    }

    @Override
    public void onCallEnd(int callId, int endResult, String endInfo) {
    }

    @Override
    public void onException(int iExceptionId, int errCode, String errMsg) {

    }

    @Override
    public void onRecvNotification(int callid, ILVCallNotification notification) {

    }

    @Override
    public void onNewIncomingCall(int callId, int callType, ILVIncomingNotification inComingCall) {
        Log.i("devuser", "onNewIncomingCall---->" + callId);
        if (CallManager.isInited() == null) {
            Log.i("devuser", "CallManager.isInited() == null");
            CallManager.getInstance().setChatId(callId);
            CallActivity.acceptCall(this, callId, inComingCall.getSponsorId(), callType);
        } else if (CallManager.isInited() != null && CallManager.getInstance().isOnNewIncomingCall()) {
            Log.i("devuser", "CallManager.isInited() != null    ---  callId -->" + CallManager.getInstance().getChatId() + "onNewIncomingCall--->" + CallManager.getInstance().isOnNewIncomingCall());
            ILVCallManager.getInstance().rejectCall(callId);
        } else {
            releashVideo();
            CallManager.getInstance().setChatId(callId);
            CallActivity.acceptCall(this, callId, inComingCall.getSponsorId(), callType);
        }
    }
}
