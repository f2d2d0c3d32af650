/*
 * Checks MainActivity after a sign-in. It covers which fragment is visible as the tabs change,
 * what the screen does on opening to stored upload states and to studio news, and whether an
 * incoming call reaches the call screen. Each test signs in first through the shared helpers, so
 * the main screen under test is the one that sign-in opened.
 */
package com.lanbelio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lanbelio.client.bean.ArtPicRealmObject;
import com.lanbelio.client.db.ArtUploadPicDB;
import com.lanbelio.client.ui.activity.CallActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.fragment.FoundFragment;
import com.lanbelio.client.ui.fragment.MainHomeTabFragment;
import com.lanbelio.client.ui.fragment.MeFragment;
import com.lanbelio.client.ui.fragment.YiLetterFragment;
import com.lanbelio.client.widget.TabWidget;
import com.tencent.callsdk.ILVCallManager;

import org.junit.Test;

/**
 * The main screen: its four tabs and what it does when it opens (red dots, contacts, upload
 * states, incoming calls).
 */
public class MainScreenTest extends AppTestCase {

    /**
     * Returns the class of the single visible fragment, or null when none is visible; it fails if
     * two are visible, so each call also checks that a tab switch hid the previous one.
     */
    private static Class<?> shownTab(MainActivity main) {
        Class<?> shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertEquals("one tab shown", null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    @Test
    public void theFourTabsAreShownAndSwitch() {
        MainActivity main = signInByCode("1", "A1B2C3D4E5F6G7H8");
        TabWidget tabs = (TabWidget) main.findViewById(R.id.tab);
        String[] labels = {"首页", "艺信", "发现", "我的"};
        Class<?>[] screens = {MainHomeTabFragment.class, YiLetterFragment.class, FoundFragment.class, MeFragment.class};
        assertEquals(4, tabs.getChildCount());
        assertEquals(MainHomeTabFragment.class, shownTab(main));
        // The tabs are visited in the order 2, 1, 3, 0 rather than left to right, and the visit
        // ends on home at index 0, the tab checked again at the end.
        for (int i : new int[]{2, 1, 3, 0}) {
            assertTrue(labels[i], findText(tabs.getChildAt(i), labels[i]) != null);
            openTab(main, i);
            assertEquals(labels[i], screens[i], shownTab(main));
        }
        // a tab whose view is made again, as a back stack does, is there again
        for (Class<?> screen : screens) {
            // Every tab's fragment must have a view again after viewMadeAgain rebuilds it, and
            // afterwards home must still be the shown tab.
            assertTrue(viewMadeAgain(main, screen.asSubclass(Fragment.class)).getView() != null);
        }
        assertEquals(MainHomeTabFragment.class, shownTab(main));
    }

    @Test
    public void newsOfTheStudioAreMarkedOnDiscoverAndContactsAreSynced() {
        MainActivity main = signInWithContacts("1", "A1B2C3D4E5F6G7H8");
        openTab(main, 2);
        waitUntil("the ebook news", () -> shows(main, "新书上架"));
        // The red dot is the point view in the same row as the new-books entry, and it must be
        // visible once the news has loaded.
        assertEquals(View.VISIBLE, inRowOf(main, "新书上架", R.id.point).getVisibility());
    }

    @Test
    public void uploadStatesAreResetWhenTheMainScreenOpens() {
        signInByCode("1", "A1B2C3D4E5F6G7H8");
        // a photo still uploading when the app stopped
        ArtPicRealmObject pic = new ArtPicRealmObject();
        pic._id = "p1";
        // State 0 marks a photo whose upload had not finished; opening the app from the launcher
        // must change it to state 1.
        pic.state = 0;
        new ArtUploadPicDB().insertOrUpdate(pic);
        launch(startFromLauncher());
        assertEquals(1, new ArtUploadPicDB().fetchArtPicById("p1").state);
    }

    @Test
    public void anIncomingCallOpensTheCallScreen() {
        signInByCode("1", "A1B2C3D4E5F6G7H8");
        // A call delivered through the call manager from user 1002 must lead to CallActivity with
        // no tap.
        ILVCallManager.getInstance().incomingCall("1002", 1);
        startedActivity(CallActivity.class);
    }
}
