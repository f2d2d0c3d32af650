/*
 * Login screen where the user enters a 16-character authorization code. A nested TextWatcher shows
 * the code as dash-separated groups of four, and the button or the keyboard's done action sends
 * the code, without dashes, through LoginHelper. When GlobalConstants.initResult is still null,
 * both the login path and the apply-for-code path call initMobile before going on. A successful
 * reply either goes to LoginHelper.doLoginResult or saves the login and opens LoginNextActivity.
 * Any LoginEvent posted on the EventBus closes the screen, so the registration in onCreate must
 * stay paired with the unregistration in onDestroy.
 */
package com.lanbelio.client.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lanbelio.client.R;
import com.lanbelio.client.api.result.InitResult;
import com.lanbelio.client.event.LoginEvent;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.DialogHelper;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.LoginHelper;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.SystemInfoUtil;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.widget.AlertDialog;
import com.lanbelio.client.widget.ConfirmDialog;

import de.greenrobot.event.EventBus;

import rx.Subscriber;

public class AuthCodeLoginActivity extends BaseActivity {
    @Bind(R.id.apply)
    TextView apply;
    @Bind(R.id.authorizationCode)
    EditText authorizationCodeET;
    @Bind(R.id.btn)
    View btnV;
    @Bind(R.id.loginFrame)
    View loginFrameV;
    @Bind(R.id.phone)
    TextView phoneTV;
    @Bind(R.id.back)
    TextView back;
    @Bind(R.id.layout)
    RelativeLayout layout;
    @Bind(R.id.phone_login)
    TextView phoneLogin;


    private NumberFormat numberFormat;
    private String phone;
    /**
     * Code with dashes removed, set by doLogin before any request starts; the asynchronous
     * callbacks read this field, so it is the value that gets saved or passed on. It is null when
     * the field was empty.
     */
    private String authorizationCode;
    /**
     * Set only by onActivityResult and handed to PhoneLoginActivity.start; both stay empty strings
     * until a matching result arrives, and a matching result with no data resets them to empty.
     */
    private String mobile = "", verifyCode = "";


    public static void start(Activity mContext) {
        Intent intent = new Intent(mContext, AuthCodeLoginActivity.class);
        mContext.startActivity(intent);
        mContext.overridePendingTransition(R.anim
                .activity_in_slide_left, R.anim
                .activity_out_slide_left);
    }

