/*
 * Signs in by phone through openCourseware, opens 本校课件 from the discover tab, and walks its
 * screens by visible text with see and tap. The tests cover folders and the picture pager with
 * paging by pull-up, a folder locked by a password dialog, document and video items, keyword and
 * category search, and collecting then forwarding a picture to a contact. The forward is checked
 * through the toast and the last message the TIM SDK holds for that contact. openCourseware stores
 * the signed-in main screen in mMain, so the collect test can later open the 我的 tab's 收藏 row from
 * it.
 */
package com.lanbelio.client.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.lanbelio.client.AppTestCase;
import com.lanbelio.client.R;
import com.lanbelio.client.courseware.activity.CoursewareDetailActivity;
import com.lanbelio.client.courseware.activity.CoursewareImageDetailActivityFromCollect;
import com.lanbelio.client.courseware.activity.CoursewareResourceActivity;
import com.lanbelio.client.courseware.activity.Office365WebActivity;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/**
 * The courseware library from the discover tab: folders and their pictures, videos and
 * documents, locked folders, search, collect and forward.
 */
public class CoursewareTest extends AppTestCase {

    /**
     * Set by openCourseware, which each test calls before it reads mMain.
     */
    private MainActivity mMain;

    @Test
    public void resourcesAndFoldersOpenTheirPagedPicturesInThePager() {
        Activity tab = openCourseware();
        see(tab, "风景写生二");
        // Category taps change the tab's list in place; tapping a folder starts a screen, which
        // launchNext then takes.
        tap(tab, "素描");
        tap(tab, "静物");
        see(tab, "静物步骤");

        tap(tab, "收藏夹");
        tap(tab, "石膏几何体");
        Activity folder = launchNext();
        see(folder, "几何体 2");
        tap(folder, "几何体 2");
        Activity detail = launchNext();
        assertEquals("陈老师 几何体 2", text(detail, R.id.name));
        // The pager shows the second of 20 pictures, the count loaded before any further page is
        // asked for.
        assertEquals("(2/20)", text(detail, R.id.page_tab));

        // Pulling up past the end loads the next page, which brings 几何体 21 into the list.
        pullUp(folder);
        see(folder, "几何体 21");
    }

    @Test
    public void lockedFolderOpensWithItsPasswordOnlyAndIsNotForwarded() {
        Activity tab = openCourseware();
        tap(tab, "收藏夹");
        see(tab, "石膏几何体");
        tap(tab, "静物");
        tap(tab, "加密课件");
        Dialog dialog = shownDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText("9999");
        dialog.findViewById(R.id.positive).performClick();
        assertTrue(dialog.findViewById(R.id.error).isShown());
        // A wrong password shows the error inside the dialog and starts no screen.
        assertNull(nextStarted());

        ((EditText) dialog.findViewById(R.id.password)).setText("1234");
        dialog.findViewById(R.id.positive).performClick();
        // With 1234 the dialog closes and the folder opens.
        assertFalse(dialog.isShowing());
        Activity folder = launchNext();
        see(folder, "静物步骤");
        advance(100);
        see(tab, "加密课件");
        // Back on the tab, the folder's row now shows the unlocked mark, and a second tap opens
        // the folder as CoursewareResourceActivity with no dialog.
        assertTrue(inRowOf(tab, "加密课件", R.id.unlocked).isShown());
        tap(tab, "加密课件");
        assertEquals(CoursewareResourceActivity.class.getName(), nextStarted().getComponent().getClassName());

        more(folder, "转发");
        // Forwarding from a locked folder is refused with a toast and starts no screen, even after
        // the folder was unlocked for viewing.
        assertEquals("当前课件已被加密,请解除密码后重试", latestToast());
        assertNull(nextStarted());
    }

    @Test
    public void videosPlayAndDocumentsOpenInTheWebViewer() {
        Activity tab = openCourseware();
        tap(tab, "收藏夹");
        tap(tab, "石膏头像");
        Activity subfolders = launchNext();
        tap(subfolders, "大卫头像");
        Activity folder = launchNext();
        see(folder, "头像结构讲义");
        tap(folder, "头像结构讲义");
        Office365WebActivity document = launchNext();
        // A document opens in Office365WebActivity, whose web view loads the viewer URL with the
        // file's address under the server's base URL as furl.
        assertEquals("https://ow365.cn/?i=12646&furl=" + baseUrl() + "doc/k6132.pdf",
                shadowOf((WebView) document.findViewById(R.id.webView)).getLastLoadedUrl());

        tap(folder, "大卫头像示范");
        CoursewareDetailActivity video = launchNext();
        waitUntil("the video cover", () -> video.findViewById(R.id.videoFrame).isShown());
        ((ViewGroup) video.findViewById(R.id.viewpager)).getChildAt(0).performClick();
        Activity player = launchNext();
        assertEquals(baseUrl() + "video/k6131.mp4", player.getIntent().getDataString());
    }

