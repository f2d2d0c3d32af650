package com.lanbelio.client.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanbelio.client.AppTestCase;
import com.lanbelio.client.R;
import com.lanbelio.client.ui.activity.CircleActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.adapter.CircleAdapter;
import com.lanbelio.client.ui.adapter.CircleViewHolder;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.widget.TabWidget;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import javax.imageio.ImageIO;

/**
 * What the circle tests share: reaching the timeline from the discover tab, tapping the text of
 * a dialog, a menu or a row, and asking the stand-in server what it now holds.
 */
public abstract class CircleTestCase extends AppTestCase {

    /**
     * The device's media scanner, which the platform asks to turn a camera request's file:// output
     * into a content uri (the app targets an SDK below 30); here it hands the file's uri back.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void provideMediaScanner() {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The timeline screen openCircle opened last, to take it through its life. */
    protected static ActivityController<CircleActivity> circleScreen;

    /** Signs in by phone, opens the discover tab and its 朋友圈 entry; the timeline once loaded. */
    protected static CircleActivity openCircle(String role, String phone, String sms) {
        MainActivity main = signIn(role, phone, sms);
        ((TabWidget) main.findViewById(R.id.tab)).getChildAt(2).performClick();
        advance(100);
        main.findViewById(R.id.friend_circle_ll).performClick();
        circleScreen = Robolectric.buildActivity(CircleActivity.class, nextStarted()).setup();
        CircleActivity circle = circleScreen.get();
        RecyclerView list = (RecyclerView) circle.findViewById(R.id.recyclerView);
        waitUntil("the timeline", () -> list.getAdapter().getItemCount() > 1);
        return circle;
    }

    /** Signs in by phone, after signing out the user of an earlier test as the settings screen does. */
    protected static MainActivity signIn(String role, String phone, String sms) {
        if (GlobalConstants.isLogin()) {
            GlobalConstants.clearUser();
        }
        return signInByPhone(role, phone, sms);
    }

    /** The row (adapter position) of the timeline that shows the post with this mid, or -1. */
    protected static int rowOf(RecyclerView list, String mid) {
        CircleAdapter adapter = (CircleAdapter) list.getAdapter();
        for (int i = 0; i + 1 < adapter.getItemCount(); i++) {
            if (adapter.getcircleid(i).equals(mid)) {
                return i + 1;
            }
        }
        return -1;
    }

    /** The bound holder of the timeline row that shows this post, scrolled into view. */
    protected static CircleViewHolder rowFor(RecyclerView list, String mid) {
        int position = rowOf(list, mid);
        assertTrue("post " + mid + " in the list", position > 0);
        return row(list, position);
    }

    /** The bound holder of a row, scrolled into view. */
    @SuppressWarnings("unchecked")
    protected static <T extends RecyclerView.ViewHolder> T row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // lets the next frames come, so that the list lays out what changed
        waitUntil("row " + position, () -> {
            advance(20);
            return !list.hasPendingAdapterUpdates() && list.findViewHolderForAdapterPosition(position) != null;
        });
        return (T) list.findViewHolderForAdapterPosition(position);
    }

    /** The first view under root showing exactly this text; fails when there is none. */
    protected static View withText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            fail("no view shows " + text);
        }
        return v;
    }

    /** The texts shown under root, one a line. */
    protected static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v.isShown() && v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A real picture file of the given size, as a camera or the gallery leaves it. */
    protected static File picture(File file, int width, int height) {
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
            return file;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Plays the camera for the capture the activity asked for last: writes a picture where the
     * request says and answers OK.
     */
    protected static void takePhoto(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()), 640, 480);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    /** Taps the item with this text in the dialog shown last. */
    protected static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            fail("no dialog shows");
        }
        withText(dialog.getWindow().getDecorView(), text).performClick();
    }

    /** One call to the stand-in server's circle endpoint as the given user; its JSON reply. */
    protected static JsonObject server(String userid, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + "api/friend/server").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("userid", userid);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The post as the server holds it now (its "data"), or null when it is gone. */
    protected static JsonObject onServer(String mid) {
        JsonObject o = server("1001", "act", "topicDetail", "mid", mid);
        return o.has("data") ? o.getAsJsonObject("data") : null;
    }

    /** Whether the server holds a comment with this text on the post. */
    protected static boolean commentOnServer(String mid, String text) {
        JsonObject post = onServer(mid);
        return post != null && post.getAsJsonArray("comment").toString().contains("\"text\":\"" + text + "\"");
    }
}
