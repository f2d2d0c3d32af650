/*
 * Checks the home tab against the studio pages served by the test server: two sub-tab titles, a
 * 3-page banner, a 4-item feature grid and a news list of 20 items per page. The first test loads
 * a second page with load-more, which brings the list to 22, and then pulls down so the list goes
 * back to its first page of 20. It ends by opening a news item in WebActivity with its URL, title
 * and type extras. The second test follows the banner, each grid feature and the second sub-tab,
 * polling firstTitle until the expected first row appears. pullDown has to end the spinner's
 * animation by hand so that the refresh completes.
 */
package com.lanbelio.client.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanbelio.client.AppTestCase;
import com.lanbelio.client.R;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.WebActivity;

import org.junit.Test;

/**
 * The home tab shows the studio's pages from the server: sub-tabs, banner, feature grid and
 * the chosen feature's paged list, each item opening the in-app web page.
 */
public class HomeTabTest extends AppTestCase {

    @Test
    public void homeTabListsArticlesPagesRefreshesAndOpensOne() {
        MainActivity main = signInByPhone("1", "13800000001", "1234");
        RecyclerView news = shownList(main);
        assertEquals("学校主页", text(main.findViewById(R.id.firstTabTv)));
        assertEquals("艺术中心", text(main.findViewById(R.id.secondTabTv)));
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.convenientBanner);
        // The banner's first child is its ViewPager, which pages the three banner items.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.typeRecyclerView)).getAdapter().getItemCount());
        assertEquals(20, news.getAdapter().getItemCount());
        assertEquals("校园新闻第1期", text(news.getChildAt(0).findViewById(R.id.title)));

        ((SwipeToLoadLayout) news.getParent()).setLoadingMore(true);
        waitUntil("the second page", () -> news.getAdapter().getItemCount() == 22);
        // The pull sits on the refresh layout and reloads from the first page, which drops the
        // list back to 20.
        pullDown(main.findViewById(R.id.refreshView));
        waitUntil("the list back at its first page", () -> news.getAdapter().getItemCount() == 20);

        news.getChildAt(1).performClick();
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(baseUrl() + "page/news/2.html", web.getStringExtra(WebActivity.WEB_URL));
        assertEquals("校园新闻第2期", web.getStringExtra(WebActivity.WEB_TITLE));
        assertEquals(10, web.getIntExtra("basebean_type", 0));
    }

    @Test
    public void bannerFeatureGridAndSecondTabOpenTheirOwnContent() {
        MainActivity main = signInByPhone("1", "13800000001", "1234");
        shownList(main);
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        // Tapping the image on the banner's first page opens that banner's own page.
        banner.getChildAt(0).findViewById(R.id.image_large).performClick();
        assertEquals(baseUrl() + "page/banner/1.html", nextStarted().getStringExtra(WebActivity.WEB_URL));

        RecyclerView grid = (RecyclerView) main.findViewById(R.id.typeRecyclerView);
        // Each grid item swaps in its own feature list, and the first row's title tells which one
        // is showing.
        grid.getChildAt(1).performClick();
        waitUntil("campus pictures", () -> "教学楼".equals(firstTitle(main)));
        grid.getChildAt(2).performClick();
        waitUntil("teachers", () -> "陈老师".equals(firstTitle(main)));
        grid.getChildAt(3).performClick();
        waitUntil("addresses", () -> "东校区".equals(firstTitle(main)));
        // The address feature lists two entries.
        assertEquals(2, shownList(main).getAdapter().getItemCount());

        main.findViewById(R.id.secondTabTv).performClick();
        waitUntil("the second studio page's news", () -> "艺术中心动态1".equals(firstTitle(main)));
    }

    private static String firstTitle(MainActivity main) {
        RecyclerView list = featureList(main);
        // Returns null while the list is missing or still empty, so that a polling wait keeps
        // trying instead of failing.
        return list == null || list.getChildCount() == 0 ? null : text(list.getChildAt(0).findViewById(R.id.title));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** A finger pulling the page down from its top, as to refresh it. */
    private static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        // The press starts near the top at (200, 10).
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
        // There are 25 moves, 40 px and 40 ms apart (y = 40, 80, ..., 1000), which take the finger
        // from 50 to 1010 px.
        for (int y = 40; y <= 1000; y += 40) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, 10 + y, 0));
        }
        // The finger lifts at 1010 px, 1100 ms after the press.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 200, 1010, 0));
        // The spinner's view animation ends as the host draws its last frame; Robolectric draws
        // none, so end it as that frame would.
        View spinner = ((ViewGroup) v).getChildAt(1);
        advance(1000);
        try {
            // onAnimationEnd is protected on View, so it is called through reflection.
            java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(spinner);
        } catch (ReflectiveOperationException e) {
            // Any failure to reach the method fails the test, so a refresh that never ends is not
            // left unnoticed.
            throw new AssertionError(e);
        }
    }
}
