package com.lanbelio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.im.VideoInputDialog;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.oss.AliyunOSS;
import com.lanbelio.client.ui.activity.AuthCodeLoginActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.PhoneLoginActivity;
import com.lanbelio.client.ui.activity.WelcomeActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.SpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.StandInServer;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.bean.ImageResult;

/**
 * Shared ground of the job tests: the stand-in server started in this JVM (each test class runs
 * in a JVM of its own), the app pointed at it, and the host's part of running activities: starting
 * the ones the app asks for, and running the main looper while the app's background calls land.
 * Then the steps of a user that the tests share: signing in, opening the main screen's tabs,
 * finding and tapping what shows by its text, and a look at what the stand-in server holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static String sBaseUrl;

    @Before
    public void pointAppAtServer() throws Exception {
        if (sBaseUrl == null) {
            sBaseUrl = StandInServer.start(0);
        }
        GlobalConstants.API = sBaseUrl;
        AliyunOSS.endpoint = sBaseUrl.substring(0, sBaseUrl.length() - 1);
        // The device's storage: 2 GB free, as a phone in use has.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
    }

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

    protected static String baseUrl() {
        return sBaseUrl;
    }

    /** Runs the main looper until the condition holds, failing after thirty seconds. */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets time pass on the main looper, running what is due. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Runs the activity of intent through its start, as the system does; its controller. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates, starts and resumes an activity as the system would for this intent. */
    protected static <T extends Activity> T launch(Intent intent) {
        return AppTestCase.<T>open(intent).get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The activity the app started last, launched; fails when it started none. */
    protected static <T extends Activity> T launchNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            fail("no activity was started");
        }
        return launch(intent);
    }

    /**
     * Destroys the view of the activity's first fragment of this class and makes it again on the
     * same fragment, as a back stack or a pager does; the fragment.
     */
    protected static <T extends Fragment> T viewMadeAgain(FragmentActivity activity, Class<T> cls) {
        FragmentManager manager = activity.getSupportFragmentManager();
        for (Fragment fragment : manager.getFragments()) {
            if (cls.isInstance(fragment)) {
                manager.beginTransaction().detach(fragment).commitNow();
                manager.beginTransaction().attach(fragment).commitNow();
                return cls.cast(fragment);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The activity the app started last, or null; the intent is consumed. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the launcher, lets its two seconds pass once the init data came; what it opened, or null. */
    protected static Intent startFromLauncher() {
        launch(WelcomeActivity.class);
        waitUntil("init data", () -> GlobalConstants.initResult != null);
        advance(2100);
        return nextStarted();
    }

    /**
     * Signs in a seeded student or parent with phone and SMS code on the sign-in screen, after
     * choosing the role as the role screen does, and returns the main screen it opens.
     */
    protected static MainActivity signInByPhone(String role, String phone, String smsCode) {
        enterPhone(phoneScreen(role), phone, smsCode);
        return launch(startedActivity(MainActivity.class));
    }

    /** Signs in a seeded user with the 16-character activation code; returns the main screen. */
    protected static MainActivity signInByCode(String role, String activationCode) {
        enterCode(codeScreen(role), activationCode);
        return launch(startedActivity(MainActivity.class));
    }

    /** Signs in by code and waits for the contacts to be synced to the device. */
    protected static MainActivity signInWithContacts(String role, String activationCode) {
        MainActivity main = signInByCode(role, activationCode);
        waitUntil("the contacts synced", () -> !ArtContactDB.getInstance().fetchUsers().isEmpty());
        return main;
    }

    /** What the role screen stores for a role: "1" student, "0" parent, "11" teacher. */
    protected static void chooseRole(String role) {
        GlobalConstants.userType = role;
        SpUtils.putString("artstudio_auth_userType", role);
    }

    /** The phone sign-in screen, opened after choosing the role. */
    protected static PhoneLoginActivity phoneScreen(String role) {
        chooseRole(role);
        return launch(PhoneLoginActivity.class);
    }

    protected static void enterPhone(PhoneLoginActivity screen, String phone, String smsCode) {
        ((EditText) screen.findViewById(R.id.number)).setText(phone);
        ((EditText) screen.findViewById(R.id.code)).setText(smsCode);
        screen.findViewById(R.id.confirm).performClick();
    }

    /** The activation-code sign-in screen, opened after choosing the role. */
    protected static AuthCodeLoginActivity codeScreen(String role) {
        chooseRole(role);
        return launch(AuthCodeLoginActivity.class);
    }

    protected static void enterCode(AuthCodeLoginActivity screen, String activationCode) {
        ((EditText) screen.findViewById(R.id.authorizationCode)).setText(activationCode);
        screen.findViewById(R.id.btn).performClick();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the app starts an activity of the given class and returns its intent. */
    protected static Intent startedActivity(final Class<? extends Activity> cls) {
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

    /** Taps a bottom tab of the main screen: 0 home, 1 messages (艺信), 2 discover, 3 me. */
    protected static void openTab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(index).performClick();
        advance(500);
    }

    /** Chooses the me tab, waits for its menu and taps the row with this name. */
    protected static void openMeRow(MainActivity main, String name) {
        openTab(main, 3);
        waitUntil("the me tab's row " + name, () -> shows(main, name));
        tap(main, name);
    }

    /** Opens the discover tab and taps its entry with this title; returns the screen it opens. */
    protected static <T extends Activity> T openFromDiscover(MainActivity main, String entry) {
        openTab(main, 2);
        tap(main, entry);
        return launchNext();
    }

    /** Opens the discover tab and taps the entry with this id, or -1 for the first live stream. */
    protected static <T extends Activity> T openFromDiscover(MainActivity main, int entry) {
        openTab(main, 2);
        if (entry == -1) {
            ((ViewGroup) main.findViewById(R.id.liveList)).getChildAt(0).performClick();
        } else {
            main.findViewById(entry).performClick();
        }
        return launchNext();
    }

    /** Opens the contacts from the 艺信 tab's title, as the signed-in role gets them. */
    protected static <T extends Activity> T openContacts(MainActivity main, Class<? extends T> screen) {
        openTab(main, 1);
        main.findViewById(R.id.yi_letter_contacts).performClick();
        return launch(startedActivity(screen));
    }

    /** The list of the home tab's chosen feature as it shows, or null. */
    protected static RecyclerView featureList(MainActivity main) {
        List<View> lists = withId(main.getWindow().getDecorView(), R.id.recyclerView);
        return lists.isEmpty() ? null : (RecyclerView) lists.get(0);
    }

    /** The list of the home tab's chosen feature, once it shows rows. */
    protected static RecyclerView shownList(MainActivity main) {
        waitUntil("the feature's list", () -> featureList(main) != null && featureList(main).getChildCount() > 0);
        return featureList(main);
    }

    /** The web page, once its URL loads. */
    protected static <T extends Activity> T loaded(T web) {
        View frame = web.findViewById(R.id.webView);
        WebView view = frame instanceof WebView ? (WebView) frame : (WebView) ((ViewGroup) frame).getChildAt(0);
        waitUntil("the page to load", () -> shadowOf(view).getLastLoadedUrl() != null);
        return web;
    }

    /** Opens the title bar's menu and returns its row that reads the given text. */
    protected static View menuRow(Activity web, String text) {
        advance(100);
        View menu = web.findViewById(R.id.img1Frame);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        ViewGroup rows = (ViewGroup) latestPopup().getContentView().findViewById(R.id.content);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text.equals(((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no menu row " + text);
    }

    /** The share board that the menu's share row opens. */
    protected static View shareBoard(Activity web) {
        menuRow(web, "分享").performClick();
        advance(100);
        PopupWindow board = latestPopup();
        assertTrue(board.isShowing());
        return board.getContentView();
    }

    /** Whether the server holds a collection of this user for this item. */
    protected static boolean serverHolds(String userid, String mainid) {
        JsonObject reply = serverCall(userid, "api/me/collectn", "page", "1", "size", "100", "type", "0");
        for (JsonElement item : reply.getAsJsonArray("list")) {
            JsonObject c = item.getAsJsonObject();
            if (c.has("mainid") && mainid.equals(c.get("mainid").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The shown text view under root that reads exactly text, or null; no input box. */
    protected static TextView findText(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            if (!(view instanceof EditText) && text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    protected static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    protected static boolean shows(View root, String text) {
        return findText(root, text) != null;
    }

    protected static boolean shows(Activity activity, String text) {
        return findText(activity, text) != null;
    }

    /** Waits until the screen shows the text. */
    protected static void see(Activity activity, String text) {
        waitUntil(text, () -> shows(activity, text));
    }

    /**
     * Taps the view as a finger would: on itself or the nearest view holding it that takes taps,
     * or on its row when it sits in a list.
     */
    protected static void tap(View view) {
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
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

    /** Taps the text under root once it shows. */
    protected static void tap(View root, String text) {
        waitUntil("\"" + text + "\" shown", () -> shows(root, text));
        tap(findText(root, text));
    }

    protected static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The dialog shown last; fails when none shows. */
    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            fail("no dialog shows");
        }
        return dialog;
    }

    /** Taps a button or item of the dialog that shows last. */
    protected static void tapInDialog(String text) {
        tap(shownDialog().getWindow().getDecorView(), text);
    }

    /** The popup shown last, as Robolectric records it. */
    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a row of the popup (drop-down or menu) shown last. */
    protected static void tapInPopup(String text) {
        tap(latestPopup().getContentView(), text);
    }

    /** Picks a row of the title bar's more menu. */
    protected static void more(Activity activity, String row) {
        activity.findViewById(R.id.img2Frame).performClick();
        tapInPopup(row);
    }

    /** The view of the given id in the row (the nearest view holding one) that shows the text. */
    protected static View inRowOf(View root, String text, int id) {
        View row = findText(root, text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    protected static View inRowOf(Activity activity, String text, int id) {
        return inRowOf(activity.getWindow().getDecorView(), text, id);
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
        if (view.getVisibility() != View.VISIBLE) {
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

    /** The texts that root shows, each followed by "|". */
    protected static String texts(View root) {
        StringBuilder b = new StringBuilder();
        for (TextView view : all(root, TextView.class)) {
            if (view.getText().length() > 0) {
                b.append(view.getText()).append('|');
            }
        }
        return b.toString();
    }

    /** The text of the text view with this id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the keyword into the search box and presses the keyboard's search key. */
    protected static void searchFor(TextView box, String keyword) {
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Posts form fields (name, value, ...) to the stand-in server as the given user; its JSON reply. */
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

    /** Asks the stand-in server for a group, as the signed-in user, the way the app's group page does. */
    protected static JsonObject serverGroup(String groupId) {
        JsonObject reply = serverCall(GlobalConstants.userid, "api/im/group", "act", "get_group_info", "group_id", groupId);
        return reply.has("group") ? reply.getAsJsonObject("group") : null;
    }

    /** The bytes the server serves at url. */
    protected static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A real picture file of the given size, as a camera or the gallery leaves it: PNG or JPEG by its name. */
    protected static File picture(File file, int width, int height) {
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB),
                    file.getName().endsWith(".png") ? "png" : "jpg", file);
            return file;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** What the picture picker hands back for these files. */
    protected static Intent picked(File... files) {
        ArrayList<ImageResult> results = new ArrayList<>();
        for (File file : files) {
            results.add(new ImageResult(file.getPath()));
        }
        return new Intent().putExtra(MultiImageSelectorActivity.EXTRA_RESULT, results);
    }

    /** The device's camera app, which takes capture requests, and its media scanner. */
    protected static void hostCamera() {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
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

    /** The device's back camera, with the 480p profile that the video recorder asks for. */
    protected static void hostVideoCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(10, 0, 2, 3, 1000000, 30, 640, 480, 3, 96000, 44100, 1));
    }

    /**
     * Records two seconds in the video recorder that the screen shows, holding its button; writes
     * the file the recorder leaves (MediaRecorder under the host writes none) with the size,
     * length and frames (start and middle) the host reads back. The file's path.
     */
    protected static String recordVideo(FragmentActivity screen) throws Exception {
        advance(100);
        VideoInputDialog recorder = (VideoInputDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(VideoInputDialog.class.getSimpleName());
        SurfaceView preview = (SurfaceView) recorder.getView().findViewById(R.id.video_input_surface);
        ShadowSurfaceView.FakeSurfaceHolder surface = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        View record = recorder.getView().findViewById(R.id.video_input_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("松开完成", ((TextView) record).getText().toString());
        advance(2000);
        java.lang.reflect.Field field = VideoInputDialog.class.getDeclaredField("mFileName");
        field.setAccessible(true);
        String path = FileUtil.getCacheFilePath((String) field.get(recorder));
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[4096]);
        }
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        return path;
    }
}
