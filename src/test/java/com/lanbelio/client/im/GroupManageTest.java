/*
 * Checks the group page's owner and member features against a fresh group in each test. newGroup
 * creates the group on the server with teacher 1101 as owner, and groupPage signs in, waits for
 * the group in the local contacts, then walks contacts, group list and chat title to the page.
 * Each test drives one feature and checks the toast plus the server record, the IM SDK or the
 * local databases. Screens the page opens for a result close themselves, then answerOk hands OK
 * back by hand, since Robolectric does not deliver the result itself; the page refreshes only
 * after that.
 */
package com.lanbelio.client.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanbelio.client.AppTestCase;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.ArtContactActivity;
import com.lanbelio.client.contacts.activity.ArtTeacherContactActivity;
import com.lanbelio.client.contacts.activity.GroupActivity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.im.activity.GroupProfileActivity;
import com.lanbelio.client.im.activity.GroupTextInfoChangeActivity;
import com.lanbelio.client.im.activity.IMClassGroupActivity;
import com.lanbelio.client.im.activity.ImageAndVideoActivity;
import com.lanbelio.client.im.activity.TransferLordActivity;
import com.lanbelio.client.im.chatfile.ChatFileManageActivity;
import com.lanbelio.client.im.db.NoDisturbDB;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.suke.widget.SwitchButton;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMGroupSelfInfo;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The group page: name and notice, password join, leaving, dismissing, handing over,
 * class-group setting, no-disturb and the chat's pictures, each as the owner or a member gets
 * them from the group's chat. Each test makes its own group; the tall screen lists them all.
 */
@Config(qualifiers = "h1600dp")
public class GroupManageTest extends AppTestCase {

    /** A group that teacher 1101 made on the server for one test, with the given other members. */
    private static String newGroup(String name, String members) {
        // Members are comma-separated account ids, and owner 1101 is added to them, so "1102"
        // makes a group of two and "1001,1002" a group of three; that count then shows in the list
        // entry and the page title. The returned "group" field is the group id used in every later
        // step.
        return serverCall("1101", "api/im/group", "act", "create_group", "owner_id", "1101", "group_name", name,
                "users", members).get("group").getAsString();
    }

    /** Signs in and opens the group page from the contacts' groups and the group's chat title. */
    private static GroupProfileActivity groupPage(String role, String code, String id, String listed, int members) {
        MainActivity main = signInByCode(role, code);
        // The group list is built from the local contacts, so the group must be synced there
        // before it can be tapped.
        waitUntil("the contacts synced", () -> ArtContactDB.getInstance().fetchGroupByID(id) != null);
        // Role "11" has its own contacts screen; every other role gets ArtContactActivity.
        Class<? extends Activity> screen = role.equals("11") ? ArtTeacherContactActivity.class : ArtContactActivity.class;
        Activity contacts = openContacts(main, screen);
        waitUntil("the contacts shown", () -> shows(contacts, "群聊"));
        tap(contacts, "群聊");
        GroupActivity groups = launch(startedActivity(GroupActivity.class));
        tap(groups, listed);
        ChatActivity chat = launch(startedActivity(ChatActivity.class));
        chat.findViewById(R.id.chat_user_info).performClick();
        GroupProfileActivity page = launch(startedActivity(GroupProfileActivity.class));
        // The title carries the member count, for example 2 for a group made with one member, and
        // shows it once the members have loaded.
        waitUntil("the members shown", () -> shows(page, "聊天详情(" + members + ")"));
        return page;
    }

    /** The screen the page started last for a result ends with OK, as it does once saved. */
    private static void answerOk(Activity page) {
        // Takes the next pending start-for-result off the page's queue, so call it once per child
        // screen and only after that screen has finished; the result carries no data.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    private static void done(BaseActivity screen) {
        // Taps the title bar's right text, which is the save action of these screens, then
        // advances so the work it posts runs before the caller checks.
        screen.rightTv.performClick();
        advance(100);
    }

