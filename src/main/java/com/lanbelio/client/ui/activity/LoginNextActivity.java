/*
 * Second login step, run in one of two modes chosen by the type extra. Mode 0 asks for a real
 * name, filters it as it is typed, and sends it with the authorization code for activation; any
 * other mode asks the user to pick student or parent and logs in by that role. The chosen role is
 * held only in the visibility of the two selection marks, which selectRole sets and doLogin reads.
 * Both paths show a loading dialog, subscribe through addSubscription, and on status 0 pass the
 * result to LoginHelper.doLoginResult and close.
 */
package com.lanbelio.client.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lanbelio.client.R;
import com.lanbelio.client.api.result.InitResult;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.DialogHelper;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.LoginFormatTextWatcher;
import com.lanbelio.client.util.LoginHelper;
import com.lanbelio.client.util.ShowUtils;

import rx.Subscriber;

public class LoginNextActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.back)
    TextView back;
    @Bind(R.id.name)
    EditText nameET;
    @Bind(R.id.icon_student)
    ImageView iconStudent;
    @Bind(R.id.select_student)
    ImageView selectStudent;
    @Bind(R.id.student)
    LinearLayout student;
    @Bind(R.id.icon_parent)
    ImageView iconParent;
    @Bind(R.id.select_parent)
    ImageView selectParent;
    @Bind(R.id.parent)
    LinearLayout parent;
    @Bind(R.id.role_layout)
    LinearLayout roleLayout;
    @Bind(R.id.confirm)
    TextView confirm;
    @Bind(R.id.student_tip)
    TextView studentTip;
    @Bind(R.id.parent_tip)
    TextView parentTip;
    /**
     * Watcher on nameET whose Chinese-character count checkName tests, so it must be attached
     * before the name text is set.
     */
    private NameFormat nameFormat;
    private String authorizationCode;
    private String name;
    private int loginType;
    /**
     * When true, the back control is made visible; the system back key still exits through
     * finishActivity either way.
     */
    private boolean isBack;


    /**
     * Role-selection entry with no code or name; type decides the mode, and finishActivity plays
     * the reverse of this slide-left animation.
     */
    public static void start(Activity context, int type, boolean isBack) {
        Intent intent = new Intent(context, LoginNextActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("back", isBack);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    public static void start(Activity context, String authorizationCode, String name, int type, boolean isBack) {
        Intent intent = new Intent(context, LoginNextActivity.class);
        intent.putExtra("code", authorizationCode);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        intent.putExtra("back", isBack);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_login_next;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras leave code and name null, type 0 (name mode) and back false.
        authorizationCode = getIntent().getStringExtra("code");
        name = getIntent().getStringExtra("name");
        loginType = getIntent().getIntExtra("type",0);
        isBack = getIntent().getBooleanExtra("back", false);
        confirm.setOnClickListener(this);
        back.setOnClickListener(this);
        if(isBack){
            back.setVisibility(View.VISIBLE);
        }
        if (loginType == 0) {
            showName();
        } else {
            showRoleLayout();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishActivity();
                break;
            case R.id.student:
            case R.id.parent:
                selectRole(v.getId());
                break;
            case R.id.confirm:
                onClickConfirm();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * Shared exit for the back control and the system back key: clears the user in
     * GlobalConstants, finishes, then plays the right-slide animation.
     */
    private void finishActivity() {
        GlobalConstants.clearUser();
        finish();
        overridePendingTransition(R.anim.activity_in_slide_right, R.anim.activity_out_slide_right);
    }

    private void showRoleLayout() {
        roleLayout.setVisibility(View.VISIBLE);
        nameET.setVisibility(View.GONE);
        student.setOnClickListener(this);
        parent.setOnClickListener(this);
    }

    private void showName() {
        roleLayout.setVisibility(View.GONE);
        nameET.setVisibility(View.VISIBLE);
        // Removing the old watcher first keeps a repeated call from stacking two filters on the
        // same field.
        nameET.removeTextChangedListener(nameFormat);
        nameFormat = new NameFormat(nameET);
        nameET.addTextChangedListener(nameFormat);
        // Setting the name after the watcher is attached runs it through the filter, so a
        // prefilled name is trimmed and counted like typed input.
        nameET.setText(name);
        nameET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits, but true is returned for every action, so all of
                // them count as handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doLoginWidthName();
                }
                return true;
            }
        });
    }

    public void onClickConfirm() {
        if (loginType == 0){
            doLoginWidthName();
        }else{
            doLogin();
        }

    }


    /**
     * A tap changes state only when the tapped role is not already marked, so tapping the selected
     * role again does nothing. The two roles replace each other, and the chosen one gets full tip
     * opacity against 0.6 for the other.
     */
    private void selectRole(int id) {
        if (selectStudent.getVisibility() == View.GONE && R.id.student == id) {
            selectStudent.setVisibility(View.VISIBLE);
            selectParent.setVisibility(View.GONE);
            parent.setBackgroundResource(R.drawable.login_batten);
            student.setBackgroundResource(R.drawable.login_batten_select);
            iconStudent.setBackgroundResource(R.drawable.login_student_checked);
            iconParent.setBackgroundResource(R.drawable.login_parent_unchecked);
            studentTip.setAlpha(1);
            parentTip.setAlpha(0.6f);
        } else if (selectParent.getVisibility() == View.GONE && R.id.parent == id) {
            selectStudent.setVisibility(View.GONE);
            selectParent.setVisibility(View.VISIBLE);
            student.setBackgroundResource(R.drawable.login_batten);
            parent.setBackgroundResource(R.drawable.login_batten_select);
            iconStudent.setBackgroundResource(R.drawable.login_student_unchecked);
            iconParent.setBackgroundResource(R.drawable.login_parent_checked);
            studentTip.setAlpha(0.6f);
            parentTip.setAlpha(1);
        }
    }

    private void doLogin() {
        int type;
        // Student maps to 1 and parent to 0; with neither marked, the user gets a prompt and no
        // request is sent.
        if (selectStudent.getVisibility() == View.VISIBLE) {
            type = 1;//学生登录身份
        } else if (selectParent.getVisibility() == View.VISIBLE) {
            type = 0;//家长登录身份
        } else {
            ShowUtils.toast("请选择您的身份");
            return;
        }
        //显示Dialog
        DialogHelper.showLoadingDialog(this);
        addSubscription(LoginHelper.getInstance().loginNumber(type, new Subscriber<InitResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                DialogHelper.dismissLoadingDialog();
                ShowUtils.toast(e.getMessage());
            }


            @Override
            public void onNext(InitResult result) {
                DialogHelper.dismissLoadingDialog();
                if (result == null) {
                    ShowUtils.toast("登录失败");
                } else {
                    if (result.status == 0) {//登录成功
                        LoginHelper.getInstance().doLoginResult(LoginNextActivity.this, result, authorizationCode);
                        LoginNextActivity.this.finish();
                    } else {
                        ShowUtils.toast(result.msg);
                    }
                }
            }
        }));
        // Runs right after subscribing, not on the result, so the keyboard hides whether or not
        // the request succeeds.
        hideInputMode();
    }



    /**
     * Returns true only for a non-empty name whose first char is not a space (char 32) and whose
     * filtered count lies in 2 to 10. For example, typing "ab1" is filtered to "1" with a count of
     * 0 and is rejected. Each failure shows its own toast.
     */
    private boolean checkName(NameFormat nameFormat, String name){
        boolean flag = false;
        if (TextUtils.isEmpty(name)){
            ShowUtils.toast("请输入真实姓名");
        }else if(name.charAt(0) == 32){//第一个字符是空
            ShowUtils.toast("请输入正确的真实姓名");
        }else if(nameFormat.getChineseCharNum() < 2 || nameFormat.getChineseCharNum() > 10){
            ShowUtils.toast("请输入正确的真实姓名");
        }else{
            flag = true;
        }
        return flag;
    }

    private void doLoginWidthName(){
        final String name = nameET.getText().toString();
        if(checkName(nameFormat, name)){
            DialogHelper.showLoadingDialog(this);
            // Hyphens are stripped from the authorization code before it is sent along with the
            // name.
            addSubscription(LoginHelper.getInstance().login(authorizationCode.replaceAll("-", ""), name, new Subscriber<InitResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ShowUtils.toast(e.getMessage());
                    DialogHelper.dismissLoadingDialog();

                }

                @Override
                public void onNext(InitResult result) {
                    DialogHelper.dismissLoadingDialog();
                    if(result == null) {
                        ShowUtils.toast("激活失败");
                        return;
                    }
                    if (result.status == 0) {
                        // Activation also needs a user in the result; status 0 with no user is
                        // reported as failure.
                        if (result.user == null) {
                            ShowUtils.toast("激活失败");
                        } else {
                            LoginHelper.getInstance().doLoginResult(LoginNextActivity.this,result,authorizationCode);
                            LoginNextActivity.this.finish();
                        }
                    } else {
                        ShowUtils.toast(result.msg);
                    }
                }
            }));
        }
        hideInputMode();
    }

    /**
     * Filters nameET input down to CJK-range chars and ASCII digits, counting the first group as
     * it goes.
     */
    class NameFormat extends LoginFormatTextWatcher {
        private char[] numberChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        private int chineseCharNum;

        public NameFormat(EditText editText) {
            super(editText);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Rebuilds the whole text on every change and writes it back through the base class,
            // then resets the cursor against the new text.
            String text = getFormatText(s);
            setText(text, false);
            resetLastSelection(text);
        }

        public int getChineseCharNum(){
            return chineseCharNum;
        }

        /**
         * Counts anything in the listed Unicode blocks, so CJK punctuation and full-width forms
         * also raise the count that checkName uses.
         */
        private boolean isChinese(char c) {
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
            if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                    || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                    || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
                return true;
            }
            return false;
        }

        private boolean isNumber(char c) {
            for (int i = 0; i < numberChars.length; i++) {
                if (c == numberChars[i]) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Resets the count on each pass so it always matches the current text: "张三12" stays whole
         * with a count of 2, while "Li 三" becomes "三" with a count of 1.
         */
        private String getFormatText(Editable s) {
            chineseCharNum = 0;
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (isChinese(c)) {
                    stringBuffer.append(c);
                    chineseCharNum++;
                } else if (isNumber(c)) {
                    stringBuffer.append(c);
                }
            }
            return stringBuffer.toString();
        }
    }
}
