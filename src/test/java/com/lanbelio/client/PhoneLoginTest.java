/*
 * Drives sign-in by phone number. The tests cover the role screen or a phone screen opened for a
 * role, the SMS code button and its countdown, the local checks of number and code, and the
 * server's answers. Results are read from the next started activity, the latest toast,
 * GlobalConstants and SpUtils. A user without a role continues at LoginNextActivity to pick one,
 * and a teacher (role "11") is refused and stays signed out.
 */
package com.lanbelio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbelio.client.ui.activity.LoginNextActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.PhoneLoginActivity;
import com.lanbelio.client.ui.activity.RoleSelectActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.SpUtils;
import com.tencent.TIMManager;

import org.junit.Test;

/**
 * Sign-in with phone and SMS code, the identity pick of a user without a role, and the
 * refusal of teachers.
 */
public class PhoneLoginTest extends AppTestCase {

    @Test
    public void aParentAsksForACodeAndSignsInFromTheRoleScreen() {
        RoleSelectActivity roles = launch(RoleSelectActivity.class);
        roles.findViewById(R.id.parent).performClick();
        PhoneLoginActivity login = launchNext();
        ((EditText) login.findViewById(R.id.number)).setText("13900000001");
        TextView send = (TextView) login.findViewById(R.id.textView);
        send.performClick();
        // One second after the tap the send button is already disabled for the countdown; it stays
        // disabled through the sign-in below, with text ending in the seconds-left suffix.
        advance(1000);
        assertFalse(send.isClickable());

        // 1111 is the code the server accepts for this number, and it signs in user 2001 with user
        // type 0.
        enterPhone(login, "13900000001", "1111");
        startedActivity(MainActivity.class);
        // the code was sent: the countdown goes on
        assertFalse(send.isClickable());
        assertTrue(send.getText().toString(), send.getText().toString().endsWith("s重新获取"));
        assertTrue(roles.isFinishing());
        assertTrue(login.isFinishing());
        assertEquals("2001", SpUtils.getString("artstudio_auth_userid", ""));
        assertEquals("0", GlobalConstants.userType);
        assertEquals("2001", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void anUnknownNumberGetsNoCodeAndTheButtonComesBack() {
        PhoneLoginActivity login = phoneScreen("0");
        ((EditText) login.findViewById(R.id.number)).setText("13911112222");
        TextView send = (TextView) login.findViewById(R.id.textView);
        send.performClick();
        // The server refuses to send a code to an unregistered number, so the button must come
        // back clickable with its first label instead of counting down.
        waitUntil("the server's answer", () -> "该手机号未注册".equals(latestToast()));
        assertTrue(send.isClickable());
        assertEquals("获取验证码", send.getText().toString());
    }

    @Test
    public void aUserWithoutRolePicksParentAfterSignIn() {
        enterPhone(phoneScreen("0"), "13900000003", "3333");
        LoginNextActivity step = launch(startedActivity(LoginNextActivity.class));
        // The role picker is shown because this user has no role; confirming without picking one
        // gives the choose-your-identity toast.
        assertEquals(View.VISIBLE, step.findViewById(R.id.role_layout).getVisibility());
        step.findViewById(R.id.confirm).performClick();
        assertEquals("请选择您的身份", latestToast());

        step.findViewById(R.id.parent).performClick();
        step.findViewById(R.id.confirm).performClick();
        startedActivity(MainActivity.class);
        assertEquals("2003", GlobalConstants.userid);
        // Picking parent stores user type 0, the same value the role screen stores for parents.
        assertEquals("0", SpUtils.getString("artstudio_auth_userType", ""));
    }

    @Test
    public void teachersAreRefusedOnAndroid() {
        enterPhone(phoneScreen("11"), "13700000001", "5555");
        // The refusal arrives with the server's answer and tells teachers to use an Apple device;
        // no sign-in is kept and no screen opens.
        waitUntil("the refusal", () -> "您是老师身份，请使用苹果设备登录使用，安卓版本暂不支持".equals(latestToast()));
        assertFalse(GlobalConstants.isLogin());
        assertNull(nextStarted());
    }

    @Test
    public void emptyOrShortNumbersAndCodesAreRefused() {
        PhoneLoginActivity login = phoneScreen("1");
        // Each case holds a number, a code and the expected toast. A 10-digit number, and an
        // 11-digit one not starting with 1, both count as wrong; a 3-digit code is wrong too. All
        // are checked with no wait.
        String[][] cases = {
                {"", "1234", "请输入手机号"},
                {"1380000000", "1234", "手机号不正确"},
                {"23800000001", "1234", "手机号不正确"},
                {"13800000001", "", "请输入验证码"},
                {"13800000001", "123", "验证码不正确"}};
        for (String[] c : cases) {
            enterPhone(login, c[0], c[1]);
            assertEquals(c[0] + "/" + c[1], c[2], latestToast());
        }
        // A well-formed pair that the server rejects shows its toast only after the answer comes
        // back, hence the wait.
        enterPhone(login, "13800000001", "9999");
        waitUntil("the server's answer", () -> "验证码错误".equals(latestToast()));
        assertFalse(GlobalConstants.isLogin());
    }
}
