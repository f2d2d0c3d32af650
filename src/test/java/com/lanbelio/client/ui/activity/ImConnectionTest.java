/*
 * Robolectric tests of how the main screen keeps its IM session once the user is signed in. A fake
 * IM service, reached through `TIMManager.getInstance()`, is made to force the user offline or
 * expire the user's ticket, and each test then checks how the app reacts. Being forced offline
 * shows a re-login dialog; confirming it signs the user back in, and a chat that was already open
 * can still send. An expired ticket takes the user back to the code sign-in screen as a fresh task
 * and clears the app's sign-in state.
 */
package com.lanbelio.client.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.ImTestCase;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.widget.ReLoginDialog;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Staying connected to the IM service while the main screen is up.
 */
public class ImConnectionTest extends ImTestCase {

    @Test
    public void signedInElsewhereAsksToSignInAgainAndTheChatGoesOn() {
        MainActivity main = startAndSignIn("1", "13800000001", "1234", "1001");
        // A message from 1002 arrives first so that the messages tab has one conversation to open,
        // and that chat screen stays open through the forced sign-out.
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "1002", "1002", text("你在哪台手机上?"));
        RecyclerView tab = messagesTab(main);
        waitUntil("the conversation", () -> tab.getChildCount() == 1);
        ChatActivity chat = openConversation(tab, "李小红").get();

        TIMManager.getInstance().forceOffline();
        // The dialog is only looked up after the clock moves on, so the app has reacted to the
        // forced sign-out first.
        advance(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ReLoginDialog);
        assertTrue(dialog.isShowing());
        assertEquals("您的账号已在其他设备登录，请重新登录", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // An empty IM user shows that the session was dropped while the dialog is still waiting
        // for an answer.
        assertEquals("", TIMManager.getInstance().getLoginUser());

        dialog.findViewById(R.id.positive).performClick();
        assertFalse(dialog.isShowing());
        // Tapping the dialog's positive button signs 1001 back in; the toast then confirms
        // success.
        waitForIm("1001");
        assertEquals("登录成功", latestToast());
        ListView list = (ListView) chat.findViewById(R.id.list);
        ((android.widget.EditText) chat.findViewById(R.id.input)).setText("在平板上");
        chat.findViewById(R.id.btn_send).performClick();
        // The list already holds the received message, so the sent text makes the count 2 and sits
        // at index 1.
        waitUntil("the sent text", () -> list.getAdapter().getCount() == 2);
        assertTrue(rows(list).get(1).contains("在平板上|"));
    }

    @Test
    public void anExpiredTicketSignsOutToTheSignInScreen() {
        startAndSignIn("0", "13900000001", "1111", "2001");
        TIMManager.getInstance().expireUserSig();
        advance(100);
        Intent started = nextStarted();
        assertEquals(AuthCodeLoginActivity.class.getName(), started.getComponent().getClassName());
        // The flag is tested with a bit mask, so other flags may also be set on the intent.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(GlobalConstants.isLogin());
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }
}
