package com.lanbelio.client.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanbelio.client.AppTestCase;
import com.lanbelio.client.R;
import com.lanbelio.client.ui.activity.LoginNextActivity;
import com.lanbelio.client.ui.activity.MainActivity;

/**
 * Ground of the me-tab tests: a parent with no student signing in, the screen the app started
 * next, and the chosen page of a screen's pager.
 */
abstract class MeTestCase extends AppTestCase {

    /** Signs in the seeded user 2003, who has no role yet, and picks the parent identity. */
    static MainActivity signInAsParentWithNoStudent() {
        enterPhone(phoneScreen("0"), "13900000003", "3333");
        LoginNextActivity identity = launch(startedActivity(LoginNextActivity.class));
        identity.findViewById(R.id.parent).performClick();
        identity.findViewById(R.id.confirm).performClick();
        return launch(startedActivity(MainActivity.class));
    }

    /** The next activity the app started, checked to be cls; the intent is consumed. */
    static Intent started(Class<? extends Activity> cls) {
        Intent intent = nextStarted();
        if (intent == null) {
            fail("no activity was started, " + cls.getSimpleName() + " expected");
        }
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The page of the pager that is chosen (laid out at its place, wherever the pager has scrolled). */
    static View page(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }
}
