/*
 * Checks circle notices that arrive through the chat layer. notice builds the JSON of a comment or
 * like notice and delivers it as a custom message from the circle's system account; openNotices
 * waits for the timeline header to show the count, taps the bar and returns the notice list. Each
 * test first changes the post on the server and then delivers the matching notice, so that opening
 * the post finds the state the notice describes. Listing the notices clears the bar, and a deleted
 * post makes the detail screen toast and close.
 */
package com.lanbelio.client.circle;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.lanbelio.client.R;
import com.lanbelio.client.ui.activity.CircleActivity;
import com.lanbelio.client.ui.activity.CircleDetailActivity;
import com.lanbelio.client.ui.activity.FriendCircleMessageListActivity;
import com.lanbelio.client.ui.adapter.viewholder.CircleDetailCommentViewHolder;
import com.lanbelio.client.ui.adapter.viewholder.HeaderViewHolder;
import com.lanbelio.client.view.CircleCommentInput;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import org.junit.Test;

/**
 * The circle notices that the chat layer brings (the timeline's notice bar, the notice list,
 * read once listed) and one post opened from a notice through topicDetail.
 */
public class CircleDetailTest extends CircleTestCase {

    /**
     * What the circle's system account pushes through the chat service to a post's owner when
     * someone comments on it or likes it; the post is a text one, with the empty ext that such
     * posts carry.
     */
    private static void notice(String tag, String tid, String mid, int from, int owner, String text, String topicText) throws Exception {
        // The JSON is built by concatenation without escaping, so text and topicText must not hold
        // quotes or backslashes; the uids go in as numbers and the ids as strings. The topic's own
        // mid is tid: for the first test that gives COMMENT_PUB, tid 6010, uid 1002, tuid 1001.
        String json = "{\"tag\":\"" + tag + "\",\"tid\":\"" + tid + "\",\"mid\":\"" + mid + "\",\"uid\":" + from
                + ",\"tuid\":" + owner + ",\"text\":\"" + text + "\",\"create_at\":" + System.currentTimeMillis()
                + ",\"topic\":{\"mid\":\"" + tid + "\",\"uid\":" + owner + ",\"type\":\"NORMAL\",\"text\":\"" + topicText + "\",\"ext\":{\"pic\":[]}}}";
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes("UTF-8"));
        message.addElement(elem);
        // Sender and peer are both the system account in a one-to-one conversation, and the
        // payload is the UTF-8 bytes of the JSON.
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "pyqadmin", "pyqadmin", message);
    }

    private static FriendCircleMessageListActivity openNotices(CircleActivity circle) {
        RecyclerView list = (RecyclerView) circle.findViewById(R.id.recyclerView);
        // Row 0 of the timeline is the header, and its message bar stays hidden until a notice
        // arrives.
        waitUntil("the notice bar", () -> ((HeaderViewHolder) row(list, 0)).msg_ll.isShown());
        HeaderViewHolder header = row(list, 0);
        // A single delivered notice gives a count of one in the bar.
        assertEquals("1条新消息", header.num.getText().toString());
        header.msg_ll.performClick();
        return launchNext();
    }

    @Test
    public void aCommentNoticeIsListedOnceReadAndOpensThePost() throws Exception {
        CircleActivity circle = openCircle("1", "13800000001", "1234");
        // The comment is first posted on the server as user 1002, and the mid it returns is put in
        // the notice so that the notice points at a real comment.
        String mid = server("1002", "act", "pubComment", "tid", "6010", "text", "真棒").get("mid").getAsString();
        notice("COMMENT_PUB", "6010", mid, 1002, 1001, "真棒", "速写本又画满了");

        FriendCircleMessageListActivity notices = openNotices(circle);
        RecyclerView listed = (RecyclerView) notices.findViewById(R.id.recyclerView);
        View item = row(listed, 0).itemView;
        assertThat(texts(item), containsString("李小红"));
        assertThat(texts(item), containsString("真棒"));
        assertThat(texts(item), containsString("速写本又画满了"));
        RecyclerView timeline = (RecyclerView) circle.findViewById(R.id.recyclerView);
        // Opening the list marks the notice as read, and that must hide the bar on the timeline,
        // which is still open.
        waitUntil("the bar to go once read", () -> !((HeaderViewHolder) row(timeline, 0)).msg_ll.isShown());

        item.performClick();
        CircleDetailActivity detail = launchNext();
        RecyclerView shown = (RecyclerView) detail.findViewById(R.id.recyclerView);
        // The adapter may still be null while the post loads, so the wait checks it before reading
        // any text.
        waitUntil("the post", () -> shown.getAdapter() != null && texts(shown).contains("速写本又画满了"));
        assertThat(texts(shown), containsString("真棒"));

        // a reply to that comment, then a plain comment typed without tapping any
        ((CircleDetailCommentViewHolder) row(shown, 2)).commentList.getChildAt(0).performClick();
        // Tapping the first comment in row 2 makes the next send a reply, with the commenter in
        // the hint; the send after that is a plain comment.
        CircleCommentInput input = (CircleCommentInput) detail.findViewById(R.id.input_view);
        assertEquals("回复李小红", input.editText.getHint().toString());
        input.editText.setText("谢谢");
        input.btnSend.performClick();
        waitUntil("the reply", () -> texts(shown).contains("谢谢"));
        input.editText.setText("下周再画一本");
        input.btnSend.performClick();
        waitUntil("the comment", () -> texts(shown).contains("下周再画一本"));
        // On the server, the reply (comment 1) carries the first comment's mid as pid, while
        // comment 2 has no pid, so the reply target does not carry over to the next send.
        JsonArray comments = onServer("6010").getAsJsonArray("comment");
        assertEquals(mid, comments.get(1).getAsJsonObject().get("pid").getAsString());
        assertFalse(comments.get(2).toString(), comments.get(2).getAsJsonObject().has("pid"));
    }

    @Test
    public void aNoticeOfAPostSinceDeletedSaysSoAndCloses() throws Exception {
        CircleActivity circle = openCircle("1", "13800000001", "1234");
        // The like is made on the server, its mid is read back for the notice, and the owner then
        // deletes the post, so the notice refers to a post that is gone.
        server("1002", "act", "support", "tid", "6006", "type", "1");
        String mid = onServer("6006").getAsJsonArray("support").get(0).getAsJsonObject().get("mid").getAsString();
        notice("SUPPORT_PUB", "6006", mid, 1002, 1001, "", "美术馆参观记");
        server("1001", "act", "delTopic", "mid", "6006");

        FriendCircleMessageListActivity notices = openNotices(circle);
        row((RecyclerView) notices.findViewById(R.id.recyclerView), 0).itemView.performClick();
        CircleDetailActivity detail = launchNext();
        waitUntil("the message", () -> "该内容已被删除".equals(latestToast()));
        // The screen closes a little after the toast, and 600 ms lets that delay pass.
        advance(600);
        assertTrue(detail.isFinishing());
    }
}
