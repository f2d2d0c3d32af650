package com.lanbelio.client;

import static org.junit.Assert.assertEquals;

import com.lanbelio.client.ui.activity.RoleSelectActivity;
import com.lanbelio.client.ui.activity.WelcomeActivity;
import com.lanbelio.client.util.GlobalConstants;

import org.junit.Test;

/**
 * J1: the app starts at its launcher and routes by the signed-in state.
 */
public class StartTest extends AppTestCase {

    @Test
    public void withNoUserTheWelcomeScreenLeadsToRoleChoice() {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        waitUntil("init data", () -> GlobalConstants.initResult != null);
        advance(2100);
        assertEquals(RoleSelectActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void signInByPhoneReachesMain() {
        com.lanbelio.client.ui.activity.MainActivity main = signInByPhone("1", "13800000001", "1234");
        assertEquals("1001", GlobalConstants.userid);
        advance(1000);
    }

    @Test
    public void signInByCodeReachesMain() {
        com.lanbelio.client.ui.activity.MainActivity main = signInByCode("11", "B1C2D3E4F5G6H7J8");
        assertEquals("1101", GlobalConstants.userid);
        advance(1000);
    }
}
