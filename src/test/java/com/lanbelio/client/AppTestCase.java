package com.lanbelio.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.lanbelio.client.oss.AliyunOSS;
import com.lanbelio.client.ui.activity.AuthCodeLoginActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.PhoneLoginActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.SpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.StandInServer;

/**
 * Shared ground of the job tests: the stand-in server started in this JVM (each test class runs
 * in a JVM of its own), the app pointed at it, and the host's part of running activities: starting
 * the ones the app asks for, and running the main looper while the app's background calls land.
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

    /** Creates, starts and resumes an activity as the system would for this intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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

    /** The activity the app started last, or null; the intent is consumed. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Signs in a seeded student or parent with phone and SMS code on the sign-in screen, after
     * choosing the role as the role screen does, and returns the main screen it opens.
     */
    protected static MainActivity signInByPhone(String role, String phone, String smsCode) {
        chooseRole(role);
        PhoneLoginActivity login = launch(PhoneLoginActivity.class);
        ((EditText) login.findViewById(R.id.number)).setText(phone);
        ((EditText) login.findViewById(R.id.code)).setText(smsCode);
        login.findViewById(R.id.confirm).performClick();
        return mainScreenAfterSignIn();
    }

    /** Signs in a seeded user with the 16-character activation code; returns the main screen. */
    protected static MainActivity signInByCode(String role, String activationCode) {
        chooseRole(role);
        AuthCodeLoginActivity login = launch(AuthCodeLoginActivity.class);
        ((EditText) login.findViewById(R.id.authorizationCode)).setText(activationCode);
        login.findViewById(R.id.btn).performClick();
        return mainScreenAfterSignIn();
    }

    /** What the role screen stores for a role: "1" student, "0" parent, "11" teacher. */
    protected static void chooseRole(String role) {
        GlobalConstants.userType = role;
        SpUtils.putString("artstudio_auth_userType", role);
    }

    private static MainActivity mainScreenAfterSignIn() {
        final Intent[] started = new Intent[1];
        waitUntil("the main screen to be opened", () -> {
            Intent intent = nextStarted();
            if (intent != null && MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return launch(started[0]);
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
}