    @Test
    public void theOwnerRenamesTheGroupAndGivesANotice() {
        String id = newGroup("改名群", "1102");
        GroupProfileActivity page = groupPage("11", "B1C2D3E4F5G6H7J8", id, "改名群(2)", 2);
        tap(page, "群聊名称");
        GroupTextInfoChangeActivity name = launch(startedActivity(GroupTextInfoChangeActivity.class));
        EditText box = (EditText) name.findViewById(R.id.edit_et);
        // Spaces alone count as empty, so the input is trimmed before the empty check.
        box.setText("  ");
        done(name);
        assertEquals("内容不能为空", latestToast());
        // An eleven-character name already draws the over-30 toast, so the limit counts more than
        // one unit per character here.
        box.setText("这个名字一共有十一个字");
        done(name);
        assertEquals("群名称过长，不可超过30字符", latestToast());

        box.setText("美术教研组");
        done(name);
        waitUntil("the name saved", name::isFinishing);
        assertEquals("群名修改成功", latestToast());
        // The name screen has finished, so its result can now be handed back, and the page reloads
        // the name.
        answerOk(page);
        waitUntil("the new name shown", () -> shows(page, "美术教研组"));
        assertEquals("美术教研组", serverGroup(id).get("name").getAsString());

        tap(page, "群公告");
        GroupTextInfoChangeActivity notice = launch(startedActivity(GroupTextInfoChangeActivity.class));
        ((EditText) notice.findViewById(R.id.gonggao)).setText("周五交作业");
        done(notice);
        // Sending a notice asks for confirmation first.
        tapInDialog("确定");
        waitUntil("the notice sent", notice::isFinishing);
        answerOk(page);
        waitUntil("the notice shown", () -> shows(page, "周五交作业"));
    }

    @Test
    public void theOwnerOpensJoiningByPassword() {
        String id = newGroup("口令群", "1102");
        GroupProfileActivity page = groupPage("11", "B1C2D3E4F5G6H7J8", id, "口令群(2)", 2);
        ((SwitchButton) page.findViewById(R.id.password_into_group)).setChecked(true);
        waitUntil("the password shown", () -> shows(page, "已开启口令进群，用户可通过输入口令自动加入群聊"));
        // The server makes the password when joining by password is switched on, and the page
        // shows the same six characters.
        String password = serverGroup(id).get("password").getAsString();
        assertEquals(6, password.length());
        assertTrue(shows(page, password));
    }

    @Test
    public void aMemberLeavesTheGroup() {
        String id = newGroup("退群群", "1001,1002");
        GroupProfileActivity page = groupPage("1", "A1B2C3D4E5F6G7H8", id, "退群群(3)", 3);
        tap(page, "退出群聊");
        tapInDialog("确定");
        waitUntil("the page closed", page::isFinishing);
        assertEquals("退出群聊成功", latestToast());
        // The group had three members before the leave and has two after; it also drops out of the
        // local contacts.
        assertEquals("2", serverGroup(id).get("total").getAsString());
        assertNull(ArtContactDB.getInstance().fetchGroupByID(id));
    }

    @Test
    public void theOwnerDismissesTheGroup() {
        String id = newGroup("解散群", "1102");
        GroupProfileActivity page = groupPage("11", "B1C2D3E4F5G6H7J8", id, "解散群(2)", 2);
        tap(page, "解散群聊");
        tapInDialog("确定");
        waitUntil("the page closed", page::isFinishing);
        assertEquals("解散群聊成功", latestToast());
        // Dismissing removes the group both on the server and in the IM SDK.
        assertNull(serverGroup(id));
        assertNull(TIMGroupManager.getInstance().getGroup(id));
    }

    @Test
    public void theOwnerHandsTheGroupToAnotherTeacher() {
        String id = newGroup("转让群", "1102,1001");
        GroupProfileActivity page = groupPage("11", "B1C2D3E4F5G6H7J8", id, "转让群(3)", 3);
        tap(page, "群主管理权转让");
        TransferLordActivity transfer = launch(startedActivity(TransferLordActivity.class));
        waitUntil("the teachers listed", () -> shows(transfer, "刘老师"));
        tap(transfer, "刘老师");
        tapInDialog("确定");
        waitUntil("the owner changed", transfer::isFinishing);
        assertEquals("群主转让成功", latestToast());
        // The teacher tapped by name is account 1102, who is now the owner.
        assertEquals("1102", serverGroup(id).get("owner_account").getAsString());
        answerOk(page);
        // After the handover, the page reloads as a member's page, which offers leaving.
        waitUntil("the page of a member", () -> shows(page, "退出群聊"));
    }

