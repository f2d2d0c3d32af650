/*
 * Screen where the user enters a mobile number and an SMS verification code, asks for a code and
 * then logs in. The static start methods open it with optional prefilled values. onCreate fills
 * the fields, hands the send-code view to the shared countdown timer and wires the click handlers
 * in showLogin. sendMessage and doLogin validate input with checkNumber and checkCode before
 * calling LoginHelper, and doLogin routes the server's reply by user type. Every user exit goes
 * through finishActivity, which returns the typed values to the caller; a LoginEvent on the
 * EventBus closes the screen instead.
 */
package com.lanbelio.client.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lanbelio.client.R;
import com.lanbelio.client.api.result.InitResult;
import com.lanbelio.client.api.result.Result;
import com.lanbelio.client.event.LoginEvent;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.CustomCountDownTimer;
import com.lanbelio.client.util.DialogHelper;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.LoginHelper;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.SystemInfoUtil;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.widget.AlertDialog;

import de.greenrobot.event.EventBus;

import rx.Subscriber;

/**
 * 手机号登录
 */
public class PhoneLoginActivity extends BaseActivity {

    /**
     * Uses startActivity, so no result reaches the caller. isFirst picks a fade instead of a
     * slide, and onCreate also uses it to hide the back button.
     */
    public static void start(Activity activity, boolean isFirst) {
        Intent intent = new Intent(activity, PhoneLoginActivity.class);
        intent.putExtra("isFirst", isFirst);
        activity.startActivity(intent);
        if (isFirst)
            activity.overridePendingTransition(R.anim.activity_in_fade, R.anim.activity_out_fade);
        else
            activity.overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    /**
     * Prefills the number and code, and starts for result under authRequestCode. finishActivity
     * later returns whatever the user typed under authResultCode, so the caller can reopen this
     * screen with the same values.
     */
    public static void start(Activity activity, boolean isFirst, String mobile, String verifyCode) {
        Intent intent = new Intent(activity, PhoneLoginActivity.class);
        intent.putExtra("isFirst", isFirst);
        intent.putExtra("mobile", mobile);
        intent.putExtra("verifyCode", verifyCode);
        activity.startActivityForResult(intent, authRequestCode);
        if (isFirst)
            activity.overridePendingTransition(R.anim.activity_in_fade, R.anim.activity_out_fade);
        else
            activity.overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    // 清栈，只保留此activity
    public static void startClearTop(Activity activity) {
        // No isFirst extra is set, so onCreate reads false and the back button stays visible.
        Intent intent = new Intent(activity, PhoneLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    /**
     * Views assigned by the generated view binder. textView acts as the send-code button, and its
     * text and background drawable are driven by CustomCountDownTimer.
     */
    @Bind(R.id.number)
    EditText number;
    @Bind(R.id.textView)
    TextView textView;
    @Bind(R.id.code)
    EditText code;
    @Bind(R.id.confirm)
    TextView confirm;
    @Bind(R.id.phone)
    TextView phone;
    @Bind(R.id.back)
    TextView back;
    @Bind(R.id.layout)
    RelativeLayout layout;

    /**
     * Read once in onCreate from the intent, defaulting to false; when true the back button is
     * hidden.
     */
    private boolean isFirst;
    /**
     * authRequestCode is used only by the prefilling start method. authResultCode is set on every
     * exit through finishActivity, whether or not anything was typed.
     */
    public final static int authRequestCode = 100;
    public final static int authResultCode = 101;

    @Override
    protected int provideLayout() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onEventMainThread to receive LoginEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        isFirst = getIntent().getBooleanExtra("isFirst", false);
        String mobile = getIntent().getStringExtra("mobile");
        String verifyCode = getIntent().getStringExtra("verifyCode");

        // The mobile extra wins over GlobalConstants.userMobile. setSelection places the cursor
        // after the prefilled text.
        if (!TextUtils.isEmpty(mobile)) {
            number.setText(mobile);
            number.setSelection(mobile.length());
        } else if (!TextUtils.isEmpty(GlobalConstants.userMobile)) {
            number.setText(GlobalConstants.userMobile);
            number.setSelection(GlobalConstants.userMobile.length());
        }

        if (!TextUtils.isEmpty(verifyCode)) {
            code.setText(verifyCode);
            code.setSelection(verifyCode.length());
        }

        // The timer is a singleton, so it is rebound to this screen's view here and stopped in
        // onDestroy so it does not keep running for a destroyed view.
        CustomCountDownTimer.getInstance().setTextView(textView, true);
        CustomCountDownTimer.getInstance().setEnableOrUnable(R.drawable.login_code_enable, R.drawable.login_code_unable);
        if (isFirst) back.setVisibility(View.GONE);
        if (GlobalConstants.initResult == null) LoginHelper.getInstance().initMobile();
        showLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        CustomCountDownTimer.getInstance().stopTimer();
    }

    /**
     * The system back key goes through finishActivity, so the typed values are returned rather
     * than dropped by a plain finish.
     */
    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void finishActivity() {
        Intent intent = new Intent();

        // Values are trimmed, and empty ones are left out, so the caller sees a missing extra
        // rather than an empty string.
        String mobile = number.getText().toString().trim();
        if (!TextUtils.isEmpty(mobile)) intent.putExtra("mobile", mobile);

        String verifyCode = code.getText().toString().trim();
        if (!TextUtils.isEmpty(verifyCode)) intent.putExtra("verifyCode", verifyCode);

        // The result must be set before finish to reach the caller. The slide-right animation
        // mirrors the slide-left used on opening.
        setResult(authResultCode, intent);

        finish();
        overridePendingTransition(R.anim.activity_in_slide_right, R.anim.activity_out_slide_right);
    }

    /**
     * EventBus delivers this on the main thread because of the method name. Any posted LoginEvent
     * closes the screen without returning the typed values.
     */
    public void onEventMainThread(LoginEvent event) {
        finish();
    }

    private void showLogin() {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMode();
            }
        });

    }

