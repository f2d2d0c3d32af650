/*
 * Lets the user pick student, parent or teacher before logging in, saves that choice, and sends
 * them on to a login screen. onCreate triggers an upgrade check, starts mobile initialisation if
 * GlobalConstants.initResult is still null, and sets this activity as the click listener on the
 * three role views. onClick records the role in GlobalConstants.userType and in SpUtils, then uses
 * initResult to pick the login screen. The screen closes itself when a LoginEvent is posted. When
 * it is destroyed, it wipes the saved role unless the user is logged in.
 */
package com.lanbelio.client.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.lanbelio.client.R;
import com.lanbelio.client.event.LoginEvent;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.LoginHelper;
import com.lanbelio.client.util.SpUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.tencent.bugly.beta.Beta;

import de.greenrobot.event.EventBus;

public class RoleSelectActivity  extends BaseActivity implements View.OnClickListener {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RoleSelectActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_fade, R.anim.activity_out_fade);
    }


    /**
     * 清除回退栈后进入登录
     * @param activity
     */
    public static void startClearTop(Activity activity) {
        Intent intent = new Intent(activity, RoleSelectActivity.class);
        // With both flags, the caller and everything under it are finished, so this screen becomes
        // the only activity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_fade, R.anim.activity_out_fade);
    }


    @Override
    protected int provideLayout() {
        return R.layout.activity_role_select;
    }

    @Bind(R.id.student)
    LinearLayout student;

    @Bind(R.id.parent)
    LinearLayout parent;
    @Bind(R.id.teacher)
    LinearLayout teacher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        Beta.checkUpgrade(false, false);

        // initResult decides the login route in onClick, so it is requested here when absent. A
        // click that comes before the result arrives still works, because a null initResult is
        // treated like showauthcode being true.
        if (GlobalConstants.initResult == null) {
            LoginHelper.getInstance().initMobile();
        }

        showRoleLayout();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A role chosen without completing login is not kept: the stored userType is reset to an
        // empty string.
        if (!GlobalConstants.isLogin()) {
            SpUtils.putString("artstudio_auth_userType", "");
        }
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginEvent event) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.student:
                TCAgentPointCountUtil.count("dl_xuesheng");
                GlobalConstants.userType = "1";
                SpUtils.putString("artstudio_auth_userType", GlobalConstants.userType);

                // Student and teacher go to the auth-code screen when initResult is null or
                // showauthcode is true. They go to the phone screen only when initResult exists
                // and showauthcode is false. The parent case always goes to the phone screen.
                if (GlobalConstants.initResult == null || GlobalConstants.initResult.showauthcode) {
                    AuthCodeLoginActivity.start(RoleSelectActivity.this);
                } else {
                    PhoneLoginActivity.start(RoleSelectActivity.this, false);
                }
                break;
            case R.id.parent:
                TCAgentPointCountUtil.count("dl_jiazhang");
                GlobalConstants.userType = "0";
                SpUtils.putString("artstudio_auth_userType", GlobalConstants.userType);

                PhoneLoginActivity.start(RoleSelectActivity.this, false);
                break;
            case R.id.teacher:
                TCAgentPointCountUtil.count("dl_laoshi");
                GlobalConstants.userType = "11";
                SpUtils.putString("artstudio_auth_userType", GlobalConstants.userType);
                if (GlobalConstants.initResult == null || GlobalConstants.initResult.showauthcode) {
                    AuthCodeLoginActivity.start(RoleSelectActivity.this);
                } else {
                    PhoneLoginActivity.start(RoleSelectActivity.this, false);
                }
                break;
        }
    }




    /**
     * 显示选择角色
     */
    private void showRoleLayout() {
        student.setOnClickListener(this);
        parent.setOnClickListener(this);
        teacher.setOnClickListener(this);
    }

}
