/*
 * Exercises CircleActivity's timeline while signed in as a given role and phone. Each test finds a
 * post's row by its id with rowFor or rowOf, taps its buttons, popup or dialogs, then waits for
 * the list to change and checks the stored post through onServer or server. Rows are looked up
 * again after each change, since a holder found earlier may no longer show that post, and list
 * reads the RecyclerView from the activity on every call.
 */
package com.lanbelio.client.circle;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.lanbelio.client.R;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.im.activity.VideoActivity;
import com.lanbelio.client.ui.activity.CircleActivity;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.adapter.CircleViewHolder;
import com.lanbelio.client.view.CircleCommentInput;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import org.junit.Test;

/**
 * The circle's timeline from the discover tab: posts from the server, paging, refresh and the
 * cache, likes, comments, deletions, the cover, media, forwarding, and what a barred student gets.
 */
public class CircleTest extends CircleTestCase {

    private static RecyclerView list(Activity circle) {
        return (RecyclerView) circle.findViewById(R.id.recyclerView);
    }

    @Test
    public void likeUnlikeAndCommentReachTheServerAndShowOnThePost() {
        // This account is user 1002 on the server, the uid looked for in the post's support list.
        CircleActivity circle = openCircle("1", "13800000002", "2345");
        CircleViewHolder row = rowFor(list(circle), "6011");
        assertThat(texts(row.itemView), containsString("欢迎新同学加入"));

        row.snsBtn.performClick();
        // The popup's like item likes the post; after that the same popup offers the cancel item,
        // so the row is fetched again before the second tap.
        tap(row.snsPopupWindow.getContentView(), "赞");
        waitUntil("the like", () -> texts(rowFor(list(circle), "6011").praiseListView).contains("李小红"));
        assertThat(onServer("6011").getAsJsonArray("support").toString(), containsString("\"uid\":1002"));
        row = rowFor(list(circle), "6011");
        row.snsBtn.performClick();
        tap(row.snsPopupWindow.getContentView(), "取消");
        // With no likes left, the praise list is hidden.
        waitUntil("the unlike", () -> rowFor(list(circle), "6011").praiseListView.getVisibility() == View.GONE);
        assertThat(onServer("6011").getAsJsonArray("support").toString(), not(containsString("\"uid\":1002")));
        row = rowFor(list(circle), "6011");

        row.snsBtn.performClick();
        tap(row.snsPopupWindow.getContentView(), "评论");
        CircleCommentInput input = (CircleCommentInput) circle.findViewById(R.id.input_view);
        input.editText.setText("好看");
        input.btnSend.performClick();
        // The comment shows as the name, a colon and the text, and commentOnServer checks that
        // post 6011 stored it.
        waitUntil("the comment", () -> texts(rowFor(list(circle), "6011").commentList).contains("李小红: 好看"));
        assertTrue(commentOnServer("6011", "好看"));
    }

    @Test
    public void replyToACommentThenDeleteItAfterChoosing() {
        CircleActivity circle = openCircle("0", "13900000001", "1111");
        // Tapping the first comment of post 6007 sets the input to reply to its author, and the
        // reply is stored with that comment's id, 6107, as pid.
        rowFor(list(circle), "6007").commentList.getChildAt(0).performClick();
        CircleCommentInput input = (CircleCommentInput) circle.findViewById(R.id.input_view);
        assertEquals("回复王小明", input.editText.getHint().toString());
        input.editText.setText("继续加油");
        input.btnSend.performClick();
        waitUntil("the reply", () -> texts(rowFor(list(circle), "6007").commentList).contains("王建国 回复 王小明: 继续加油"));
        JsonObject reply = onServer("6007").getAsJsonArray("comment").get(1).getAsJsonObject();
        assertEquals("6107", reply.get("pid").getAsString());

        // The reply is now the second comment; tapping one's own comment opens a dialog with a
        // delete choice instead of starting a reply.
        rowFor(list(circle), "6007").commentList.getChildAt(1).performClick();
        tapInDialog("删除评论");
        waitUntil("the deletion", () -> !texts(rowFor(list(circle), "6007").commentList).contains("继续加油"));
        assertFalse(commentOnServer("6007", "继续加油"));
    }

    @Test
    public void deletingOwnPostAsksFirst() {
        CircleActivity circle = openCircle("1", "13800000001", "1234");
        CircleViewHolder own = rowFor(list(circle), "6010");
        // The delete button first asks; the post leaves the list and the server only after the
        // confirm choice.
        own.deleteBtn.performClick();
        tapInDialog("确定");
        waitUntil("the post to go", () -> rowOf(list(circle), "6010") == -1);
        assertNull(onServer("6010"));
    }

