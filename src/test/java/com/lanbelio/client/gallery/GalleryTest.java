/*
 * Walks the picture gallery from the discover tab against the seeded server data: folders of a
 * sort, their pictures, the detail viewer's collect, forward, download and tag links, and search
 * with its history. openGallery signs in, keeps the MainActivity in mMain and waits until the 石膏
 * sort is shown. The collections test needs mMain to reach the me tab, so openGallery must run
 * first. Most lookups go through firstList, which takes a screen's first RecyclerView, and the
 * expected counts (2 folders, 21 pictures, 2 search hits) are those of the seeded data.
 */
package com.lanbelio.client.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lanbelio.client.AppTestCase;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.bean.CollectInfo;
import com.lanbelio.client.gallery.activity.GalleryResourceActivity;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.activity.MainActivity;

import org.junit.Test;

import java.util.List;

/**
 * The picture gallery from the discover tab: sorts, folders, pictures, tags, search, collect
 * and forward.
 */
public class GalleryTest extends AppTestCase {

    /**
     * Set by openGallery; the collections test uses it to open the me tab's 收藏 row.
     */
    private MainActivity mMain;

    @Test
    public void folderPicturesAreCollectedForwardedDownloadedAndFollowedByTag() {
        Activity gallery = openGallery();
        // The 石膏 sort holds two folders, and the first one is 几何体.
        waitUntil("the folders of 石膏", () -> firstList(gallery).getChildCount() == 2);
        firstList(gallery).getChildAt(0).performClick();
        GalleryResourceActivity folder = launchNext();
        assertEquals("几何体", text(folder, R.id.title_tab));
        waitUntil("the pictures", () -> firstList(folder).getAdapter().getItemCount() == 21);
        firstList(folder).getChildAt(2).performClick();
        Activity detail = launchNext();
        // The third cell (index 2) opens the viewer at position 3.
        assertEquals("3/22", text(detail, R.id.title_tab));
        see(detail, "几何体");

        more(detail, "收藏");
        waitUntil("the collect reply", () -> "收藏成功".equals(latestToast()));
        boolean held = false;
        // Reads the collections straight from the API, blocking on the first result, and passes if
        // any entry has type 2 and mainid 5103.
        for (CollectInfo c : Api.getInstance().getCollect(1, 15, 2).toBlocking().first().list) {
            held |= c.type == 2 && "5103".equals(c.mainid);
        }
        assertTrue(held);

        more(detail, "转发");
        assertEquals(ForwardActivity.class.getName(), nextStarted().getComponent().getClassName());

        detail.findViewById(R.id.download).performClick();
        waitUntil("the download", () -> "成功下载到本地图库".equals(latestToast()));

        tap(detail, "素描");
        GalleryResourceActivity tagged = launchNext();
        assertEquals("素描", text(tagged, R.id.title_tab));
        waitUntil("the pictures tagged 素描", () -> firstList(tagged).getAdapter().getItemCount() == 21);
    }

    @Test
    public void searchFindsSeededPicturesAndKeepsItsHistory() {
        Activity gallery = openGallery();
        // This frame opens the gallery search screen.
        gallery.findViewById(R.id.img2Frame).performClick();
        Activity search = launchNext();
        searchFor((EditText) search.findViewById(R.id.search), "水果");
        // firstList can return null until the results list exists, so null is checked before the
        // count.
        waitUntil("the pictures of 水果", () -> firstList(search) != null && firstList(search).getAdapter().getItemCount() == 2);

        // A second search screen starts with no query. Tapping 水果 there only works if the earlier
        // search was kept in the history, and it must bring back the same two pictures.
        gallery.findViewById(R.id.img2Frame).performClick();
        Activity again = launchNext();
        tap(again, "水果");
        waitUntil("the pictures of 水果", () -> firstList(again) != null && firstList(again).getAdapter().getItemCount() == 2);
    }

    @Test
    public void collectedPictureOpensInTheImageViewerAndIsForwarded() {
        openGallery();
        openMeRow(mMain, "收藏");
        Activity collections = launchNext();
        tap(collections, "几何体 1");
        ImageViewActivity viewer = launchNext();
        see(viewer, "查看高清图(100.0KB)");

        View picture = viewer.findViewById(R.id.pic);
        // The down event is followed by 1000 ms of clock before the up event, which makes it a
        // long press; that opens the dialog with 发送给朋友.
        long t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        advance(1000);
        picture.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
        tapInDialog("发送给朋友");
        assertEquals(ForwardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private Activity openGallery() {
        mMain = signInByPhone("1", "13800000001", "1234");
        Activity gallery = openFromDiscover(mMain, "图库");
        see(gallery, "石膏");
        return gallery;
    }

    /** The first list the screen shows, or null. */
    private static RecyclerView firstList(Activity activity) {
        // Returns null rather than throwing when the screen has no list yet, so callers can poll
        // with it.
        List<RecyclerView> lists = all(activity, RecyclerView.class);
        return lists.isEmpty() ? null : lists.get(0);
    }
}
