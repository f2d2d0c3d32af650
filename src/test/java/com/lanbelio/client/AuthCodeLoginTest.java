/*
 * Drives sign-in by activation code through the app's own screens. Each test opens the code screen
 * for a role, types a code, and then checks several results: the screen started next, the latest
 * toast, and the values left in SpUtils, GlobalConstants and the chat manager. From the code
 * screen, control goes either to MainActivity or to LoginNextActivity for the real-name step.
 * Answers from the server arrive later, so any check that depends on one goes through waitUntil
 * instead of asserting at once.
 */
package com.lanbelio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbelio.client.ui.activity.AuthCodeLoginActivity;
import com.lanbelio.client.ui.activity.LoginNextActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.RoleSelectActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.SpUtils;
import com.tencent.TIMManager;

import org.junit.Test;

/**
 * Sign-in with a 16-character activation code, and activation with a real name; the
 * request for a code from the studio; the end of a sign-in (LoginHelper.doLoginResult).
 */
public class AuthCodeLoginTest extends AppTestCase {

    @Test
    public void aStudentSignsInByCodeFromTheStartAndTheSignInScreensClose() {
        // Starting from the launcher puts the role screen behind the code screen, so the test can
        // check that both sign-in screens finish once MainActivity opens.
        RoleSelectActivity roles = launch(startFromLauncher());
        roles.findViewById(R.id.student).performClick();
        AuthCodeLoginActivity login = launchNext();
        enterCode(login, "A1B2C3D4E5F6G7H8");
        startedActivity(MainActivity.class);
        assertTrue(roles.isFinishing());
        assertTrue(login.isFinishing());
        // The stored user id, the stored code and the chat login user must all agree on 1001, so
        // the sign-in also has to log into the chat layer.
        assertEquals("1001", SpUtils.getString("artstudio_auth_userid", ""));
        assertEquals("A1B2C3D4E5F6G7H8", SpUtils.getString("artstudio_auth_code", ""));
        assertEquals("1001", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void aCodeWithoutNameIsActivatedWithTheRealName() {
        // This code comes in four dash-separated groups and belongs to a user without a name, so
        // sign-in stops at LoginNextActivity instead of opening MainActivity.
        enterCode(codeScreen("1"), "T3U4-V5W6-X7Y8-Z9A1");
        LoginNextActivity step = launch(startedActivity(LoginNextActivity.class));
        EditText name = (EditText) step.findViewById(R.id.name);
        assertEquals(View.VISIBLE, name.getVisibility());

        // An empty name and a name mixing Latin and Chinese characters are both refused, each with
        // its own toast, and neither leaves the step.
        step.findViewById(R.id.confirm).performClick();
        assertEquals("请输入真实姓名", latestToast());
        name.setText("Li 三");
        step.findViewById(R.id.confirm).performClick();
        assertEquals("请输入正确的真实姓名", latestToast());

        name.setText("孙小梅");
        step.findViewById(R.id.confirm).performClick();
        startedActivity(MainActivity.class);
        // After activation the user id is the one the server assigns (1003), and the real name is
        // kept in preferences under its own key.
        assertEquals("1003", GlobalConstants.userid);
        assertEquals("孙小梅", SpUtils.getString("artstudio_auth_userName", ""));
    }

    @Test
    public void emptyWrongLengthAndUnknownCodesAreRefused() {
        AuthCodeLoginActivity screen = codeScreen("1");
        // The empty code and the 14-character code are refused with a toast right away, while a
        // 16-character code is sent and refused by the server, so only that last case waits.
        enterCode(screen, "");
        assertEquals("请输入激活码", latestToast());
        enterCode(screen, "A1B2C3D4E5F6G7");
        assertEquals("请输入正确的激活码", latestToast());
        enterCode(screen, "ZZZZZZZZZZZZZZZZ");
        waitUntil("the server's answer", () -> "激活码无效，请核对后重新输入".equals(latestToast()));
        // No screen may be started after any of these refusals.
        assertNull(nextStarted());
    }

    @Test
    public void theStudioPhoneIsOfferedForACode() {
        codeScreen("1");
        // The phone text and the apply button depend on init data that loads in the background, so
        // the screen is launched again once that data has arrived.
        waitUntil("init data", () -> GlobalConstants.initResult != null);
        AuthCodeLoginActivity screen = launch(AuthCodeLoginActivity.class);
        assertEquals("申请激活码，请联系\n010-62345678", ((TextView) screen.findViewById(R.id.phone)).getText().toString());
        View apply = screen.findViewById(R.id.apply);
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        Dialog dialog = shownDialog();
        // The dialog repeats the number, and its negative button dials it; the dial URI carries
        // only the digits, with the dash dropped.
        assertEquals("010-62345678", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.negativeFrame).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01062345678", dial.getDataString());

        // teachers get neither the request nor the phone sign-in
        AuthCodeLoginActivity teacher = codeScreen("11");
        // For role "11", both the apply button and the phone sign-in link are hidden.
        assertEquals(View.GONE, teacher.findViewById(R.id.apply).getVisibility());
        assertEquals(View.GONE, teacher.findViewById(R.id.phone_login).getVisibility());
    }
}
