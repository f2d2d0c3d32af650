/*
 * Signs in by phone as role "1" and opens one's own circle from the 朋友圈 row of the 我的 tab. It
 * checks that the first two post rows show the user's own posts and not the other post. It then
 * changes the cover through changeCover and checks the toast, the cover URL the server now holds
 * for user 1001, and that the header row shows its cover view.
 */
package com.lanbelio.client.circle;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanbelio.client.R;
import com.lanbelio.client.ui.activity.MyCircleActivity;

import org.junit.Test;

/**
 * One's own circle from the 我的 tab (myTimeLine) and changing one's cover there (setCover).
 */
public class MyCircleTest extends CircleTestCase {

    /** Signs in, then taps the 朋友圈 row of the 我的 tab. */
    private static MyCircleActivity openMyCircle(String phone, String sms) {
        openMeRow(signInByPhone("1", phone, sms), "朋友圈");
        // launchNext takes the screen that the row's tap started.
        return launchNext();
    }

    @Test
    public void ownCircleShowsOwnPostsAndTakesANewCover() {
        MyCircleActivity mine = openMyCircle("13800000001", "1234");
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView);
        waitUntil("own posts", () -> list.getAdapter().getItemCount() > 1);
        // Row 0 is the cover header, so rows 1 and 2 are the first two posts, matching the i + 1
        // offset in rowOf.
        String shown = texts(row(list, 1).itemView) + texts(row(list, 2).itemView);
        assertThat(shown, containsString("速写本又画满了"));
        assertThat(shown, containsString("美术馆参观记"));
        assertThat(shown, not(containsString("欢迎新同学加入")));

        changeCover(mine, list);
        waitUntil("the cover", () -> "更新成功".equals(latestToast()));
        // getFriend for uid 1001 returns fri_cover, which must lie under the image path of the
        // server's base URL.
        String url = server("1001", "act", "getFriend", "uid", "1001").get("fri_cover").getAsString();
        assertTrue(url, url.startsWith(baseUrl() + "zhihuixiaoyuan-hz/zhxyimage/"));
        assertEquals(View.VISIBLE, row(list, 0).itemView.findViewById(R.id.cover).getVisibility());
    }
}
