/*
 * Covers the settings of a one-to-one chat on top of ImTestCase, with incoming messages injected
 * through TIMManager.deliver so that conversations appear on the 艺信 tab. chatNames reads that
 * tab's order, and settingsOf goes from a row to the chat and then to its settings, waiting until
 * the person is shown. Pinning must move a chat ahead of a newer one, and the settings rows must
 * open the person's profile URL and an empty file list. A teacher's settings also start a group
 * with a picked pupil, and the server then has to hold it with the right name and member total.
 */
package com.lanbelio.client.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.MultiSelectedContactsActivity;
import com.lanbelio.client.im.activity.UserSettingProfileActivity;
import com.lanbelio.client.im.chatfile.ChatFileManageActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.suke.widget.SwitchButton;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.junit.Test;

/**
 * The settings of a one-to-one chat, reached from the chat's title: pinning it to the top of
 * the 艺信 tab, the person's profile page, the chat's files, and a new group with this person.
 */
public class ChatSettingsTest extends ImTestCase {

    private static void from(String sender, String message) {
        // Uses the sender as both the conversation id and the sender id, which makes this a
        // one-to-one chat with that person.
        TIMManager.getInstance().deliver(TIMConversationType.C2C, sender, sender, text(message));
    }

    /** The names of the 艺信 tab's conversations, top first. */
    private static String chatNames(MainActivity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.yi_letter_list);
        // Names are joined with single spaces and then trimmed, so two chats read as "A B".
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.conversation_name)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /** Opens the chat of a row of the 艺信 tab, then its settings from the title. */
    private static UserSettingProfileActivity settingsOf(MainActivity main, String name) {
        tap(main, name);
        ChatActivity chat = launch(startedActivity(ChatActivity.class));
        chat.findViewById(R.id.chat_user_info).performClick();
        UserSettingProfileActivity settings = launch(startedActivity(UserSettingProfileActivity.class));
        // Waits until the settings screen shows the person's name, so callers act on a loaded
        // profile.
        waitUntil("the person shown", () -> shows(settings, name));
        return settings;
    }

    private static MainActivity onMessagesTab(String role, String code) {
        MainActivity main = signInWithContacts(role, code);
        messagesTab(main);
        return main;
    }

    @Test
    public void aPinnedChatComesFirstAndTheSettingsLeadToProfileAndFiles() {
        MainActivity main = onMessagesTab("1", "A1B2C3D4E5F6G7H8");
        from("1101", "明天交素描作业");
        from("1102", "色彩课改到周四");
        // The chat of the later message is listed first.
        waitUntil("both chats listed", () -> "刘老师 陈老师".equals(chatNames(main)));

        UserSettingProfileActivity settings = settingsOf(main, "陈老师");
        ((SwitchButton) settings.findViewById(R.id.top)).setChecked(true);
        // Pinning the older chat moves it ahead of the newer one.
        waitUntil("the pinned chat first", () -> "陈老师 刘老师".equals(chatNames(main)));

        settings.findViewById(R.id.user_info).performClick();
        // The profile page's URL must end with the chat person's user id.
        assertTrue(startedActivity(WebActivity.class).getStringExtra(WebActivity.WEB_URL).endsWith("userid=1101"));
        settings.findViewById(R.id.see_chat_file).performClick();
        ChatFileManageActivity files = launch(startedActivity(ChatFileManageActivity.class));
        // No files were exchanged in this chat, so the empty-state view is shown.
        assertTrue(files.findViewById(R.id.no_data).isShown());
    }

    @Test
    public void aTeacherStartsAGroupWithThePersonOfAChat() {
        MainActivity main = onMessagesTab("11", "B1C2D3E4F5G6H7J8");
        from("1102", "一起建个群吧");
        waitUntil("the chat listed", () -> shows(main, "刘老师"));
        UserSettingProfileActivity settings = settingsOf(main, "刘老师");
        settings.findViewById(R.id.menber_add).performClick();
        MultiSelectedContactsActivity pick = launch(startedActivity(MultiSelectedContactsActivity.class));
        ((EditText) pick.findViewById(R.id.et_approver)).setText("王小明");
        waitUntil("the pupil found", () -> shows(pick, "王小明"));
        tap(pick, "王小明");
        // The title's right text confirms the pick and opens the new group's chat, whose id comes
        // from that chat's intent.
        pick.rightTv.performClick();

        String groupId = startedActivity(ChatActivity.class).getStringExtra("identify");
        // The server names the group after its members, joined with commas, and counts 3 members,
        // the creator included.
        assertEquals("刘老师,王小明", serverGroup(groupId).get("name").getAsString());
        assertEquals("3", serverGroup(groupId).get("total").getAsString());
    }
}