    @Test
    public void searchFindsByKeywordAndByCategoryWithItsTagHistory() {
        Activity tab = openCourseware();
        tab.findViewById(R.id.img2Frame).performClick();
        Activity search = launchNext();
        // Results for 头像 include both the folder and its video.
        searchFor((EditText) search.findViewById(R.id.search), "头像");
        see(search, "大卫头像");
        see(search, "大卫头像示范");
        // a search that finds only a document lists it with no "no data" under it
        searchFor((EditText) search.findViewById(R.id.search), "评分");
        see(search, "作业评分表");
        assertFalse(shows(search, "暂无数据，点击刷新"));

        // sort_pic opens a picture-category search; searching 几何 there leaves a tag, which the
        // next opening offers and which gives the same result when tapped.
        search.findViewById(R.id.sort_pic).performClick();
        Activity pictures = launchNext();
        searchFor((EditText) pictures.findViewById(R.id.search), "几何");
        see(pictures, "几何体 3");

        search.findViewById(R.id.sort_pic).performClick();
        Activity again = launchNext();
        tap(again, "几何");
        see(again, "几何体 3");
    }

    @Test
    public void pictureIsCollectedAndForwardedToAContactFoundBySearch() {
        Activity tab = openCourseware();
        tap(tab, "收藏夹");
        tap(tab, "石膏几何体");
        Activity folder = launchNext();
        see(folder, "几何体 2");
        tap(folder, "几何体 2");
        Activity detail = launchNext();
        more(detail, "收藏");
        waitUntil("the collect reply", () -> "收藏成功".equals(latestToast()));

        openMeRow(mMain, "收藏");
        Activity collections = launchNext();
        see(collections, "几何体 2");
        tap(collections, "几何体 2");
        CoursewareImageDetailActivityFromCollect collected = launchNext();
        // The collected copy opens its own detail screen, which offers the high-resolution picture
        // along with its size.
        see(collected, "查看高清图(200.0K)");

        // The forward starts from the detail screen, which is still open from before the
        // collections were opened.
        more(detail, "转发");
        ForwardActivity forward = launchNext();
        forward.findViewById(R.id.yi_letter_search).performClick();
        Activity contacts = launchNext();
        ((EditText) contacts.findViewById(R.id.search_view)).setText("陈");
        // Each round advances the clock by 50 so the contact search can deliver its result.
        waitUntil("a contact found", () -> {
            advance(50);
            return shows(contacts, "陈老师");
        });
        tap(contacts, "陈老师");
        // The ok_tv button of the confirmation dialog sends the forward.
        shownDialog().findViewById(R.id.ok_tv).performClick();
        waitUntil("the forward reply", () -> "转发成功".equals(latestToast()));
        TIMCustomElem sent = (TIMCustomElem) TIMManager.getInstance()
                .getConversation(TIMConversationType.C2C, "1101").getLastMsg().getElement(0);
        // The forward arrives as a custom message in the C2C conversation with 1101, and its data,
        // read as UTF-8, holds the picture's name.
        assertTrue(new String(sent.getData(), StandardCharsets.UTF_8).contains("几何体 2"));
    }

    private Activity openCourseware() {
        mMain = signInByPhone("1", "13800000001", "1234");
        Activity tab = openFromDiscover(mMain, "本校课件");
        // The tab counts as open once its 最新 label shows.
        see(tab, "最新");
        return tab;
    }

    /** Scrolls the list to its end and drags it further up, which asks for the next page. */
    private static void pullUp(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        advance(100);
        // The layout that takes the pull is the list's parent, so the touch events go to it.
        View swipe = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // Down at y 400, a move to y 100 and up, all at the same time, make the drag that asks for
        // the next page.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        // More than 20 items means the next page has arrived; the list is then scrolled to its new
        // end.
        waitUntil("the next page", () -> list.getAdapter().getItemCount() > 20);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        advance(100);
    }
}
