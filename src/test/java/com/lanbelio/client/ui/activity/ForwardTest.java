/*
 * Checks forwarding through ForwardActivity. Each test seeds conversations by delivering messages
 * through TIMManager, starts a forward from a message's long-press menu or a circle post's menu,
 * and picks a target row or a contact from the picker. ForwardDialog shows the target and the
 * content, and may take a note, before the send. Rows are read as text joined with bar separators,
 * so the checks look for a name followed by a bar. After a successful forward the target chat is
 * opened and its message count and rows are checked; a muted group must refuse the forward before
 * any dialog shows.
 */
package com.lanbelio.client.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.ImTestCase;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.widget.ForwardDialog;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Forwarding a chat message, with a note, to another conversation.
 */
public class ForwardTest extends ImTestCase {

    @Test
    public void aMessageIsForwardedWithItsNoteToTheChosenChat() {
        MainActivity main = startAndSignIn("1", "13800000001", "1234", "1001");
        // Two conversations are seeded so the forward list has a target besides the source chat.
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "1101", "1101", text("明天带画板"));
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "1002", "1002", text("你好"));
        RecyclerView tab = messagesTab(main);
        waitUntil("both conversations", () -> tab.getChildCount() == 2);
        ChatActivity chat = openConversation(tab, "陈老师").get();
        ListView list = (ListView) chat.findViewById(R.id.list);
        // The source chat holds one message, which the long-press below picks.
        waitUntil("the history", () -> list.getAdapter().getCount() == 1);

        longPressMenu(list, 0, "转发");
        ForwardActivity forward = launch(nextStarted());
        RecyclerView targets = (RecyclerView) forward.findViewById(R.id.conversation_list);
        advance(100);
        List<String> rows = conversations(targets);
        // The first row of the forward list is the contact picker entry; rows 2 and 3 are the two
        // conversations.
        assertEquals("选择联系人|", rows.get(0));
        assertTrue(rows.toString(), rows.get(2).contains("李小红"));
        assertTrue(rows.toString(), rows.get(3).contains("陈老师"));

        // Row 2 is the other conversation, which becomes the forward target.
        targets.getChildAt(2).performClick();
        Dialog dialog = shownDialog();
        // The dialog fills in its target name asynchronously, while the forwarded text is already
        // there.
        waitUntil("the chosen chat in the dialog", () -> "李小红".contentEquals(((TextView) dialog.findViewById(R.id.name)).getText()));
        assertEquals("明天带画板", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        ((EditText) dialog.findViewById(R.id.content_et)).setText("老师说的");
        dialog.findViewById(R.id.ok_tv).performClick();
        waitUntil("the forward", () -> "转发成功".equals(latestToast()));
        // A successful forward closes both the forward screen and the source chat.
        assertTrue(forward.isFinishing());
        assertTrue(chat.isFinishing());

        List<String> after = conversations(tab);
        // The target conversation moves to the top, with the note as its last message.
        assertTrue(after.toString(), after.get(0).contains("李小红|老师说的|"));
        ChatActivity target = openConversation(tab, "李小红").get();
        ListView received = (ListView) target.findViewById(R.id.list);
        // The target chat holds its first message, then the forwarded message, then the note,
        // which makes three.
        waitUntil("the forwarded message", () -> received.getAdapter().getCount() == 3);
        List<String> shown = rows(received);
        assertTrue(shown.get(1).contains("明天带画板|"));
        assertTrue(shown.get(2).contains("老师说的|"));
    }

    @Test
    public void aCirclePostIsForwardedAsACard() {
        MainActivity main = startAndSignIn("0", "13900000002", "2222", "2002");
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "1004", "1004", text("周末去写生"));
        RecyclerView tab = messagesTab(main);
        waitUntil("the conversation", () -> tab.getChildCount() == 1);
        // The circle is opened from the discover tab, and its posts load asynchronously.
        CircleActivity circle = openFromDiscover(main, R.id.friend_circle_ll);
        RecyclerView posts = (RecyclerView) circle.findViewById(R.id.recyclerView);
        waitUntil("the posts", () -> posts.getChildCount() > 1);
        // The post's menu button opens a popup that holds the forward action.
        rowShowing(posts, "欢迎新同学加入").findViewById(R.id.snsBtn).performClick();
        tapInPopup("转发");

        ForwardActivity forward = launch(nextStarted());
        RecyclerView targets = (RecyclerView) forward.findViewById(R.id.conversation_list);
        advance(100);
        targets.getChildAt(2).performClick();
        Dialog dialog = shownDialog();
        waitUntil("the chosen chat in the dialog", () -> "赵小刚".contentEquals(((TextView) dialog.findViewById(R.id.name)).getText()));
        dialog.findViewById(R.id.ok_tv).performClick();
        waitUntil("the forward", () -> "转发成功".equals(latestToast()));

        ChatActivity target = openConversation(tab, "赵小刚").get();
        ListView received = (ListView) target.findViewById(R.id.list);
        waitUntil("the card", () -> received.getAdapter().getCount() == 2);
        // The forwarded post arrives as a custom message, after the seeded text message; its type
        // and post id are checked, and its row names the poster.
        CustomMessage card = (CustomMessage) received.getAdapter().getItem(1);
        assertEquals(17, card.customBean.msgType);
        assertEquals("6011", card.customBean.mainid);
        assertTrue(rows(received).get(1).contains("陈老师在朋友圈发布了主题"));
    }

    @Test
    public void aContactChosenInThePickerReceivesTheForward() {
        MainActivity main = startAndSignIn("1", "13800000004", "4567", "1004");
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "1102", "1102", text("色彩作业范例"));
        RecyclerView tab = messagesTab(main);
        waitUntil("the conversation", () -> tab.getChildCount() == 1);
        ChatActivity chat = openConversation(tab, "刘老师").get();
        ListView list = (ListView) chat.findViewById(R.id.list);
        waitUntil("the history", () -> list.getAdapter().getCount() == 1);
        longPressMenu(list, 0, "转发");
        ForwardActivity forward = launch(nextStarted());
        RecyclerView targets = (RecyclerView) forward.findViewById(R.id.conversation_list);
        advance(100);
        // Row 0 is the contact picker entry; tapping it starts ArtContactActivity instead of a
        // dialog.
        targets.getChildAt(0).performClick();

        Intent pick = nextStarted();
        assertEquals(com.lanbelio.client.contacts.activity.ArtContactActivity.class.getName(), pick.getComponent().getClassName());
        android.app.Activity picker = launch(pick);
        RecyclerView contacts = (RecyclerView) picker.findViewById(R.id.recycler_view);
        waitUntil("the contacts", () -> texts(contacts).contains("陈老师|"));
        // Only the row whose whole text is the contact's name and a bar is tapped.
        for (int i = 0; i < contacts.getChildCount(); i++) {
            if (texts(contacts.getChildAt(i)).equals("陈老师|")) {
                contacts.getChildAt(i).performClick();
                break;
            }
        }
        Dialog dialog = shownDialog();
        // Picking a contact must open the same ForwardDialog as picking a conversation.
        assertTrue(dialog instanceof ForwardDialog);
        waitUntil("the chosen contact in the dialog", () -> "陈老师".contentEquals(((TextView) dialog.findViewById(R.id.name)).getText()));
        dialog.findViewById(R.id.ok_tv).performClick();
        waitUntil("the forward", () -> "转发成功".equals(latestToast()));

        // The target had no conversation before the forward, so the test waits for it to appear in
        // the tab.
        waitForConversation(tab, "陈老师");
        ChatActivity target = openConversation(tab, "陈老师").get();
        ListView received = (ListView) target.findViewById(R.id.list);
        waitUntil("the forwarded message", () -> received.getAdapter().getCount() == 1);
        assertTrue(rows(received).get(0).contains("色彩作业范例|"));
    }

    @Test
    public void aMutedGroupRefusesTheForward() {
        MainActivity main = startAndSignIn("1", "13800000002", "2345", "1002");
        TIMManager.getInstance().deliver(TIMConversationType.Group, "@TGS#401", "1101", text("安静自习"));
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "1001", "1001", text("借我橡皮"));
        // The signed-in member is silenced in the group before any forward is tried.
        TIMGroupManager.getInstance().setMemberSilence("@TGS#401", "1002", 600);
        RecyclerView tab = messagesTab(main);
        waitUntil("both conversations", () -> tab.getChildCount() == 2);
        ChatActivity chat = openConversation(tab, "王小明").get();
        ListView list = (ListView) chat.findViewById(R.id.list);
        waitUntil("the history", () -> list.getAdapter().getCount() == 1);

        longPressMenu(list, 0, "转发");
        ForwardActivity forward = launch(nextStarted());
        RecyclerView targets = (RecyclerView) forward.findViewById(R.id.conversation_list);
        advance(100);
        // Choosing the muted group must give the refusal toast and open no ForwardDialog.
        rowShowing(targets, "素描一班").performClick();
        waitUntil("the refusal", () -> "禁言中，请解禁后再试".equals(latestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ForwardDialog);
    }
}
