package com.lanbelio.client.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbelio.client.AppTestCase;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.bean.CollectInfo;
import com.lanbelio.client.gallery.activity.GalleryResourceActivity;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J14: the picture gallery from the discover tab: sorts, folders, pictures, tags, search, collect
 * and forward.
 */
public class GalleryTest extends AppTestCase {

    private MainActivity mMain;

    @Test
    public void folderPicturesAreCollectedForwardedDownloadedAndFollowedByTag() {
        Activity gallery = openGallery();
        waitUntil("the folders of 石膏", () -> shownList(gallery).getChildCount() == 2);
        shownList(gallery).getChildAt(0).performClick();
        GalleryResourceActivity folder = launchNext();
        assertEquals("几何体", text(folder, R.id.title_tab));
        waitUntil("the pictures", () -> shownList(folder).getAdapter().getItemCount() == 21);
        shownList(folder).getChildAt(2).performClick();
        Activity detail = launchNext();
        assertEquals("3/22", text(detail, R.id.title_tab));
        see(detail, "几何体");

        more(detail, "收藏");
        waitUntil("the collect reply", () -> "收藏成功".equals(latestToast()));
        boolean held = false;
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
        waitUntil("the pictures tagged 素描", () -> shownList(tagged).getAdapter().getItemCount() == 21);
    }

    @Test
    public void searchFindsSeededPicturesAndKeepsItsHistory() {
        Activity gallery = openGallery();
        gallery.findViewById(R.id.img2Frame).performClick();
        Activity search = launchNext();
        EditText field = (EditText) search.findViewById(R.id.search);
        field.setText("水果");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the pictures of 水果", () -> shownList(search) != null && shownList(search).getAdapter().getItemCount() == 2);

        gallery.findViewById(R.id.img2Frame).performClick();
        Activity again = launchNext();
        tap(again, "水果");
        waitUntil("the pictures of 水果", () -> shownList(again) != null && shownList(again).getAdapter().getItemCount() == 2);
    }

    @Test
    public void collectedPictureOpensInTheImageViewerAndIsForwarded() {
        openGallery();
        ((ViewGroup) mMain.findViewById(R.id.tab)).getChildAt(3).performClick();
        advance(300);
        tap(mMain, "收藏");
        Activity collections = launchNext();
        tap(collections, "几何体 1");
        ImageViewActivity viewer = launchNext();
        see(viewer, "查看高清图(100.0KB)");

        View picture = viewer.findViewById(R.id.pic);
        long t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        advance(1000);
        picture.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(sheet, "发送给朋友").performClick();
        assertEquals(ForwardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private Activity openGallery() {
        mMain = signInByPhone("1", "13800000001", "1234");
        ((ViewGroup) mMain.findViewById(R.id.tab)).getChildAt(2).performClick();
        advance(300);
        tap(mMain, "图库");
        Activity gallery = launchNext();
        see(gallery, "石膏");
        return gallery;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static RecyclerView shownList(Activity activity) {
        return shownList(root(activity));
    }

    private static RecyclerView shownList(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void see(Activity activity, String text) {
        waitUntil(text, () -> find(root(activity), text) != null);
    }

    /** Taps the text as a user does: on the view that takes the click. */
    private static void tap(Activity activity, String text) {
        see(activity, text);
        View view = find(root(activity), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        advance(100);
    }

    /** Picks a row of the title bar's more menu. */
    private static void more(Activity activity, String row) {
        activity.findViewById(R.id.img2Frame).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(menu.getContentView(), row).performClick();
        advance(100);
    }
}
