/*
 * Exercises the discover tab, tab 2 of MainActivity, through the AppTestCase helpers for sign-in,
 * tapping, launching and waiting. The tests check the intents that the web entries start, and that
 * red dots stay hidden in a freshly launched MainActivity once they have been seen. They cover the
 * X5 page's load headers, its user agent and a collect and uncollect round trip that is checked on
 * the test server. They also cover the live page's one-time guide overlay and sharing to the
 * circle, and the refusal dialog after a web close reply lowers the studio's levels. Tests that
 * need another page first point the GlobalConstants URL at baseUrl(), so that the page loads from
 * the test server.
 */
package com.lanbelio.client.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanbelio.client.AppTestCase;
import com.lanbelio.client.R;
import com.lanbelio.client.bean.Url;
import com.lanbelio.client.ebook.EbookMainActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.activity.WebX5Activity;
import com.lanbelio.client.util.GlobalConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The discover tab's entries, gated by the studio's levels: live streams and the web
 * tools (course table, panoramic campus, monitor), and the red dots that clear once seen.
 */
public class FoundTabTest extends AppTestCase {

    @Test
    public void webToolsOpenTheirPagesAndTheirRedDotsClearOnceSeen() {
        MainActivity main = signInByPhone("1", "13800000001", "1234");
        openTab(main, 2);
        assertEquals("新学期课表", ((TextView) main.findViewById(R.id.schedule_tip)).getText().toString());
        // Before anything is tapped, both the schedule point and the ebook row's dot are visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.schedule_point).getVisibility());
        assertEquals(View.VISIBLE, dot(main, "电子书").getVisibility());

        main.findViewById(R.id.schedule_ll).performClick();
        Intent table = nextStarted();
        assertEquals(WebActivity.class.getName(), table.getComponent().getClassName());
        assertEquals(baseUrl() + "page/course_table.html", table.getStringExtra(WebActivity.WEB_URL));
        // Tapping the schedule row hides its point at once, before any relaunch.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.schedule_point).getVisibility());
        tap(main.findViewById(R.id.listLayout), "电子书");
        assertEquals(EbookMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        advance(100);
        main.findViewById(R.id.monitor_ll).performClick();
        assertEquals("监控", nextStarted().getStringExtra(WebActivity.WEB_TITLE));

        // A new MainActivity builds the tab again from stored state, so dots still hidden there
        // prove that "seen" was saved. The untouched 图库 row keeps its dot.
        MainActivity again = launch(MainActivity.class);
        openTab(again, 2);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.schedule_point).getVisibility());
        assertEquals(View.INVISIBLE, dot(again, "电子书").getVisibility());
        assertEquals(View.VISIBLE, dot(again, "图库").getVisibility());
    }

    @Test
    public void panoramicCampusOpensInTheX5PageWithTheAppHeadersAndCollects() throws Exception {
        MainActivity main = signInByPhone("1", "13800000001", "1234");
        WebX5Activity x5 = loaded(openFromDiscover(main, R.id.studiovr_ll));
        // The X5 container holds the actual WebView as its first child.
        WebView view = (WebView) ((ViewGroup) x5.findViewById(R.id.webView)).getChildAt(0);
        assertEquals(baseUrl() + "page/studiovr.html", shadowOf(view).getLastLoadedUrl());
        // The page must load with the app's extra headers, including a userid header, and with the
        // app's tag in the user agent.
        assertEquals("1001", shadowOf(view).getLastAdditionalHttpHeaders().get("userid"));
        assertTrue(view.getSettings().getUserAgentString().contains("[zhxy-android,100] zhxy "));

        // This feeds a collectInfo message through the page's bridge, and the details it carries
        // are what the 收藏 menu row then collects.
        x5.invokeMethod("", "{\"action\":\"collectInfo\",\"params\":{\"title\":\"全景校园\",\"desc\":\"东校区\",\"live_id\":\"vr1\",\"url\":\""
                + baseUrl() + "page/studiovr.html\"}}");
        menuRow(x5, "收藏").performClick();
        waitUntil("collected", () -> "收藏成功".equals(latestToast()));
        // The server's own record is checked as well as the toast, and again after uncollecting.
        assertTrue(serverHolds("1001", "vr1"));
        menuRow(x5, "取消收藏").performClick();
        waitUntil("uncollected", () -> "取消收藏成功".equals(latestToast()));
        assertFalse(serverHolds("1001", "vr1"));
    }

    @Test
    public void liveStreamOpensWithItsStudioShowsTheGuideOnceAndPostsToTheCircle() {
        // This is set before sign-in, so the live entry opens this URL and the load check below
        // can compare against it.
        GlobalConstants.API_ZHI_BO = baseUrl() + "live/index.html";
        MainActivity main = signInByPhone("1", "13800000001", "1234");
        WebActivity live = loaded(openFromDiscover(main, -1));
        WebView view = (WebView) live.findViewById(R.id.webView);
        Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
        assertEquals(GlobalConstants.API_ZHI_BO, shadowOf(view).getLastLoadedUrl());
        assertEquals("701", headers.get("studio_liveid"));

        String shareInfo = "{\"action\":\"shareInfo\",\"params\":{\"title\":\"名师示范课\",\"desc\":\"素描\",\"live_id\":\"701\",\"url\":\""
                + baseUrl() + "live/701.html\"}}";
        live.invokeMethod("", shareInfo);
        advance(100);
        ViewGroup decor = (ViewGroup) live.getWindow().getDecorView();
        // The first shareInfo puts a guide view over the stream as a second child of the decor
        // view; clicking it dismisses the guide.
        assertEquals("the guide over the stream", 2, decor.getChildCount());
        decor.getChildAt(1).performClick();
        live.invokeMethod("", shareInfo);
        advance(100);
        // A second shareInfo does not show the guide again, so only the content child remains.
        assertEquals(1, decor.getChildCount());

        shareBoard(live).findViewById(R.id.pengyouquan).performClick();
        // The forward intent carries a Url bean whose link is the shared page and whose source is
        // 直播.
        Url link = (Url) nextStarted().getSerializableExtra("forward");
        assertEquals(baseUrl() + "live/701.html", link.realmGet$link());
        assertEquals("直播", link.realmGet$from());
    }

    @Test
    public void entryTheLevelsRefuseShowsTheStudioContactInstead() {
        // The bind page is pointed at the test server before sign-in, so the 绑定激活码 row opens it.
        GlobalConstants.Bind_H5 = baseUrl() + "h5/user/bind?bindtype=";
        MainActivity main = signInByPhone("1", "13800000001", "1234");
        openMeRow(main, "绑定激活码");
        WebActivity bind = loaded(launchNext());
        // A webClose reply with a foundlevel where live is "0" closes the page and sets the levels
        // that the live entry then checks.
        bind.invokeMethod("", "{\"action\":\"webClose\",\"params\":{\"type\":\"1\",\"foundlevel\":{\"live\":\"0\",\"ebook\":\"1\"}}}");
        assertTrue(bind.isFinishing());

        openTab(main, 2);
        ((ViewGroup) main.findViewById(R.id.liveList)).getChildAt(0).performClick();
        // The refused entry starts no activity; it shows a dialog with the studio's contact line
        // instead.
        assertNull(nextStarted());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("暂无权限使用该功能，请联系：010-62345678"));
    }

    /** The red dot of the discover tab's list row with this title. */
    private static View dot(MainActivity main, String title) {
        // Looks up the point view inside the list row that shows this title.
        return inRowOf(main.findViewById(R.id.listLayout), title, R.id.point);
    }
}
