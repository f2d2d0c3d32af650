/*
 * Reaches the collections screen from the me tab and checks its filter, un-collect, search
 * history, opening by type and forwarding. openCollections waits for a known entry, so each test
 * starts from a loaded list.
 */
package com.lanbelio.client.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.ui.activity.CollectActivity;
import com.lanbelio.client.ui.activity.CollectSearchActivity;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.activity.SchoolHomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import androidx.test.platform.app.InstrumentationRegistry;

/**
 * My collections from the me tab: listed and filtered, searched with a kept history, opened
 * by their type, forwarded and un-collected.
 */
@Config(qualifiers = "h1200dp")
public class CollectTest extends MeTestCase {

    private CollectActivity openCollections() {
        openMeRow(signInByPhone("1", "13800000001", "1234"), "收藏");
        CollectActivity collect = launchNext();
        waitUntil("the collections", () -> shows(collect, "北方美术学院"));
        return collect;
    }

    @Test
    public void collectionsAreFilteredAndUncollected() {
        CollectActivity collect = openCollections();
        assertTrue(shows(collect, "北方美术学院") && shows(collect, "校园新闻第1期"));

        collect.findViewById(R.id.right_tab).performClick();
        tapInPopup("官网");
        // The 官网 filter leaves one entry, which the total line shows.
        waitUntil("the school pages only", () -> shows(collect, "共1条收藏"));
        assertFalse(shows(collect, "北方美术学院"));

        inRowOf(collect, "校园新闻第1期", R.id.delete).performClick();
        // The delete asks for confirmation in a dialog before the un-collect is sent.
        tapInDialog("确定");
        waitUntil("the un-collect", () -> "取消收藏成功".equals(latestToast()));
        assertFalse(shows(collect, "校园新闻第1期"));
        // The server, queried for type 6 on a first page of 15, must report a total of zero after
        // the un-collect.
        assertEquals(0, Api.getInstance().getCollect(1, 15, 6).toBlocking().first().total);
    }

    @Test
    public void anItemOpensByItsTypeAndIsForwarded() {
        CollectActivity collect = openCollections();
        tap(collect, "北方美术学院");
        // A college entry opens SchoolHomeActivity with the college's id.
        assertEquals("9001", started(SchoolHomeActivity.class).getStringExtra("id"));
        tap(collect, "几何体 1");
        // A picture entry opens the image viewer instead.
        started(ImageViewActivity.class);

        inRowOf(collect, "北方美术学院", R.id.share).performClick();
        ForwardActivity forward = launchNext();
        // The share button starts ForwardActivity with a custom message built from the entry,
        // whose title is checked.
        CustomMessage message = (CustomMessage) forward.getMessage();
        assertEquals("北方美术学院", message.customBean.title);
    }

    @Test
    public void searchFindsCollectionsAndKeepsTheWords() {
        CollectActivity collect = openCollections();
        tap(collect, "搜索");
        CollectSearchActivity search = launchNext();
        ((EditText) search.findViewById(R.id.search_et)).setText("美术");
        waitUntil("the hit", () -> shows(search, "北方美术学院"));
        assertFalse(shows(search, "校园新闻第1期"));
        search.findViewById(R.id.cancle).performClick();
        // The cancelled search screen is taken through onDestroy here, before a second search
        // screen opens and shows its history.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(search);

        tap(collect, "搜索");
        CollectSearchActivity again = launchNext();
        // The word typed before appears in the history list, and tapping it runs the search again.
        assertTrue(shows(again.findViewById(R.id.search_his), "美术"));
        tap(again.findViewById(R.id.search_his), "美术");
        waitUntil("the hit again", () -> shows(again, "北方美术学院"));
    }
}
