package com.lanbelio.client.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbelio.client.AppTestCase;
import com.lanbelio.client.R;
import com.lanbelio.client.ui.activity.LoginNextActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.PhoneLoginActivity;
import com.lanbelio.client.util.GlobalConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Ground of the tests that start from the me tab: signing in afresh (the user before signs out as
 * the settings screen does), choosing the tab and tapping one of its rows as the user does, and
 * finding what a screen shows.
 */
public abstract class MeTabTestCase extends AppTestCase {

    protected static MainActivity signInAgainByPhone(String role, String phone, String smsCode) {
        GlobalConstants.clearUser();
        return signInByPhone(role, phone, smsCode);
    }

    protected static MainActivity signInAgainByCode(String role, String code) {
        GlobalConstants.clearUser();
        return signInByCode(role, code);
    }

    /** Signs in the seeded user 2003, who has no role yet, and picks the parent identity. */
    protected static MainActivity signInAsParentWithNoStudent() {
        GlobalConstants.clearUser();
        chooseRole("0");
        PhoneLoginActivity login = launch(PhoneLoginActivity.class);
        ((EditText) login.findViewById(R.id.number)).setText("13900000003");
        ((EditText) login.findViewById(R.id.code)).setText("3333");
        login.findViewById(R.id.confirm).performClick();
        Intent[] next = new Intent[1];
        waitUntil("the identity choice", () -> (next[0] = nextStarted()) != null);
        LoginNextActivity pick = launch(next[0]);
        pick.findViewById(R.id.parent).performClick();
        pick.findViewById(R.id.confirm).performClick();
        waitUntil("the main screen", () -> (next[0] = nextStarted()) != null
                && next[0].getComponent().getClassName().equals(MainActivity.class.getName()));
        return launch(next[0]);
    }

    /** Chooses the me tab, waits for its menu and taps the row with this name. */
    protected static void openMeRow(MainActivity main, String name) {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab);
        tabs.getChildAt(3).performClick();
        waitUntil("the me tab's row " + name, () -> findText(main, name) != null);
        tapText(main, name);
    }

    /** Taps the shown text, or the nearest of its parents that takes taps. */
    protected static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    protected static void tapText(View root, String text) {
        View view = findText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first shown text view under root whose text is this text, or null. */
    protected static TextView findText(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    protected static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    protected static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    /** The activity the app started last, launched, with its controller to end it as the system does. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> launchNextControlled() throws Exception {
        Intent intent = nextStarted();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The page of the pager that is chosen (laid out at its place, wherever the pager has scrolled). */
    protected static View page(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown views under root with this id. */
    protected static List<View> withId(View root, int id) {
        List<View> out = new ArrayList<>();
        for (View view : all(root, View.class)) {
            if (view.getId() == id) {
                out.add(view);
            }
        }
        return out;
    }

    /** The popup shown last, as Robolectric records it. */
    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The shown views of this class under root, in layout order. */
    protected static <T extends View> List<T> all(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        collect(root, cls, out);
        return out;
    }

    protected static <T extends View> List<T> all(Activity activity, Class<T> cls) {
        return all(activity.getWindow().getDecorView(), cls);
    }

    private static <T extends View> void collect(View view, Class<T> cls, List<T> out) {
        if (!view.isShown()) {
            return;
        }
        if (cls.isInstance(view)) {
            out.add(cls.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cls, out);
            }
        }
    }
}
