package com.lanbelio.client.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanbelio.client.AppTestCase;
import com.lanbelio.client.R;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.util.GlobalConstants;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/**
 * Ground of the me-tab tests: opening a bottom tab of the main screen, and finding and tapping
 * what shows by its text, on a screen or in the dialog on top.
 */
abstract class MeTestCase extends AppTestCase {

    /**
     * Each test starts as a fresh install does: the app's user fields are static and outlive a
     * test, while the stored preferences they were read from do not.
     */
    @Before
    public void startSignedOut() {
        GlobalConstants.clearUser();
        GlobalConstants.auth_token = "";
        GlobalConstants.initResult = null;
    }

    /** Taps the bottom tab: 2 discover, 3 me. */
    static void openTab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(index).performClick();
        advance(500);
    }

    /** The shown text view that reads exactly text, or null. */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(View root, String text) {
        return findText(root, text) != null;
    }

    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Taps the text, or the nearest view holding it that takes taps (a list row included), as a
     * finger would.
     */
    static void tap(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            fail("no \"" + text + "\" shown");
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                advance(100);
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        advance(100);
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps a button of the dialog that shows last. */
    static void tapInDialog(String text) {
        tap(shownDialog().getWindow().getDecorView(), text);
    }

    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            fail("no dialog shows");
        }
        return dialog;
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

    /** Waits for the app to start an activity of cls (skipping others) and returns its intent. */
    static Intent startedWhenDone(Class<? extends Activity> cls) {
        final Intent[] found = new Intent[1];
        waitUntil(cls.getSimpleName() + " to be opened", () -> {
            Intent intent = nextStarted();
            if (intent != null && cls.getName().equals(intent.getComponent().getClassName())) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
