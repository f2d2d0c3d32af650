package com.lanbelio.client.contacts;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanbelio.client.AppTestCase;
import com.lanbelio.client.R;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.widget.TabWidget;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Ground of the contacts and group tests: finding and tapping what a screen, dialog or drop-down
 * shows by its text, the way to the contacts from the 艺信 tab, and a look at what the stand-in
 * server holds.
 */
public abstract class ScreenTestCase extends AppTestCase {

    @Before
    public void signedOut() {
        GlobalConstants.clearUser();
    }

    /** The shown text view under the view whose text is the given one, or null; no input box. */
    protected static TextView findText(View v, String text) {
        if (v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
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

    protected static TextView findText(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text);
    }

    protected static boolean shows(Activity a, String text) {
        return findText(a, text) != null;
    }

    /** Taps the text, or the nearest clickable view holding it. */
    protected static void tap(View root, String text) {
        View v = findText(root, text);
        assertNotNull(text, v);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        advance(100);
    }

    protected static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    protected static void tapInDialog(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    protected static void tapInPopup(String text) {
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
    }

    /** Opens the contacts from the 艺信 tab's title, as the signed-in role gets them. */
    protected static <T extends Activity> T openContacts(MainActivity main, Class<? extends T> screen) {
        ((TabWidget) main.findViewById(R.id.tab)).getChildAt(1).performClick();
        advance(100);
        main.findViewById(R.id.yi_letter_contacts).performClick();
        return launch(startedActivity(screen));
    }

    /** Asks the stand-in server for a group, as the signed-in user, the way the app's group page does. */
    protected static JsonObject serverGroup(String groupId) {
        JsonObject reply = serverCall(GlobalConstants.userid, "api/im/group", "act", "get_group_info", "group_id", groupId);
        return reply.has("group") ? reply.getAsJsonObject("group") : null;
    }

    /** Posts form fields (name, value, ...) to the stand-in server as the given user. */
    protected static JsonObject serverCall(String userid, String path, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("userid", userid);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(in).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
