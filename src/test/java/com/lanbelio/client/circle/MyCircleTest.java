package com.lanbelio.client.circle;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanbelio.client.R;
import com.lanbelio.client.ui.activity.CircleCoverActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.MyCircleActivity;
import com.lanbelio.client.widget.TabWidget;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * J11: one's own circle from the 我的 tab (myTimeLine) and changing one's cover there (setCover).
 */
public class MyCircleTest extends CircleTestCase {

    /** Signs in, then taps the 朋友圈 row of the 我的 tab. */
    private static MyCircleActivity openMyCircle(String phone, String sms) {
        MainActivity main = signIn("1", phone, sms);
        ((TabWidget) main.findViewById(R.id.tab)).getChildAt(3).performClick();
        waitUntil("the 朋友圈 row", () -> texts(main.getWindow().getDecorView()).contains("朋友圈"));
        View row = withText(main.getWindow().getDecorView(), "朋友圈");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        return launchNext();
    }

    @Test
    public void ownCircleShowsOwnPostsAndTakesANewCover() {
        MyCircleActivity mine = openMyCircle("13800000001", "1234");
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView);
        waitUntil("own posts", () -> list.getAdapter().getItemCount() > 1);
        String shown = texts(row(list, 1).itemView) + texts(row(list, 2).itemView);
        assertThat(shown, containsString("速写本又画满了"));
        assertThat(shown, containsString("美术馆参观记"));
        assertThat(shown, not(containsString("欢迎新同学加入")));

        row(list, 0).itemView.findViewById(R.id.normal_bg).performClick();
        tapInDialog("更换朋友圈封面");
        ShadowActivity.IntentForResult started = shadowOf(mine).getNextStartedActivityForResult();
        CircleCoverActivity cover = launch(started.intent);
        cover.findViewById(R.id.cover_take).performClick();
        takePhoto(cover);
        shadowOf(mine).receiveResult(started.intent, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());
        waitUntil("the cover", () -> server("1001", "act", "getFriend", "uid", "1001").get("fri_cover").getAsString().length() > 0);
        String url = server("1001", "act", "getFriend", "uid", "1001").get("fri_cover").getAsString();
        assertTrue(url, url.startsWith(baseUrl() + "zhihuixiaoyuan-hz/zhxyimage/"));
        assertEquals(View.VISIBLE, row(list, 0).itemView.findViewById(R.id.cover).getVisibility());
    }
}
