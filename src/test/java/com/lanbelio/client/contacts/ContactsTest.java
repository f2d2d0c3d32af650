/*
 * Signs in with a role and a key through signInWithContacts, opens the contacts screen for that
 * role, and checks both what it lists and what a tap starts. A student sees their parents and
 * teachers but not another student's parent. A teacher goes through the 学生 and 群聊 entries to
 * students listed under letters and to groups. The search reached from tab 1 filters anew each
 * time its text changes.
 */
package com.lanbelio.client.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lanbelio.client.AppTestCase;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.ArtContactActivity;
import com.lanbelio.client.contacts.activity.ArtTeacherContactActivity;
import com.lanbelio.client.contacts.activity.GroupActivity;
import com.lanbelio.client.contacts.activity.PickPinYinContactActivity;
import com.lanbelio.client.courseware.activity.UserOrGroupSearchActivity;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.activity.UserSettingProfileActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.WebActivity;

import org.junit.Test;

/**
 * The contacts by role, synced from the server; a person opens their profile page, a group
 * its chat; the search finds people and groups on the device.
 */
public class ContactsTest extends AppTestCase {

    @Test
    public void aStudentSeesParentsAndTeachersAndOpensAProfile() {
        // Role "1" opens ArtContactActivity; waiting for one name covers the sync, after which the
        // other names are checked at once.
        ArtContactActivity contacts = openContacts(signInWithContacts("1", "A1B2C3D4E5F6G7H8"), ArtContactActivity.class);
        waitUntil("the contacts listed", () -> shows(contacts, "刘老师"));
        assertTrue(shows(contacts, "家长"));
        assertTrue(shows(contacts, "王建国"));
        assertTrue(shows(contacts, "陈老师"));
        // another student's parent is not the student's contact
        assertFalse(shows(contacts, "李秀英"));

        tap(contacts, "陈老师");
        Intent profile = startedActivity(WebActivity.class);
        // A person's tap starts WebActivity on their profile page, whose URL ends in their userid,
        // 1101 for 陈老师.
        assertTrue(profile.getStringExtra(WebActivity.WEB_URL).endsWith("userinfo?userid=1101"));
        // the notices' account has chat settings instead of a profile
        tap(contacts, "消息通知");
        assertEquals("xiaoxi", startedActivity(UserSettingProfileActivity.class).getStringExtra("userID"));
    }

    @Test
    public void aTeacherSeesStudentsByLetterAndAGroupOpensItsChat() {
        MainActivity main = signInWithContacts("11", "B1C2D3E4F5G6H7J8");
        ArtTeacherContactActivity contacts = openContacts(main, ArtTeacherContactActivity.class);
        tap(contacts, "学生");
        PickPinYinContactActivity students = launch(startedActivity(PickPinYinContactActivity.class));
        // The clock is advanced so the student list fills before it is read.
        advance(100);
        // The heading shows the count, 4, and the letter headers L and W appear with the students
        // whose names they index.
        assertTrue(shows(students, "学生用户(4)"));
        assertTrue(shows(students, "L"));
        assertTrue(shows(students, "李小红"));
        assertTrue(shows(students, "W"));
        assertTrue(shows(students, "王小明"));

        tap(contacts, "群聊");
        GroupActivity groups = launch(startedActivity(GroupActivity.class));
        advance(100);
        tap(groups, "教师群(2)");
        Intent chat = startedActivity(ChatActivity.class);
        // The group's chat is started with the group id in the identify extra.
        assertEquals("@TGS#403", chat.getStringExtra("identify"));
    }

    @Test
    public void theSearchFindsPeopleAndGroupsOnTheDevice() {
        MainActivity main = signInWithContacts("1", "A1B2C3D4E5F6G7H8");
        openTab(main, 1);
        main.findViewById(R.id.yi_letter_search).performClick();
        UserOrGroupSearchActivity search = launch(startedActivity(UserOrGroupSearchActivity.class));
        EditText box = (EditText) search.findViewById(R.id.search_view);
        box.setText("素描");
        waitUntil("the group found", () -> shows(search, "素描一班"));
        box.setText("刘");
        waitUntil("the teacher found", () -> shows(search, "刘老师"));
        // Each new text replaces the last search, so 素描一班 no longer shows once 刘 is typed; 赵
        // matches no one and shows no_data.
        assertFalse(shows(search, "素描一班"));
        box.setText("赵");
        waitUntil("nothing found", () -> search.findViewById(R.id.no_data).isShown());
    }
}
