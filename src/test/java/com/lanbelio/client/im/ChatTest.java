/*
 * Exercises one-to-one and group chats through ImTestCase. Incoming messages are injected with
 * TIMManager.deliver, and the messages tab is read as row texts through conversations(tab).
 * openConversation hands back an ActivityController, so a test can pause, stop and destroy a chat
 * and then check what the tab shows. The tests cover text with faces, pictures from the picker and
 * the camera with their size and existence checks, voice recording, mentions and mutes, and the
 * long-press menu. They also cover drafts, the more panel by role, big faces, short video and
 * history paging. Where the host makes no media, helpers such as recordingLeftBy write the files a
 * device would leave.
 */
package com.lanbelio.client.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CollectResult;
import com.lanbelio.client.contacts.activity.HintUserFunctionActivity;
import com.lanbelio.client.im.activity.GroupProfileActivity;
import com.lanbelio.client.im.activity.ImageAndVideoActivity;
import com.lanbelio.client.im.activity.UserSettingProfileActivity;
import com.lanbelio.client.im.emoj.custom.CustomFaceAdapter;
import com.lanbelio.client.im.emoj.custom.CustomFaceConversionUtil;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.im.model.message.VideoMessage;
import com.lanbelio.client.im.model.message.VoiceMessage;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Chatting one to one and in groups, from the messages tab.
 */
public class ChatTest extends ImTestCase {

