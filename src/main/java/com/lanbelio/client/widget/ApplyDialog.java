/*
 * Collects a phone number and verification code for an authorization-code application. The code
 * button validates the number, starts the shared CustomCountDownTimer singleton bound to that
 * button, and requests an SMS through LoginHelper. The OK button validates number then code,
 * closes the dialog and submits both through applyAuthCode. Dismissal stops the timer because that
 * singleton was pointed at this dialog's button.
 */
package com.lanbelio.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.api.result.Result;
import com.lanbelio.client.util.CustomCountDownTimer;
import com.lanbelio.client.util.LoginHelper;
import com.lanbelio.client.util.ShowUtils;

import rx.Subscriber;

public class ApplyDialog extends Dialog {

    private TextView oktv;
    private TextView canceltv;
    private TextView tiptv;
    private EditText codeet;
    private TextView code;
    private EditText numberet;

    public ApplyDialog(Context context, String phone) {
        super(context, R.style.normalDialogStyle);
        setContentView(R.layout.dialog_apply);

        oktv = (TextView) findViewById(R.id.ok_tv);
        canceltv = (TextView) findViewById(R.id.cancel_tv);
        tiptv = (TextView) findViewById(R.id.tip_tv);
        codeet = (EditText) findViewById(R.id.code_et);
        code = (TextView) findViewById(R.id.code);
        numberet = (EditText) findViewById(R.id.number_et);

        // Tells the user that the result arrives by SMS after approval, and appends the contact
        // number passed by the caller for urgent cases.
        tiptv.setText("审核通过后会以短信方式发送到您的手机,紧急申请请联系:" + phone);

        // Binds the singleton timer to this dialog's code button and hands it two resource
        // colours, blue then gray; this must happen before sendMessage can start the timer.
        CustomCountDownTimer.getInstance().setTextView(code, false);
        CustomCountDownTimer.getInstance().setEnableOrUnable(getContext().getResources().getColor(R.color.actionsheet_blue), getContext().getResources().getColor(R.color.gray));

        // Every way of closing (cancel, OK, back) passes through here, so the shared timer never
        // keeps counting on a button that is no longer shown.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CustomCountDownTimer.getInstance().stopTimer();
            }
        });

        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        oktv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is checked first, so at most one error toast appears. The field
                // values are still readable after dismiss(), and results are reported by toast
                // rather than in the dialog.
                if (checkNumber()) {
                    if (checkCode()) {
                        dismiss();
                        applyCode(numberet.getText().toString(), codeet.getText().toString());
                    }
                }
            }
        });
        canceltv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Starts the countdown before the request returns, so the button is throttled at once. The
     * timer is stopped again on error, on a null result or on a non-zero status, so the user can
     * retry; status 0 lets it run out. The keyboard is hidden even when validation fails.
     */
    private void sendMessage() {
        if (checkNumber()) {
            CustomCountDownTimer.getInstance().startTimer();
            LoginHelper.getInstance().sendMsg(numberet.getText().toString(), "2", new Subscriber<Result>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {

                    ShowUtils.toast(e.getMessage());
                    ShowUtils.toast(e.getMessage());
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
            });
        }
        hideInputMode();
    }

    /**
     * Status 0 gives no feedback, a null result is ignored, and a non-zero status shows the
     * server's msg.
     */
    private void applyCode(String number, String code) {
        LoginHelper.getInstance().applyAuthCode(number, code, new Subscriber<Result>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

                ShowUtils.toast(e.getMessage());
            }

            @Override
            public void onNext(Result result) {
                if (result == null) {
                    return;
                }
                if (result.status != 0) {
                    ShowUtils.toast(result.msg);
                }
            }
        });
    }

    /**
     * Requires at least 4 characters: "123" fails and "1234" passes. Nothing checks an upper limit
     * or that the characters are digits.
     */
    private boolean checkCode() {
        if (TextUtils.isEmpty(codeet.getText())) {
            ShowUtils.toast("请输入验证码");
            return false;
        } else if (codeet.getText().length() < 4) {
            ShowUtils.toast("验证码不正确");
            return false;
        }
        return true;
    }

    /**
     * Accepts any text of 11 or more characters beginning with '1'. For example, "13800000000"
     * passes, "23800000000" fails on the first character, and a 12-character string starting with
     * '1' still passes.
     */
    private boolean checkNumber() {
        if (TextUtils.isEmpty(numberet.getText())) {
            ShowUtils.toast("请输入手机号");
            return false;
        } else if (numberet.getText().length() < 11 || numberet.getText().charAt(0) != '1') {
            ShowUtils.toast("手机号不正确");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Consults only the number field's focus, so when the code field holds focus the keyboard
     * stays open.
     */
    public void hideInputMode() {
        InputMethodManager imm = (InputMethodManager) numberet.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = numberet.isFocused();
        if (isOpen) {
            imm.hideSoftInputFromWindow(numberet.getRootView().getWindowToken(), 0);
        }
    }
}
