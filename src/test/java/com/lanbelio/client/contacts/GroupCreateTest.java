/*
 * Signs in as a teacher (role 11) and drives the group screens from the teacher contacts. Each
 * result is checked in the toast and in the server's group record; for a new group it is also
 * checked in TIMGroupManager. pick types a name into the picking screen's search box, waits for
 * it, and taps it. members reads a group's total from the server, or null when the server has no
 * such group.
 */
package com.lanbelio.client.contacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanbelio.client.AppTestCase;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.ArtTeacherContactActivity;
import com.lanbelio.client.contacts.activity.DeleteGroupMemberActivity;
import com.lanbelio.client.contacts.activity.GroupActivity;
import com.lanbelio.client.contacts.activity.MergeGroupActivity;
import com.lanbelio.client.contacts.activity.MultiSelectedContactsActivity;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.activity.GroupProfileActivity;
import com.tencent.TIMGroupManager;

import org.junit.Test;

/**
 * A teacher creates a group from the contacts, adds and removes members on the group page,
 * and merges groups; the server holds the groups and the new group's chat opens.
 */
public class GroupCreateTest extends AppTestCase {

    /**
     * Every test starts here; role 11 opens ArtTeacherContactActivity.
     */
    private static ArtTeacherContactActivity teacherContacts() {
        return openContacts(signInWithContacts("11", "B1C2D3E4F5G6H7J8"), ArtTeacherContactActivity.class);
    }

    /** Finds a user with the picking screen's search box and picks them. */
    private static void pick(MultiSelectedContactsActivity screen, String name) {
        ((EditText) screen.findViewById(R.id.et_approver)).setText(name);
        // The search results may come later than the typed text, so the test waits for the name
        // before tapping.
        waitUntil(name + " found", () -> shows(screen, name));
        tap(screen, name);
    }

    private static String members(String groupId) {
        JsonObject group = serverGroup(groupId);
        // The total comes back as a string, as the server holds it, so callers compare with "3",
        // not 3.
        return group == null ? null : group.get("total").getAsString();
    }

    @Test
    public void aTeacherCreatesAGroupAndItsChatOpens() {
        ArtTeacherContactActivity contacts = teacherContacts();
        contacts.rightIV2.performClick();
        // The right icon opens a popup menu, and 发起群聊 starts the picking screen.
        tapInPopup("发起群聊");
        MultiSelectedContactsActivity pick = launch(startedActivity(MultiSelectedContactsActivity.class));
        pick(pick, "刘老师");
        pick(pick, "王小明");
        // The confirm button counts the picked people, 2 here.
        assertEquals("确定(2)", pick.rightTv.getText().toString());
        pick.rightTv.performClick();

        Intent chat = startedActivity(ChatActivity.class);
        String groupId = chat.getStringExtra("identify");
        assertEquals("创建群聊成功", latestToast());
        JsonObject group = serverGroup(groupId);
        // The new group is named by the picked names joined by a comma and owned by 1101. It has 3
        // members, the two picked plus the owner, and TIMGroupManager holds the same count.
        assertEquals("刘老师,王小明", group.get("name").getAsString());
        assertEquals("1101", group.get("owner_account").getAsString());
        assertEquals("3", group.get("total").getAsString());
        assertEquals(3, TIMGroupManager.getInstance().getGroup(groupId).getMemberNum());
    }

    @Test
    public void membersAreAddedAndRemovedOnTheGroupPage() {
        ArtTeacherContactActivity contacts = teacherContacts();
        tap(contacts, "群聊");
        GroupActivity groups = launch(startedActivity(GroupActivity.class));
        tap(groups, "教师群(2)");
        ChatActivity chat = launch(startedActivity(ChatActivity.class));
        chat.findViewById(R.id.chat_user_info).performClick();
        GroupProfileActivity profile = launch(startedActivity(GroupProfileActivity.class));
        // The page title carries the member count, so waiting for 聊天详情(2) covers loading the
        // members.
        waitUntil("the members shown", () -> shows(profile, "聊天详情(2)"));

        tap(profile, "+");
        MultiSelectedContactsActivity pick = launch(startedActivity(MultiSelectedContactsActivity.class));
        pick(pick, "王小明");
        pick.rightTv.performClick();
        waitUntil("the member added", () -> pick.isFinishing());
        assertEquals("添加好友成功", latestToast());
        // Adding 王小明 to @TGS#403 raises the server's total from 2 to 3, and the profile page still
        // open must refresh to match.
        assertEquals("3", members("@TGS#403"));
        waitUntil("the page refreshed", () -> shows(profile, "聊天详情(3)"));

        tap(profile, "-");
        DeleteGroupMemberActivity delete = launch(startedActivity(DeleteGroupMemberActivity.class));
        waitUntil("the members to remove", () -> shows(delete, "王小明"));
        tap(delete, "王小明");
        delete.rightTv.performClick();
        // Removal asks for confirmation, and the screen finishes only after 确定; the total then
        // drops back to 2.
        tapInDialog("确定");
        waitUntil("the member removed", () -> delete.isFinishing());
        assertEquals("2", members("@TGS#403"));
        waitUntil("the page refreshed", () -> shows(profile, "聊天详情(2)"));
    }

    @Test
    public void twoGroupsAreMergedIntoANewOne() {
        ArtTeacherContactActivity contacts = teacherContacts();
        contacts.rightIV2.performClick();
        tapInPopup("合并群聊");
        MergeGroupActivity merge = launch(startedActivity(MergeGroupActivity.class));
        waitUntil("the groups to merge", () -> shows(merge, "教师群(2)"));
        tap(merge, "教师群(2)");
        // A group of 2 and a group of 5 are merged into a new group, not into either of them.
        tap(merge, "素描一班(5)");
        merge.rightTv.performClick();

        // The merged group's id is read from the chat that the merge starts.
        String groupId = startedActivity(ChatActivity.class).getStringExtra("identify");
        // 1101 and 1102, with 1001, 1002, 2001 and 2002 of the class group, each once
        assertEquals("6", members(groupId));
    }
}