    @Test
    public void receivedAndSentMessagesShowInTheChatAndNewestFirstOnTheMessagesTab() {
        // The last argument is the IM user id that the session signs in with.
        MainActivity main = startAndSignIn("1", "13800000001", "1234", "1001");
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "1002", "1002", text("你好"));
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "1101", "1101", text("明天交作业"));
        RecyclerView tab = messagesTab(main);
        // Two senders give two conversation rows.
        waitUntil("both conversations", () -> tab.getChildCount() == 2);
        List<String> before = conversations(tab);
        // The most recent conversation comes first, and row texts are joined with "|".
        assertTrue(before.toString(), before.get(0).contains("陈老师|明天交作业|"));
        assertTrue(before.toString(), before.get(1).contains("李小红|你好|"));

        ChatActivity chat = openConversation(tab, "李小红").get();
        ListView list = (ListView) chat.findViewById(R.id.list);
        waitUntil("the title", () -> "李小红".contentEquals(((TextView) chat.findViewById(R.id.chat_name)).getText()));
        // A received message shows on the left panel.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.leftPanel).getVisibility());
        assertTrue(rows(list).get(0).contains("你好|"));

        EditText input = (EditText) chat.findViewById(R.id.input);
        input.setText("好的");
        // The cursor is moved to the end so that the face code lands after the typed text.
        input.setSelection(input.length());
        chat.findViewById(R.id.btnEmoticon).performClick();
        advance(100);
        GridView faces = (GridView) ((ViewPager) chat.findViewById(R.id.vp_contains)).getChildAt(0);
        // The first face of the first page adds its code at the cursor, which gives 好的[笑].
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        assertEquals("好的[笑]", input.getText().toString());
        chat.findViewById(R.id.btn_send).performClick();
        waitUntil("the sent text", () -> list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.rightPanel).getVisibility());
        assertTrue(rows(list).get(1).contains("好的[笑]|"));
        // Sending clears the input.
        assertEquals("", input.getText().toString());

        chat.findViewById(R.id.chat_user_info).performClick();
        Intent profile = nextStarted();
        assertEquals(UserSettingProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1002", profile.getStringExtra("userID"));

        List<String> after = conversations(tab);
        // After the send, this chat moves to the top with the sent text as its preview.
        assertTrue(after.toString(), after.get(0).contains("李小红|好的[笑]|"));
        assertTrue(after.toString(), after.get(1).contains("陈老师|"));
    }

    @Test
    public void picturesFromThePickerAndTheCameraAreSentAndTooLargeOrMissingOnesRefused() throws Exception {
        MainActivity main = startAndSignIn("0", "13900000002", "2222", "2002");
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "1102", "1102", text("请发作品照片"));
        RecyclerView tab = messagesTab(main);
        waitUntil("the conversation", () -> tab.getChildCount() == 1);
        ChatActivity chat = openConversation(tab, "刘老师").get();
        ListView list = (ListView) chat.findViewById(R.id.list);
        waitUntil("the history", () -> list.getAdapter().getCount() == 1);

        chat.findViewById(R.id.btn_add).performClick();
        tapTool(chat, "照片");
        Intent picker = nextStarted();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 10 * 1024 * 1024 + 1 = 10485761 bytes, one byte over the 10 MiB limit, so the
            // picture is refused.
            f.setLength(10 * 1024 * 1024 + 1);
        }
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, picked(big));
        assertEquals("文件过大，无法发送", latestToast());
        // This file is never created, so the chat reports it as missing.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, picked(new File(big.getParent(), "gone.jpg")));
        assertEquals("文件不存在", latestToast());
        // picture writes a 40 x 30 image that is small enough to be sent.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, picked(picture(new File(big.getParent(), "work.png"), 40, 30)));
        waitUntil("the picked picture", () -> list.getAdapter().getCount() == 2);

        // Camera and photo helpers stand in for the device camera so that 拍照 returns a picture.
        hostCamera();
        tapTool(chat, "拍照");
        takePhoto(chat);
        waitUntil("the photo", () -> list.getAdapter().getCount() == 3);
        assertTrue(list.getAdapter().getItem(1) instanceof ImageMessage);
        assertTrue(list.getAdapter().getItem(2) instanceof ImageMessage);
        // The camera picture must not be marked as failed to send.
        assertFalse(((ImageMessage) list.getAdapter().getItem(2)).isSendFail());

        assertTrue(conversations(tab).get(0).contains("刘老师|[图片]|"));
    }

    @Test
    public void aTooShortVoiceIsRefusedAndARecordingIsSentButNotForwarded() throws Exception {
        MainActivity main = startAndSignIn("1", "13800000004", "4567", "1004");
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "1001", "1001", text("在吗"));
        RecyclerView tab = messagesTab(main);
        waitUntil("the conversation", () -> tab.getChildCount() == 1);
        ChatActivity chat = openConversation(tab, "王小明").get();
        ListView list = (ListView) chat.findViewById(R.id.list);
        waitUntil("the history", () -> list.getAdapter().getCount() == 1);

        chat.findViewById(R.id.btn_voice).performClick();
        View talk = chat.findViewById(R.id.voice_panel);
        touch(talk, MotionEvent.ACTION_DOWN);
        touch(talk, MotionEvent.ACTION_UP);
        // A press released at once is too short, and nothing is added to the list.
        assertEquals("说话时间太短", latestToast());
        assertEquals(1, list.getAdapter().getCount());

        touch(talk, MotionEvent.ACTION_DOWN);
        advance(2000);
        // The recorder's file must exist before release, because the host's recorder writes
        // nothing.
        recordingLeftBy(chat);
        // Sliding the finger 200 px up before release cancels the recording, so the list stays at
        // one row.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, -200, 0));
        touch(talk, MotionEvent.ACTION_UP);
        advance(100);
        assertEquals(1, list.getAdapter().getCount());

        touch(talk, MotionEvent.ACTION_DOWN);
        // A 3000 ms hold is shown as a duration of 3 seconds.
        advance(3000);
        recordingLeftBy(chat);
        touch(talk, MotionEvent.ACTION_UP);
        waitUntil("the voice message", () -> list.getAdapter().getCount() == 2);
        assertTrue(list.getAdapter().getItem(1) instanceof VoiceMessage);
        assertTrue(rows(list).get(1).contains("3 ''"));
        assertTrue(conversations(tab).get(0).contains("王小明|[语音]|"));

        // Forwarding a voice message is refused as soon as a target is chosen.
        longPressMenu(list, 1, "转发");
        ForwardActivity forward = launch(nextStarted());
        RecyclerView targets = (RecyclerView) forward.findViewById(R.id.conversation_list);
        advance(100);
        targets.getChildAt(2).performClick();
        assertEquals("消息错误，不能转发", latestToast());
        advance(100);
        // The refusal closes any dialog that is still open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void groupChatMentionsAMemberAndFollowsTheMute() {
        MainActivity main = startAndSignIn("1", "13800000002", "2345", "1002");
        // Group delivery takes the group id as the conversation and names the sender separately.
        TIMManager.getInstance().deliver(TIMConversationType.Group, "@TGS#401", "1101", text("同学们好"));
        RecyclerView tab = messagesTab(main);
        waitUntil("the group conversation", () -> tab.getChildCount() == 1);
        ChatActivity chat = openConversation(tab, "素描一班").get();
        ListView list = (ListView) chat.findViewById(R.id.list);
        // A group chat's title adds the member count.
        waitUntil("the title with the member count",
                () -> "素描一班(5)".contentEquals(((TextView) chat.findViewById(R.id.chat_name)).getText()));
        assertTrue(rows(list).get(0).contains("陈老师|同学们好|"));

        EditText input = (EditText) chat.findViewById(R.id.input);
        input.setText("请看");
        input.setSelection(2);
        // Typing @ inside the text opens the member picker, which is the next started activity.
        input.getText().insert(2, "@");
        Intent pick = nextStarted();
        HintUserFunctionActivity members = launch(pick);
        RecyclerView memberList = (RecyclerView) members.findViewById(R.id.rl_mul_selected_contacts);
        waitUntil("the members", () -> memberList.getChildCount() > 0);
        advance(100);
        // Taps the row whose text starts with the wanted name.
        for (int i = 0; i < memberList.getChildCount(); i++) {
            if (texts(memberList.getChildAt(i)).startsWith("陈老师|")) {
                memberList.getChildAt(i).findViewById(R.id.rl_item).performClick();
            }
        }
        // The picker's result is fed back by hand, because no real activity stack returns it.
        shadowOf(chat).receiveResult(pick, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        advance(100);
        // The mention is inserted at the cursor, followed by a space.
        assertEquals("请看@陈老师 ", input.getText().toString());
        waitUntil("the keyboard for the rest of the text",
                () -> shadowOf((InputMethodManager) chat.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        chat.findViewById(R.id.btn_send).performClick();
        waitUntil("the mention", () -> list.getAdapter().getCount() == 2);
        assertTrue(rows(list).get(1).contains("请看@陈老师 |"));
        CustomMessage mention = (CustomMessage) list.getAdapter().getItem(1);
        assertEquals(22, mention.customBean.msgType);
        // A mention goes out as a custom message of type 22 that lists the mentioned member's id.
        assertEquals(Arrays.asList("1101"), mention.customBean.getHintUserIds());

        // 600 seconds of silence is shown as about 10 minutes.
        TIMGroupManager.getInstance().setMemberSilence("@TGS#401", "1002", 600);
        View gag = chat.findViewById(R.id.gag_info);
        waitUntil("the mute notice", gag::isShown);
        assertEquals("禁言中(约10分钟后解禁)", ((TextView) gag).getText().toString());
        input.setText("还能说话吗");
        chat.findViewById(R.id.btn_send).performClick();
        waitUntil("the refusal", () -> "你已被禁言".equals(latestToast()));
        // The refused send still adds a row, and the third row is a notice that the user is muted.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(rows(list).get(2).contains("李小红被禁言"));

        chat.findViewById(R.id.chat_user_info).performClick();
        Intent profile = nextStarted();
        assertEquals(GroupProfileActivity.class.getName(), profile.getComponent().getClassName());
    }

    @Test
    public void aStudentInAGroupWhoseInfoMutesStudentsGetsTheNoticeInsteadOfTheInput() {
        MainActivity main = startAndSignIn("1", "13800000004", "4567", "1004");
        TIMManager.getInstance().deliver(TIMConversationType.Group, "@TGS#402", "1102", text("色彩课改到周六"));
        RecyclerView tab = messagesTab(main);
        waitForConversation(tab, "色彩二班");
        ChatActivity chat = openConversation(tab, "色彩二班").get();
        View gag = chat.findViewById(R.id.gag_info);
        waitUntil("the mute notice", gag::isShown);
        // Here the mute comes from the group's info for students, not from a per-member silence,
        // and the notice has no time.
        assertEquals("禁言中", ((TextView) gag).getText().toString());
    }

    @Test
    public void longPressCopiesCollectsDeletesAndRefusesAnUnsentMessage() throws Exception {
        MainActivity main = startAndSignIn("0", "13900000001", "1111", "2001");
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "1101", "1101", text("周五开家长会"));
        RecyclerView tab = messagesTab(main);
        waitUntil("the conversation", () -> tab.getChildCount() == 1);
        ActivityController<ChatActivity> controller = openConversation(tab, "陈老师");
        ChatActivity chat = controller.get();
        ListView list = (ListView) chat.findViewById(R.id.list);
        waitUntil("the history", () -> list.getAdapter().getCount() == 1);

        longPressMenu(list, 0, "复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the message text on the clipboard.
        assertEquals("周五开家长会", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", latestToast());

        chat.findViewById(R.id.btn_add).performClick();
        tapTool(chat, "照片");
        shadowOf(chat).receiveResult(nextStarted(), Activity.RESULT_OK, picked(picture(new File(chat.getCacheDir(), "homework.png"), 40, 30)));
        waitUntil("the picture", () -> list.getAdapter().getCount() == 2);
        longPressMenu(list, 1, "收藏");
        waitUntil("the collection", () -> "收藏成功".equals(latestToast()));
        CollectResult held = Api.getInstance().getCollect(1, 15, 0).toBlocking().first();
        // A collected chat picture has type 11, and its fromuid is the IM id the test signed in
        // with.
        assertEquals(11, held.list.get(0).type);
        assertEquals("2001", held.list.get(0).fromuid);

        longPressMenu(list, 1, "删除");
        advance(100);
        // Deleting removes the picture row and leaves the received text.
        assertEquals(1, list.getAdapter().getCount());
        chat.findViewById(R.id.back_image).performClick();
        // Once the chat is destroyed, the tab's preview falls back to the remaining text.
        controller.pause().stop().destroy();
        assertTrue(conversations(tab).get(0).contains("陈老师|周五开家长会|"));

        TIMManager.getInstance().deliver(TIMConversationType.Group, "@TGS#401", "1101", text("请家长留意"));
        // The user is removed from the group, so the next send there fails.
        TIMGroupManager.getInstance().removeMembers("@TGS#401", Arrays.asList("2001"));
        waitUntil("the group conversation", () -> tab.getChildCount() == 2);
        ChatActivity group = openConversation(tab, "素描一班").get();
        ListView groupList = (ListView) group.findViewById(R.id.list);
        waitUntil("the group history", () -> groupList.getAdapter().getCount() == 2);
        ((EditText) group.findViewById(R.id.input)).setText("收到");
        group.findViewById(R.id.btn_send).performClick();
        waitUntil("the failed send", () -> groupList.getAdapter().getCount() == 3
                && ((Message) groupList.getAdapter().getItem(2)).isSendFail());
        assertEquals(View.VISIBLE, row(groupList, 2).findViewById(R.id.sendError).getVisibility());
        longPressMenu(groupList, 2, "转发");
        assertEquals("消息未发送成功，不能转发", latestToast());
        // Forwarding an unsent message starts nothing.
        assertEquals(null, nextStarted());
        longPressMenu(groupList, 2, "收藏");
        assertEquals("消息未发送成功，不能收藏", latestToast());
    }

    @Test
    public void aDraftStaysWithItsConversation() {
        startApp();
        MainActivity main = signInByCode("11", "C9D8E7F6G5H4J3K2");
        // Waits until the IM session is signed in before any message is delivered.
        waitForIm("1102");
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "1004", "1004", text("老师好"));
        RecyclerView tab = messagesTab(main);
        waitForConversation(tab, "赵小刚");
        ActivityController<ChatActivity> chat = openConversation(tab, "赵小刚");
        ((EditText) chat.get().findViewById(R.id.input)).setText("作业明天");
        chat.get().findViewById(R.id.back_image).performClick();
        // Destroying the chat stores the unsent input as a draft, which the tab shows with a [草稿]
        // prefix.
        chat.pause().stop().destroy();
        assertTrue(conversations(tab).toString().contains("赵小刚|[草稿]作业明天|"));

        ChatActivity again = openConversation(tab, "赵小刚").get();
        // Reopening the chat puts the draft back into the input.
        assertEquals("作业明天", ((EditText) again.findViewById(R.id.input)).getText().toString());
    }

    @Test
    public void theMorePanelFollowsTheRoleAndABigFaceIsSent() {
        startApp();
        MainActivity main = signInByCode("11", "B1C2D3E4F5G6H7J8");
        waitForIm("1101");
        TIMManager.getInstance().deliver(TIMConversationType.Group, "@TGS#403", "1102", text("教研会改到三点"));
        RecyclerView tab = messagesTab(main);
        waitForConversation(tab, "教师群");
        ChatActivity chat = openConversation(tab, "教师群").get();
        ListView list = (ListView) chat.findViewById(R.id.list);
        waitUntil("the history", () -> list.getAdapter().getCount() == 1);

        chat.findViewById(R.id.btn_add).performClick();
        tapTool(chat, "点名");
        // Roll call is refused outside a class group, and voice call is not yet available; neither
        // one starts an activity.
        assertEquals("请在班级群中使用点名", latestToast());
        tapTool(chat, "语音通话");
        assertEquals("抱歉！功能暂未正式上线。", latestToast());
        assertEquals(null, nextStarted());

        chat.findViewById(R.id.btnEmoticon).performClick();
        ViewPager pages = (ViewPager) chat.findViewById(R.id.vp_contains);
        // The pager is moved to the page index given by the first face category's mCount.
        int firstBigFacePage = CustomFaceConversionUtil.getInstace().getFaceCate(0).mCount;
        pages.setCurrentItem(firstBigFacePage, false);
        advance(100);
        GridView faces = null;
        // The pager keeps only some pages as children, so the test searches for the one backed by
        // CustomFaceAdapter.
        for (int i = 0; i < pages.getChildCount(); i++) {
            GridView page = (GridView) pages.getChildAt(i);
            if (page.getAdapter() instanceof CustomFaceAdapter) {
                faces = page;
            }
        }
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        waitUntil("the big face", () -> list.getAdapter().getCount() == 2);
        CustomMessage bigFace = (CustomMessage) list.getAdapter().getItem(1);
        // A big face is sent as a custom message of type 20, and the tab shows the face's name as
        // the preview.
        assertEquals(20, bigFace.customBean.msgType);
        assertTrue(conversations(tab).toString().contains("教师群|" + bigFace.customBean.faceName + "|"));
    }

    @Test
    public void aShortVideoIsRecordedSentAndOpensInTheViewer() throws Exception {
        startApp();
        MainActivity main = signInByCode("11", "C9D8E7F6G5H4J3K2");
        waitForIm("1102");
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "1001", "1001", text("老师，想看示范"));
        RecyclerView tab = messagesTab(main);
        waitForConversation(tab, "王小明");
        ChatActivity chat = openConversation(tab, "王小明").get();
        ListView list = (ListView) chat.findViewById(R.id.list);
        waitUntil("the history", () -> list.getAdapter().getCount() == 1);

        hostVideoCamera();
        chat.findViewById(R.id.btn_add).performClick();
        tapTool(chat, "小视频");
        // Records a clip through the hosted video camera and sends it.
        recordVideo(chat);
        waitUntil("the video message", () -> list.getAdapter().getCount() == 2);
        assertTrue(list.getAdapter().getItem(1) instanceof VideoMessage);
        assertFalse(((Message) list.getAdapter().getItem(1)).isSendFail());

        row(list, 1).findViewById(R.id.rightMessageNoBubble).performClick();
        Intent viewer = nextStarted();
        assertEquals(ImageAndVideoActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer opens on the first media item of the chat.
        assertEquals(0, viewer.getIntExtra("position", -1));
        assertTrue(conversations(tab).toString().contains("王小明|[视频]|"));
    }

    @Test
    public void olderMessagesLoadAPageAtATimeAtTheTop() {
        startApp();
        MainActivity main = signInByCode("11", "B1C2D3E4F5G6H7J8");
        waitForIm("1101");
        // 25 messages are delivered, and the first page shows the newest 20 of them, numbers 6 to
        // 25.
        for (int i = 1; i <= 25; i++) {
            TIMManager.getInstance().deliver(TIMConversationType.C2C, "1102", "1102", text("第" + i + "条"));
        }
        RecyclerView tab = messagesTab(main);
        waitForConversation(tab, "刘老师");
        ChatActivity chat = openConversation(tab, "刘老师").get();
        ListView list = (ListView) chat.findViewById(R.id.list);
        waitUntil("the newest page", () -> list.getAdapter().getCount() == 20);
        assertTrue(rows(list).get(0).contains("第6条|"));
        assertTrue(rows(list).get(19).contains("第25条|"));

        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // A scroll that shows the top row and then comes to rest loads the next older page, which
        // brings the count to 25.
        scroll.onScroll(list, 0, 5, 20);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("the older page", () -> list.getAdapter().getCount() == 25);
        assertTrue(rows(list).get(0).contains("第1条|"));
    }

    /** Writes what the recorder leaves when it stops: MediaRecorder under the host writes none. */
    private static void recordingLeftBy(ChatActivity chat) throws Exception {
        // The chat's recorder is private, so the file path it will read is taken through
        // reflection.
        java.lang.reflect.Field field = ChatActivity.class.getDeclaredField("recorder");
        field.setAccessible(true);
        String path = ((com.lanbelio.client.im.utils.RecorderUtil) field.get(chat)).getFilePath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Writes 1600 bytes so the recording file is not empty.
            out.write(new byte[1600]);
        }
    }

    private static void touch(View view, int action) {
        // All touches use time 0 and the point (5, 5), which lies inside the voice panel.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
    }
}
