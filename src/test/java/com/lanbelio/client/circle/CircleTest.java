package com.lanbelio.client.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.lanbelio.client.R;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.im.activity.VideoActivity;
import com.lanbelio.client.ui.activity.CircleActivity;
import com.lanbelio.client.ui.activity.CircleCoverActivity;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.adapter.CircleViewHolder;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImageUtils;
import com.lanbelio.client.view.CircleCommentInput;

import org.junit.Test;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertThat;

import java.io.File;

/**
 * J8: the circle's timeline from the discover tab: posts from the server, likes, comments,
 * deletions, the cover, media, forwarding, the cache and the ban.
 */
public class CircleTest extends CircleTestCase {

    private static RecyclerView list(Activity circle) {
        return (RecyclerView) circle.findViewById(R.id.recyclerView);
    }

    @Test
    public void likeAndCommentReachTheServerAndShowOnThePost() {
        CircleActivity circle = openCircle("1", "13800000002", "2345");
        CircleViewHolder row = row(list(circle), 1);
        assertThat(texts(row.itemView), containsString("欢迎新同学加入"));

        row.snsBtn.performClick();
        withText(row.snsPopupWindow.getContentView(), "赞").performClick();
        waitUntil("the like", () -> post("6011").getAsJsonArray("support").size() == 1);
        CircleViewHolder liked = row(list(circle), 1);
        assertThat(texts(liked.praiseListView), containsString("李小红"));

        liked.snsBtn.performClick();
        withText(liked.snsPopupWindow.getContentView(), "评论").performClick();
        CircleCommentInput input = (CircleCommentInput) circle.findViewById(R.id.input_view);
        input.editText.setText("好看");
        input.btnSend.performClick();
        waitUntil("the comment", () -> post("6011").getAsJsonArray("comment").size() == 3);
        assertEquals("好看", post("6011").getAsJsonArray("comment").get(2).getAsJsonObject().get("text").getAsString());
        assertThat(texts(((CircleViewHolder) row(list(circle), 1)).commentList), containsString("李小红: 好看"));
    }

    @Test
    public void replyToACommentThenDeleteItAfterChoosing() {
        CircleActivity circle = openCircle("0", "13900000001", "1111");
        CircleViewHolder row = row(list(circle), 1);
        row.commentList.getChildAt(0).performClick();
        CircleCommentInput input = (CircleCommentInput) circle.findViewById(R.id.input_view);
        assertEquals("回复王小明", input.editText.getHint().toString());
        input.editText.setText("继续加油");
        input.btnSend.performClick();
        waitUntil("the reply", () -> post("6011").getAsJsonArray("comment").size() == 3);
        JsonObject reply = post("6011").getAsJsonArray("comment").get(2).getAsJsonObject();
        assertEquals("6111", reply.get("pid").getAsString());
        ViewGroup comments = ((CircleViewHolder) row(list(circle), 1)).commentList;
        assertThat(texts(comments), containsString("继续加油"));

        comments.getChildAt(2).performClick();
        tapInDialog("删除评论");
        waitUntil("the deletion", () -> post("6011").getAsJsonArray("comment").size() == 2);
        assertThat(texts(((CircleViewHolder) row(list(circle), 1)).commentList), not(containsString("继续加油")));
    }

    @Test
    public void deletingOwnPostAsksFirst() {
        CircleActivity circle = openCircle("1", "13800000001", "1234");
        CircleViewHolder own = row(list(circle), 2);
        assertThat(texts(own.itemView), containsString("速写本又画满了"));
        own.deleteBtn.performClick();
        tapInDialog("确定");
        waitUntil("the post to go", () -> post("6010") == null);
        assertThat(texts(row(list(circle), 2).itemView), not(containsString("速写本又画满了")));
    }
}
