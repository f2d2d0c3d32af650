/*
 * Tests where WelcomeActivity sends the user based on what the device holds: nothing, a signed-in
 * user with a role, or an activation code without a role. They also test what RoleSelectActivity
 * stores and opens for each role. welcomeRoute starts the launcher and returns the class name of
 * the next started screen, or null when nothing was started.
 */
package com.lanbelio.client;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.lanbelio.client.ui.activity.AuthCodeLoginActivity;
import com.lanbelio.client.ui.activity.LoginNextActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.PhoneLoginActivity;
import com.lanbelio.client.ui.activity.RoleSelectActivity;
import com.lanbelio.client.ui.activity.WelcomeActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.SpUtils;

import org.junit.Test;

/**
 * The launcher routes by what the device holds; the role screen stores the role and opens
 * the sign-in screen for it.
 */
public class StartTest extends AppTestCase {

    /** Starts the launcher, lets its two seconds pass and returns what it opened. */
    private static String welcomeRoute() {
        Intent next = startFromLauncher();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void withNoUserTheWelcomeScreenLeadsToRoleChoice() {
        assertEquals(RoleSelectActivity.class.getName(), welcomeRoute());
        // The face tables load in the background after start, and this test also waits for the
        // flag that marks the load as done.
        waitUntil("the face tables", () -> GlobalConstants.faceLoadingFinish);
    }

    @Test
    public void aSignedInUserWithARoleGoesStraightToTheMainScreen() {
        signInByPhone("1", "13800000001", "1234");
        // The phone sign-in leaves a user with a role stored, so the launcher skips the role
        // choice.
        assertEquals(MainActivity.class.getName(), welcomeRoute());
    }

    @Test
    public void aStoredActivationCodeWithoutRoleContinuesAtTheRealNameStep() {
        // what a code sign-in leaves when the server has given the user no role yet
        SpUtils.putString("artstudio_studio_id", GlobalConstants.Studioid);
        // The studio id, the code and an empty user type are set directly, the way a code sign-in
        // would leave them; the empty type sends the launcher to the real-name step.
        GlobalConstants.auth_code = "T3U4-V5W6-X7Y8-Z9A1";
        GlobalConstants.userType = "";
        launch(WelcomeActivity.class);
        // 2100 ms lets the launcher's two-second wait run out before the started screen is read.
        advance(2100);
        Intent next = nextStarted();
        assertEquals(LoginNextActivity.class.getName(), next.getComponent().getClassName());
        // The stored code is passed to LoginNextActivity in the "code" extra, and the name field
        // is shown there.
        assertEquals("T3U4-V5W6-X7Y8-Z9A1", next.getStringExtra("code"));
        LoginNextActivity step = launch(next);
        assertEquals(View.VISIBLE, step.findViewById(R.id.name).getVisibility());
    }

    @Test
    public void eachRoleIsStoredAndOpensItsSignInScreen() {
        RoleSelectActivity roles = launch(RoleSelectActivity.class);
        // The role buttons use the studio's init data, so it must have loaded before any click.
        waitUntil("init data", () -> GlobalConstants.initResult != null);
        String[][] cases = {
                {"student", "1", AuthCodeLoginActivity.class.getName()},
                {"parent", "0", PhoneLoginActivity.class.getName()},
                {"teacher", "11", AuthCodeLoginActivity.class.getName()}};
        int[] ids = {R.id.student, R.id.parent, R.id.teacher};
        for (int i = 0; i < ids.length; i++) {
            roles.findViewById(ids[i]).performClick();
            // Student and teacher store 1 and 11 and open the code screen, while parent stores 0
            // and opens the phone screen.
            assertEquals(cases[i][0], cases[i][1], SpUtils.getString("artstudio_auth_userType", ""));
            assertEquals(cases[i][0], cases[i][2], nextStarted().getComponent().getClassName());
        }
        // a studio without activation codes signs students in by phone
        GlobalConstants.initResult.showauthcode = false;
        roles.findViewById(R.id.student).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