    @Test
    public void theOwnerMakesItAClassGroupOfACampus() {
        String id = newGroup("校区群", "1102");
        GroupProfileActivity page = groupPage("11", "B1C2D3E4F5G6H7J8", id, "校区群(2)", 2);
        // A new group starts out as not a class group.
        assertTrue(shows(page, "否"));
        tap(page, "班级群");
        IMClassGroupActivity setting = launch(startedActivity(IMClassGroupActivity.class));
        setting.findViewById(R.id.rb_class_group_yes).performClick();
        waitUntil("the campuses listed", () -> shows(setting, "西校区"));
        tap(setting, "西校区");
        done(setting);
        waitUntil("the setting saved", setting::isFinishing);
        assertEquals("设置群聊成功", latestToast());
        JsonObject group = serverGroup(id);
        // Picking 西校区 stores its campus id 302 and a positive class id.
        assertEquals("302", group.get("campus_id").getAsString());
        assertTrue(Integer.parseInt(group.get("class_id").getAsString()) > 0);

        answerOk(page);
        waitUntil("a class group of the campus", () -> shows(page, "是") && shows(page, "西校区"));
    }

    @Test
    public void aMemberMutesTheGroup() {
        String id = newGroup("免打扰群", "1001");
        GroupProfileActivity page = groupPage("1", "A1B2C3D4E5F6G7H8", id, "免打扰群(2)", 2);
        ((SwitchButton) page.findViewById(R.id.disturb)).setChecked(true);
        // Exactly one no-disturb record is stored locally for the group.
        waitUntil("no-disturb stored", () -> NoDisturbDB.getInstance().fetchNoDisturbDBs().size() == 1);
        // A one-element array lets the anonymous callback hand its value to the lambda below,
        // which can only read an effectively final variable.
        final TIMGroupReceiveMessageOpt[] opt = new TIMGroupReceiveMessageOpt[1];
        TIMGroupManager.getInstance().getSelfInfo(id, new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMGroupSelfInfo info) {
                opt[0] = info.getRecvMsgOption();
            }
        });
        waitUntil("the IM setting read", () -> opt[0] != null);
        // No-disturb reaches the IM SDK as receiving messages without a notification.
        assertEquals(TIMGroupReceiveMessageOpt.ReceiveNotNotify, opt[0]);
    }

    @Test
    public void theGroupsPicturesAreAmongItsFiles() throws Exception {
        String id = newGroup("相册群", "1102");
        GroupProfileActivity page = groupPage("11", "B1C2D3E4F5G6H7J8", id, "相册群(2)", 2);
        // A 40 by 30 picture file in the app's cache, whose path the image element then uses.
        File picture = picture(new File(page.getCacheDir(), "work.png"), 40, 30);
        TIMImageElem image = new TIMImageElem();
        image.setPath(picture.getPath());
        TIMMessage message = new TIMMessage();
        message.addElement(image);
        // Delivered as a group message from member 1102, as though another device had sent it.
        TIMManager.getInstance().deliver(TIMConversationType.Group, id, "1102", message);
        advance(100);

        tap(page, "查看聊天文件");
        ChatFileManageActivity files = launch(startedActivity(ChatFileManageActivity.class));
        RecyclerView grid = (RecyclerView) files.findViewById(R.id.recyclerView);
        // The grid holds another item ahead of the picture, so the picture shows once there is
        // more than one item and sits at position 1.
        waitUntil("the picture listed", () -> grid.getAdapter().getItemCount() > 1);
        advance(100);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping the picture opens the picture and video viewer.
        startedActivity(ImageAndVideoActivity.class);
    }
}