    private void sendMessage() {
        // When offline, a dialog offers to open the system settings; no request is sent and the
        // timer is not started.
        if (!SystemInfoUtil.isNetworkAvailable()) {
            new AlertDialog(PhoneLoginActivity.this).builder().setMsg("网络连接失败，请跳转【设置】连接网络后重新打开程序。").setNegativeButton("取消", null).setPositiveButton("设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            }).show();

        } else {
            if (checkNumber()) {
                // Counted only after the number passes validation, unlike the login count in
                // doLogin.
                TCAgentPointCountUtil.count("dl_hqyzm");

                // The timer starts before the request so the button reacts at once. Every failure
                // path (onError, a null result, a nonzero status) stops it so the user can ask
                // again; status 0 leaves it running.
                CustomCountDownTimer.getInstance().startTimer();
                addSubscription(LoginHelper.getInstance().sendMsg(number.getText().toString(), "", new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ShowUtils.toast(PhoneLoginActivity.this.getString(R.string.msg_error));
                        CustomCountDownTimer.getInstance().stopTimer();
                    }

                    @Override
                    public void onNext(Result result) {
                        if (result == null) {
                            ShowUtils.toast("获取失败");
                            CustomCountDownTimer.getInstance().stopTimer();
                        } else if (result.status != 0) {
                            ShowUtils.toast(result.msg);
                            CustomCountDownTimer.getInstance().stopTimer();
                        }
                    }
                }));
            }

            // The keyboard is hidden whether or not validation passed.
            hideInputMode();
        }
    }

    private void doLogin() {
        // Counted before validation, so taps with invalid input are counted too.
        TCAgentPointCountUtil.count("dl_kssy");

        if (checkNumber() && checkCode()) {
            // The loading dialog is dismissed in both onError and onNext.
            DialogHelper.showLoadingDialog(PhoneLoginActivity.this);
            addSubscription(LoginHelper.getInstance().loginNumber(number.getText().toString(), code.getText().toString(), new Subscriber<InitResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    ShowUtils.toast(PhoneLoginActivity.this.getString(R.string.msg_error));
                    DialogHelper.dismissLoadingDialog();
                }

                @Override
                public void onNext(InitResult result) {
                    DialogHelper.dismissLoadingDialog();
                    if (result == null) {
                        ShowUtils.toast("登录失败");
                    } else {
                        if (result.status == 0) {
                            if (result.user != null) {
                                // An empty type or -1 saves the login and opens LoginNextActivity
                                // at step 1. Type "11" is refused with a toast that teacher
                                // accounts must use an Apple device. Any other type, for example
                                // "3", reinitialises and hands the result to doLoginResult.
                                if (TextUtils.isEmpty(result.user.type) || Integer.parseInt(result.user.type) == -1) {
                                    GlobalConstants.saveLogin(result, null);
                                    LoginNextActivity.start(PhoneLoginActivity.this, 1, true);
                                } else if (result.user.type.equals("11")) {
                                    ShowUtils.toast("您是老师身份，请使用苹果设备登录使用，安卓版本暂不支持");
                                } else {
                                    LoginHelper.getInstance().initMobile();
                                    LoginHelper.getInstance().doLoginResult(PhoneLoginActivity.this, result, null);
                                }
                            } else {
                                // A status of 0 with no user object still counts as a failure and
                                // shows the server's message.
                                ShowUtils.toast(result.msg);
                            }
                        } else {
                            ShowUtils.toast(result.msg);
                        }
                    }
                }
            }));
        }

        hideInputMode();
    }

    /**
     * Only checks that the text is non-empty, at least 11 characters long and starts with '1'.
     * "13800000000" passes, while "1380000000" (10 characters) and "23800000000" fail. Longer or
     * non-digit text is not rejected here.
     */
    private boolean checkNumber() {
        boolean isOk = false;
        if (TextUtils.isEmpty(number.getText())) {
            ShowUtils.toast("请输入手机号");
        } else if (number.getText().length() < 11 || number.getText().charAt(0) != '1') {
            ShowUtils.toast("手机号不正确");
        } else {
            isOk = true;
        }
        return isOk;
    }

    /**
     * Any code of at least four characters passes; for example "123" is refused and "1234" is
     * accepted.
     */
    private boolean checkCode() {
        boolean isOk = false;
        if (TextUtils.isEmpty(code.getText())) {
            ShowUtils.toast("请输入验证码");
        } else if (code.getText().length() < 4) {
            ShowUtils.toast("验证码不正确");
        } else {
            isOk = true;
        }
        return isOk;
    }

}
