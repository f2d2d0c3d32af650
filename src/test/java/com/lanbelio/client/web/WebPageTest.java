/*
 * Robolectric tests of the in-app web page (`WebActivity`). Each test reads what the page loaded
 * through `ShadowWebView` and plays the browser's part by calling the page's `WebViewClient` and
 * `WebChromeClient` itself. Page-to-app calls go through `web.invokeMethod` as JSON strings with
 * an `action` and `params`. Effects on the server are checked with `serverHolds`, and started
 * screens with `nextStarted`. The two static helpers at the end, `openArticle` and `pageLoads`,
 * give the usual order: open the page, then feed it a load.
 */
package com.lanbelio.client.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanbelio.client.AppTestCase;
import com.lanbelio.client.R;
import com.lanbelio.client.bean.Url;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.PostActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.SpUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * The in-app web page: the page loaded with the app's headers, the student's host check, the
 * title-bar menu (share board, forward, post to the circle, collect and un-collect on the server),
 * the page's calls through the JavaScript bridge, and the guide that shows once.
 */
public class WebPageTest extends AppTestCase {

    @Test
    public void articleLoadsWithTheAppHeadersIsCollectedAndUncollectedAndGuidesOnce() throws Exception {
        MainActivity main = signInByPhone("1", "13800000001", "1234");
        // Row 1 of the home news list opens `page/news/2.html`, as the URL check below shows; row
        // 0 opens a different article.
        WebActivity web = openArticle(main, 1);
        WebView view = (WebView) web.findViewById(R.id.webView);
        // These are the extra headers sent with the last `loadUrl`, so they show what the page
        // sent to the server with its request.
        Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
        assertEquals(baseUrl() + "page/news/2.html", shadowOf(view).getLastLoadedUrl());
        assertEquals("1001", headers.get("userid"));
        assertEquals(GlobalConstants.auth_token, headers.get("token"));
        assertEquals("Lanbelio", headers.get("studio_name"));
        assertTrue(view.getSettings().getUserAgentString().contains("[zhxy-android,100] zhxy "));
        // The toolbar title only shows after the engine reports the page's title through
        // `pageLoads`.
        pageLoads(view, "校园新闻第2期 正文");
        assertEquals("校园新闻第2期 正文", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
        ViewGroup decor = (ViewGroup) web.getWindow().getDecorView();
        // While the guide is showing it is a second child of the window's decor view; one click
        // removes it and leaves one child.
        assertEquals("the guide over the page", 2, decor.getChildCount());
        decor.getChildAt(1).performClick();
        assertEquals(1, decor.getChildCount());

        // The same menu row reads "收藏" before collecting and "取消收藏" after, so the second lookup
        // only finds it once the collect has gone through.
        menuRow(web, "收藏").performClick();
        waitUntil("collected", () -> "收藏成功".equals(latestToast()));
        // The server check runs after the toast wait, so the toast marks the point where the
        // collect request has finished.
        assertTrue(serverHolds("1001", "n2"));
        menuRow(web, "取消收藏").performClick();
        waitUntil("uncollected", () -> "取消收藏成功".equals(latestToast()));
        assertFalse(serverHolds("1001", "n2"));

        // The first page is finished before a second article opens, so the count below tests that
        // a new page shows no guide.
        web.finish();
        WebActivity next = openArticle(main, 2);
        pageLoads((WebView) next.findViewById(R.id.webView), "校园新闻第3期");
        assertEquals("no second guide", 1, ((ViewGroup) next.getWindow().getDecorView()).getChildCount());
    }

    @Test
    public void shareBoardForwardsToAChatAndPostsToTheCircle() {
        MainActivity main = signInByPhone("1", "13800000001", "1234");
        WebActivity web = openArticle(main, 1);
        pageLoads((WebView) web.findViewById(R.id.webView), "校园新闻第2期");

        View board = shareBoard(web);
        assertEquals(View.VISIBLE, board.findViewById(R.id.yixin).getVisibility());
        assertEquals(View.VISIBLE, board.findViewById(R.id.pengyouquan).getVisibility());
        // The share board shows only the in-app targets: the chat forward (`yixin`) and the circle
        // (`pengyouquan`).
        assertEquals("outside targets are kept hidden", View.GONE, board.findViewById(R.id.outside).getVisibility());
        board.findViewById(R.id.yixin).performClick();
        assertEquals(ForwardActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The share board is opened again for the second target.
        shareBoard(web).findViewById(R.id.pengyouquan).performClick();
        Intent post = nextStarted();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        // The post screen receives the page as a `Url` extra named "forward". Its link is the
        // loaded URL and its title is the one `pageLoads` reported.
        Url link = (Url) post.getSerializableExtra("forward");
        assertEquals(baseUrl() + "page/news/2.html", link.realmGet$link());
        assertEquals("校园新闻第2期", link.realmGet$title());
    }

    @Test
    public void aPageOpenedOnTopAndClosedLeavesThisPageItsOwnForward() {
        MainActivity main = signInByPhone("1", "13800000001", "1234");
        openTab(main, 0);
        shownList(main).getChildAt(1).performClick();
        // The controller is kept so the test can pause and resume the article itself, as happens
        // when the user returns from a screen on top.
        ActivityController<WebActivity> article = open(nextStarted());
        WebActivity web = loaded(article.get());
        pageLoads((WebView) web.findViewById(R.id.webView), "校园新闻第2期");
        // The page asks the app to open a user's home page. That screen is closed at once, and the
        // article is paused and resumed. The forward below must still work for the article's own
        // page.
        web.invokeMethod("", "{\"action\":\"enterPersonalHomePage\",\"params\":{\"userid\":\"1101\"}}");
        launchNext().finish();
        article.pause().resume();

        shareBoard(web).findViewById(R.id.yixin).performClick();
        assertEquals(ForwardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void collectBeforeThePageSentItsDataIsRefusedAndWorksAfter() throws Exception {
        MainActivity main = signInByPhone("1", "13800000001", "1234");
        WebActivity web = loaded(openFromDiscover(main, R.id.schedule_ll));
        // This call alone does not give the page what it needs to collect, so the first tap on the
        // collect row is refused.
        web.invokeMethod("", "{\"action\":\"isShow\",\"params\":{\"is_show\":1}}");
        menuRow(web, "收藏").performClick();
        assertEquals("数据加载失败，无法收藏", latestToast());

        // The page's `collectInfo` call supplies what is collected; its `live_id` "ct1" is the id
        // the server is checked for below.
        web.invokeMethod("", "{\"action\":\"collectInfo\",\"params\":{\"title\":\"本周课表\",\"live_id\":\"ct1\","
                + "\"desc_course_name\":\"素描\",\"desc_teacher\":\"陈老师\",\"desc_date\":\"周一\",\"url\":\"" + baseUrl() + "page/course_table.html\"}}");
        menuRow(web, "收藏").performClick();
        waitUntil("collected", () -> "收藏成功".equals(latestToast()));
        assertTrue(serverHolds("1001", "ct1"));
    }

    @Test
    public void pageCallsThroughTheBridgeOpenTheAppsScreens() {
        MainActivity main = signInByPhone("1", "13800000001", "1234");
        WebActivity web = openArticle(main, 0);
        web.invokeMethod("", "{\"action\":\"lookHeaderImg\",\"params\":{\"icon\":\"" + baseUrl() + "img/u1101.png\"}}");
        assertEquals(ImageViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        // `sendIm` with `type` 1 opens a chat with the given id as the "identify" extra.
        web.invokeMethod("", "{\"action\":\"sendIm\",\"params\":{\"id\":\"1101\",\"type\":\"1\"}}");
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1101", chat.getStringExtra("identify"));

        // Without `type`, no screen starts. The page gets status -1 through a
        // `javascript:callbacks` load that echoes the call's `_action` value.
        web.invokeMethod("", "{\"action\":\"sendIm\",\"_action\":\"cb7\",\"params\":{\"id\":\"1101\"}}");
        assertEquals("javascript:callbacks('{\"status\":-1,\"_action\":\"cb7\"}')",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // a page of another host that the page links to can't call the app
        WebView view = (WebView) web.findViewById(R.id.webView);
        // Once a page of another host has started, bridge calls are not acted on, so nothing is
        // started.
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://news.elsewhere.example/a.html", null);
        web.invokeMethod("", "{\"action\":\"sendIm\",\"params\":{\"id\":\"1101\",\"type\":\"1\"}}");
        assertNull(nextStarted());
        // A page of the school's own host starts again, so the `webClose` call below is acted on.
        shadowOf(view).getWebViewClient().onPageStarted(view, baseUrl() + "page/news/1.html", null);

        web.invokeMethod("", "{\"action\":\"webClose\",\"params\":{\"type\":\"2\",\"mobile\":\"13811112222\"}}");
        // `webClose` with `type` 2 keeps the given mobile number in preferences and closes the
        // page.
        assertEquals("13811112222", SpUtils.getString("artstudio_auth_my_phone", ""));
        assertTrue(web.isFinishing());
    }

    @Test
    public void studentPagesOutsideTheSchoolHostsShowTheNoticePage() {
        // The live address is set to an outside host before sign-in. The live page, opened from
        // discover with id -1, is then checked against the school hosts and replaced by the notice
        // page.
        GlobalConstants.API_ZHI_BO = "https://live.elsewhere.example/";
        MainActivity main = signInByPhone("1", "13800000001", "1234");
        WebActivity live = loaded(openFromDiscover(main, -1));
        WebView view = (WebView) live.findViewById(R.id.webView);
        assertEquals(baseUrl() + "page/urlcheck.html?ishowhead=0", shadowOf(view).getLastLoadedUrl());

        WebActivity web = openArticle(main, 0);
        WebView page = (WebView) web.findViewById(R.id.webView);
        // A link to an outside host is sent to the notice page; a link to the school's own host
        // loads as given.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://news.elsewhere.example/a.html");
        assertEquals(baseUrl() + "page/urlcheck.html?ishowhead=0", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, baseUrl() + "page/news/9.html");
        assertEquals(baseUrl() + "page/news/9.html", shadowOf(page).getLastLoadedUrl());
    }

    /** Taps a row of the home news list and returns the web page it opens, once its URL loads. */
    public static WebActivity openArticle(MainActivity main, int row) {
        openTab(main, 0);
        shownList(main).getChildAt(row).performClick();
        return loaded(launchNext());
    }

    /** What the browser engine tells the page's clients as the last loaded page comes in. */
    public static void pageLoads(WebView view, String title) {
        ShadowWebView engine = shadowOf(view);
        String url = engine.getLastLoadedUrl();
        engine.getWebViewClient().onPageStarted(view, url, null);
        engine.getWebChromeClient().onReceivedTitle(view, title);
        engine.getWebChromeClient().onProgressChanged(view, 100);
        engine.getWebViewClient().onPageFinished(view, url);
        advance(100);
    }
}