    /**
     * Same as start, but the flags clear the existing task, so this screen becomes the root of a
     * new one and Back has nothing beneath it to return to.
     */
    public static void startClearTop(Activity mContext) {
        Intent intent = new Intent(mContext, AuthCodeLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        mContext.overridePendingTransition(R.anim
                .activity_in_slide_left, R.anim
                .activity_out_slide_left);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // With no init result yet, a fetch is started without waiting for it and the contact
        // number is left empty; doLogin and the apply button check initResult again later.
        if (GlobalConstants.initResult == null) {
            LoginHelper.getInstance().initMobile();
            phone = "";
        } else {
            phone = GlobalConstants.initResult.phone;
        }
        // Must come after phone is set, because showLogin writes phone into phoneTV.
        showLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any LoginEvent finishes this screen regardless of its content, so a login completed on a
     * later screen also closes this one.
     */
    public void onEventMainThread(LoginEvent e) {
        finish();
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * Shared by Back and the back view, so both leave with the right-slide animation that mirrors
     * the left slide used by start.
     */
    private void finishActivity() {
        finish();
        overridePendingTransition(R.anim.activity_in_slide_right, R.anim.activity_out_slide_right);//设置新的转场效果
    }

    /**
     * Offline, this only shows a dialog whose positive button opens the system settings. Online,
     * it strips dashes, requires 16 characters, and then either chains initMobile before login
     * when initResult is null or calls login at once; both branches handle the reply the same way.
     * The keyboard is hidden whether or not the code passed the check.
     */
    private void doLogin() {
        if (SystemInfoUtil.isNetworkAvailable() == false) {
            new AlertDialog(this).builder().setMsg("网络连接失败，请跳转【设置】连接网络后重新打开程序。").setNegativeButton(
                    "取消",
                    null).setPositiveButton("设置", new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            }).show();
        } else {
            TCAgentPointCountUtil.count("dl_jihuo");

            // An empty field becomes null rather than an empty string, and checkAuthorizationCode
            // rejects it. Example: 1234-5678-9012-3456 becomes 1234567890123456, which has 16
            // characters and passes.
            if (TextUtils.isEmpty(authorizationCodeET.getText())) {
                authorizationCode = null;
            } else {
                authorizationCode =
                        authorizationCodeET.getText().toString().replaceAll("-", "");
            }
            if (checkAuthorizationCode(authorizationCode)) {
                // Every onError and onNext below dismisses this loading dialog.
                DialogHelper.showLoadingDialog(this);
                if (GlobalConstants.initResult == null) {
                    addSubscription(LoginHelper.getInstance().initMobile(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ShowUtils.toast(getString(R.string.msg_error));
                            DialogHelper.dismissLoadingDialog();
                        }

                        @Override
                        public void onNext(Object o) {
                            // login starts only after initMobile emits; an initMobile error ends
                            // the chain with the generic error toast.
                            addSubscription(LoginHelper.getInstance().login(authorizationCode,
                                    null, new Subscriber<InitResult>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            ShowUtils.toast(getString(R.string.msg_error));
                                            DialogHelper.dismissLoadingDialog();
                                        }

                                        @Override
                                        public void onNext(InitResult initResult) {
                                            DialogHelper.dismissLoadingDialog();
                                            // Status 0 is success: a reply with a user that has a
                                            // username goes through doLoginResult, otherwise the
                                            // code and reply are saved and LoginNextActivity opens
                                            // with the code. Any other status shows the server's
                                            // msg and keeps the server's phone if one was sent.
                                            if (initResult == null) {
                                                ShowUtils.toast("激活失败");
                                            } else if (initResult.status == 0) {
                                                if (initResult.user != null && !TextUtils.isEmpty(initResult
                                                        .user.username)) {
                                                    LoginHelper.getInstance().doLoginResult
                                                            (AuthCodeLoginActivity.this, initResult,
                                                                    authorizationCode);
                                                } else {
                                                    GlobalConstants.saveLogin(initResult,
                                                            authorizationCode);
                                                    //app并没有登陆用户 跳转到下一步
                                                    LoginNextActivity.start(AuthCodeLoginActivity.this,
                                                            authorizationCode, "", 0, true);
                                                }
                                            } else {
                                                if (!TextUtils.isEmpty(initResult.phone)) {
                                                    phone = initResult.phone;
                                                }
                                                ShowUtils.toast(initResult.msg);
                                            }
                                        }
                                    }));
                        }
                    }));
                } else {
                    addSubscription(LoginHelper.getInstance().login(authorizationCode, null, new Subscriber<InitResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ShowUtils.toast(getString(R.string.msg_error));
                            DialogHelper.dismissLoadingDialog();
                        }

                        @Override
                        public void onNext(InitResult initResult) {
                            // Same reply handling as in the chained branch above, so a change to
                            // one should be made in the other too.
                            DialogHelper.dismissLoadingDialog();
                            if (initResult == null) {
                                ShowUtils.toast("激活失败");
                            } else if (initResult.status == 0) {
                                if (initResult.user != null && !TextUtils.isEmpty(initResult
                                        .user.username)) {
                                    LoginHelper.getInstance().doLoginResult
                                            (AuthCodeLoginActivity.this, initResult,
                                                    authorizationCode);
                                } else {
                                    GlobalConstants.saveLogin(initResult, authorizationCode);
                                    //app并没有登陆用户 跳转到下一步
                                    LoginNextActivity.start(AuthCodeLoginActivity.this,
                                            authorizationCode, "", 0, true);
                                }
                            } else {
                                if (!TextUtils.isEmpty(initResult.phone)) {
                                    phone = initResult.phone;
                                }
                                ShowUtils.toast(initResult.msg);
                            }
                        }
                    }));
                }
            }
            hideInputMode();
        }

    }

    /**
     * Sets up the whole screen. It shows the apply view when initResult has showcontact set,
     * installs a fresh formatter, clears the field and sets every click handler. The userType
     * check runs last, so it overrides the apply visibility set at the top.
     */
    private void showLogin() {
        if (GlobalConstants.initResult != null && GlobalConstants.initResult.showcontact) {
            apply.setVisibility(View.VISIBLE);
        }
        // Removing the old watcher before adding the new one keeps repeated calls from attaching a
        // second formatter to the same field.
        authorizationCodeET.removeTextChangedListener(numberFormat);
        numberFormat = new NumberFormat(authorizationCodeET);
        authorizationCodeET.addTextChangedListener(numberFormat);

        loginFrameV.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(phone)) {
            phoneTV.setText("申请激活码，请联系\n" + phone);
        }
        // Clearing the field goes through the newly attached watcher; formatText of an empty
        // string is empty, so nothing is rewritten.
        authorizationCodeET.setText(null);
        btnV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin();
            }
        });
        // Returns true for every action, so the editor consumes them all, but only the done action
        // submits.
        authorizationCodeET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doLogin();
                }
                return true;
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TCAgentPointCountUtil.count("dl_sqjhm");


                // showApplyDialog reads GlobalConstants.initResult.phone directly, so here it is
                // reached only once initResult was already present or initMobile has emitted.
                if (GlobalConstants.initResult == null) {
                    DialogHelper.showLoadingDialog(AuthCodeLoginActivity.this);
                    addSubscription(LoginHelper.getInstance().initMobile(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ShowUtils.toast(getString(R.string.msg_error));
                            DialogHelper.dismissLoadingDialog();
                        }

                        @Override
                        public void onNext(Object o) {
                            DialogHelper.dismissLoadingDialog();
                            showApplyDialog();
                        }
                    }));
                } else {
                    showApplyDialog();
                }
            }
        });

        phoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TCAgentPointCountUtil.count("dl_xzsjh");
                // Passes whatever mobile and verifyCode onActivityResult last stored, which are
                // empty strings by default.
                PhoneLoginActivity.start(AuthCodeLoginActivity.this, false, mobile, verifyCode);

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finishActivity();
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputMode();
            }
        });

        //用户类型为 11 时隐藏申请激活码和手机号登录入口
        if (GlobalConstants.userType.equals("11")) {
            apply.setVisibility(View.GONE);
            phoneLogin.setVisibility(View.GONE);
            phoneTV.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the contact number in a confirm dialog. The positive button only closes it, and the
     * negative button dials. The dial intent is sent only when the number matches Patterns.PHONE,
     * with dashes removed, so a number that fails the match just closes the dialog.
     */
    private void showApplyDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage(GlobalConstants.initResult.phone);
        confirmDialog.setPositiveButton("取消", new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.setNegativeButton("呼叫", new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                confirmDialog.dismiss();
                if (GlobalConstants.initResult != null &&
                        !TextUtils.isEmpty(GlobalConstants.initResult.phone) &&
                        Patterns.PHONE.matcher(GlobalConstants.initResult.phone).matches()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                            GlobalConstants.initResult.phone.replaceAll("-", "")));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }

            }
        });
        confirmDialog.show();
    }

    /**
     * Only the 100/101 pair is acted on; any other result leaves mobile and verifyCode unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //若请求码和返回码对应
        if (requestCode == PhoneLoginActivity.authRequestCode && resultCode == PhoneLoginActivity.authResultCode) {
            if (data != null) {
                mobile = data.getStringExtra("mobile");
                verifyCode = data.getStringExtra("verifyCode");
            } else {
                mobile = "";
                verifyCode = "";
            }
        }
    }

    /**
     * Accepts only a non-empty string of exactly 16 characters and shows a toast for each kind of
     * failure. The content is not checked, so 16 letters also pass. The caller strips dashes
     * first, so the display form 1234-5678-9012-3456 counts as 16.
     */
    private boolean checkAuthorizationCode(String AuthorizationCode) {
        boolean isOK = false;
        if (TextUtils.isEmpty(AuthorizationCode)) {
            ShowUtils.toast("请输入激活码");
        } else if (AuthorizationCode.length() != 16) {
            ShowUtils.toast("请输入正确的激活码");
        } else {
            isOK = true;
        }
        return isOK;
    }


    /**
     * Formats the code field as groups of four separated by dashes. onTextChanged records where an
     * edit started and how many characters it inserted, and afterTextChanged uses those to handle
     * dash deletion and cursor placement. Rewriting the text re-enters this watcher; the equality
     * check in afterTextChanged ends that recursion once the text is already formatted.
     */
    class NumberFormat implements TextWatcher {
        protected EditText editText;
        String beforeStr;
        int mCount;
        int mStart;
        private char[] numberChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

        public NumberFormat(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.mCount = count;
            this.mStart = start;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.beforeStr = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A pure deletion (count 0) starting at 4, 9, 14 and so on has removed a dash, so the
            // character before it is removed too. Example: backspace on 1234- leaves 1234, which
            // becomes 123. Without this, formatText would put the dash straight back and the user
            // could never delete past it.
            if (this.mStart < 4 || ((this.mStart - 4) % 5) != 0 || this.mCount != 0) {
            } else {
                s.replace(this.mStart - 1, this.mStart, "");
            }

            String result = formatText(s.toString(), 19);
            if (!result.equals(s.toString())) {
                int tempSelection;
                // The cursor is read before setText, which resets it. Insertion example: typing a
                // fourth digit after 123 gives 1234 with the cursor at 4; formatText returns
                // 1234-, and since (4-4)%5 is 0 the cursor moves to 5, after the new dash.
                if (this.mCount == 0) {
                    tempSelection = this.editText.getSelectionStart();
                } else {
                    tempSelection = this.editText.getSelectionStart();
                    if (tempSelection >= 5 && (tempSelection % 5) == 0 && s.toString().charAt(tempSelection - 1) != '-') {
                        tempSelection++;
                    }
                    if (tempSelection >= 4 && ((tempSelection - 4) % 5) == 0) {
                        tempSelection++;
                    }
                }
                this.editText.setText(result);
                // The cursor is capped at the new text's length and at 19, the length of four full
                // groups with three dashes.
                this.editText.setSelection(Math.min(result.length(), tempSelection) <= 19 ? Math
                        .min(result.length(),
                                tempSelection) : 19);
            }
        }

        private boolean isLastNumber(Editable s) {
            char input = s.charAt(s.length() - 1);
            for (int i = 0; i < numberChars.length; i++) {
                if (input == numberChars[i] || input == '-') {
                    return true;
                }
            }
            return false;
        }

        /**
         * Strips every dash and inserts one at 4, 9, 14 while the index is below maxLength; the
         * loop bound is recomputed as the buffer grows. Example: 16 digits give
         * 1234-5678-9012-3456, where index 19 is skipped, while exactly four characters give 1234-
         * with a trailing dash. Characters past 16 are kept, not cut, and an exception returns the
         * buffer as built so far.
         */
        private String formatText(String text, int maxLength) {
            StringBuffer sb = new StringBuffer(text.replace("-", ""));
            try {
                if (sb.length() >= 4) {
                    for (int i = 0; i < (sb.length() - 4) / 5 + 1; i++) {
                        int target = i * 5 + 4;
                        if (target < maxLength) {
                            sb.insert(target, "-");
                        }
                    }
                }
            } catch (Exception ex) {
            }
            return sb.toString();
        }
    }
}
