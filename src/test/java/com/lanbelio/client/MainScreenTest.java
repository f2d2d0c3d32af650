package com.lanbelio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelio.client.bean.ArtPicRealmObject;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.db.ArtUploadPicDB;
import com.lanbelio.client.ui.activity.CallActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.WelcomeActivity;
import com.lanbelio.client.ui.fragment.FoundFragment;
import com.lanbelio.client.ui.fragment.MainHomeTabFragment;
import com.lanbelio.client.ui.fragment.MeFragment;
import com.lanbelio.client.ui.fragment.YiLetterFragment;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.widget.TabWidget;
import com.tencent.callsdk.ILVCallManager;

import org.junit.Before;
import org.junit.Test;

/**
 * The main screen: its four tabs and what it does when it opens (red dots, contacts, upload
 * states, incoming calls).
 */
public class MainScreenTest extends AppTestCase {

    @Before
    public void signedOut() {
        GlobalConstants.clearUser();
    }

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

    /** The text view showing the given text under the view, or null. */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theFourTabsAreShownAndSwitch() {
        MainActivity main = signInByCode("1", "A1B2C3D4E5F6G7H8");
        TabWidget tabs = (TabWidget) main.findViewById(R.id.tab);
        String[] labels = {"首页", "艺信", "发现", "我的"};
        Class<?>[] screens = {MainHomeTabFragment.class, YiLetterFragment.class, FoundFragment.class, MeFragment.class};
        assertEquals(4, tabs.getChildCount());
        assertEquals(MainHomeTabFragment.class, shownTab(main));
        for (int i : new int[]{2, 1, 3, 0}) {
            assertTrue(labels[i], findText(tabs.getChildAt(i), labels[i]) != null);
            tabs.getChildAt(i).performClick();
            advance(100);
            assertEquals(labels[i], screens[i], shownTab(main));
        }
    }

    @Test
    public void newsOfTheStudioAreMarkedOnDiscoverAndContactsAreSynced() {
        MainActivity main = signInByCode("1", "A1B2C3D4E5F6G7H8");
        waitUntil("the contacts synced", () -> !ArtContactDB.getInstance().fetchUsers().isEmpty());
        ((TabWidget) main.findViewById(R.id.tab)).getChildAt(2).performClick();
        waitUntil("the ebook news", () -> findText(main.getWindow().getDecorView(), "新书上架") != null);
        View row = (View) findText(main.getWindow().getDecorView(), "新书上架").getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.point).getVisibility());
    }

    @Test
    public void uploadStatesAreResetWhenTheMainScreenOpens() {
        signInByCode("1", "A1B2C3D4E5F6G7H8");
        // a photo still uploading when the app stopped
        ArtPicRealmObject pic = new ArtPicRealmObject();
        pic._id = "p1";
        pic.state = 0;
        new ArtUploadPicDB().insertOrUpdate(pic);
        launch(WelcomeActivity.class);
        advance(2100);
        launchNext();
        assertEquals(1, new ArtUploadPicDB().fetchArtPicById("p1").state);
    }

    @Test
    public void anIncomingCallOpensTheCallScreen() {
        signInByCode("1", "A1B2C3D4E5F6G7H8");
        ILVCallManager.getInstance().incomingCall("1002", 1);
        startedActivity(CallActivity.class);
    }
}