    @Test
    public void morePagesLoadAndComeBackFromTheCache() {
        CircleActivity circle = openCircle("1", "13800000001", "1234");
        // Post 6001 is not on the first page; loading more brings it in below the header.
        assertEquals(-1, rowOf(list(circle), "6001"));
        ((ArtLiveSwipeToLoadView) circle.findViewById(R.id.swipeToLoadView)).setLoadingMore(true);
        waitUntil("the next page", () -> rowOf(list(circle), "6001") > 0);
        int rows = list(circle).getAdapter().getItemCount();
        assertThat(texts(rowFor(list(circle), "6001").itemView), containsString("今天的素描作业完成啦"));

        // leaving and coming back within three minutes shows the pages kept, before any answer
        circleScreen.pause().stop().destroy();
        // After the first screen is destroyed, a new CircleActivity for user 1001 is read right
        // after launch, with no wait, and must show as many rows as were loaded before.
        CircleActivity again = launch(new Intent(circle, CircleActivity.class).putExtra("id", "1001"));
        assertEquals(rows, list(again).getAdapter().getItemCount());
    }

    @Test
    public void pullingDownShowsNewPostsOnTop() {
        CircleActivity circle = openCircle("1", "13800000001", "1234");
        String mid = server("1101", "act", "pubTopic", "text", "明天交速写作业", "type", "NORMAL").get("mid").getAsString();
        ((ArtLiveSwipeToLoadView) circle.findViewById(R.id.swipeToLoadView)).setRefreshing(true);
        // A post published by user 1101 after the list loaded must appear at row 1, just under the
        // header, once the refresh ends.
        waitUntil("the new post", () -> rowOf(list(circle), mid) == 1);
        assertThat(texts(row(list(circle), 1).itemView), containsString("明天交速写作业"));
    }

    @Test
    public void changingTheCoverUploadsThePhotoAndKeepsItOnTheServer() {
        CircleActivity circle = openCircle("1", "13800000001", "1234");
        // After the success toast, the cover URL read back through getFriend must lie under the
        // image path of the server's base URL, and the header's cover view must be visible.
        changeCover(circle, list(circle));
        waitUntil("the cover", () -> latestToast() != null && latestToast().equals("更新成功"));
        String url = server("1001", "act", "getFriend", "uid", "1001").get("fri_cover").getAsString();
        assertTrue(url, url.startsWith(baseUrl() + "zhihuixiaoyuan-hz/zhxyimage/"));
        View coverView = row(list(circle), 0).itemView.findViewById(R.id.cover);
        assertEquals(View.VISIBLE, coverView.getVisibility());
    }

    @Test
    public void picturesVideosAndForwardingOpenTheirScreens() {
        CircleActivity circle = openCircle("1", "13800000001", "1234");
        ViewGroup pictures = (ViewGroup) rowFor(list(circle), "6011").itemView.findViewById(R.id.multiImagView);
        // Tapping a picture opens ImageViewActivity.
        clickFirstImage(pictures);
        Intent viewer = nextStarted();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        launch(viewer);

        rowFor(list(circle), "6012").itemView.findViewById(R.id.videoView).performClick();
        Intent player = nextStarted();
        assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
        // The video's path is carried in the player intent's extras.
        assertThat(player.getExtras().toString(), containsString("video/p6012.mp4"));
        launch(player);

        CircleViewHolder row = rowFor(list(circle), "6008");
        row.snsBtn.performClick();
        // Forwarding sits in the same popup as like and comment, and it opens ForwardActivity.
        tap(row.snsPopupWindow.getContentView(), "转发");
        Intent forward = nextStarted();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        launch(forward);
    }

    @Test
    public void aBarredStudentCanNeitherPostNorLike() {
        CircleActivity circle = openCircle("1", "13800000004", "4567");
        // The ban becomes known from the server after the screen opens, so the wait covers both
        // the hidden post button and the hidden like button.
        waitUntil("the ban to be known", () -> circle.rightIV2.getVisibility() == View.GONE
                && rowFor(list(circle), "6011").snsBtn.getVisibility() == View.GONE);
        // A long press on the post button's frame must start nothing, and tapping a comment must
        // not show the input.
        circle.rightImgFrame2V.performLongClick();
        assertNull(nextStarted());
        CircleViewHolder row = rowFor(list(circle), "6011");
        row.commentList.getChildAt(0).performClick();
        assertEquals(View.GONE, circle.findViewById(R.id.input_view).getVisibility());
    }

    /**
     * Clicks the first ImageView under v that has a click listener, in the order that all returns
     * them; if none has one, nothing is clicked.
     */
    private static void clickFirstImage(View v) {
        for (ImageView image : all(v, ImageView.class)) {
            if (image.hasOnClickListeners()) {
                image.performClick();
                return;
            }
        }
    }
}
