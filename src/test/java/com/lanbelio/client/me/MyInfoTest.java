/*
 * Drives the profile screen under Robolectric. Each test signs in by phone, opens the profile from
 * the me tab, and changes one field through the screen or dialog that the profile opens. It then
 * checks both what the profile shows and what the server returns for the user. Server state is
 * read back with a blocking detail request in serverUser, so a value that changed only on screen
 * still fails the test. Screens that covered the profile finish on their own, and comeBackTo
 * replays pause and resume so that the profile's resume path runs before anything is checked on
 * it.
 */
package com.lanbelio.client.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.bean.User;
import com.lanbelio.client.ui.activity.CityActivity;
import com.lanbelio.client.ui.activity.MyInfoActivity;
import com.lanbelio.client.ui.activity.MyInfoChangeActivity;
import com.lanbelio.client.ui.activity.ProvinceActivity;
import com.lanbelio.client.ui.activity.SchoolClassActivity;
import com.lanbelio.client.util.GlobalConstants;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

/**
 * The profile screen from the me tab's card; each change goes to the server and shows after.
 */
public class MyInfoTest extends MeTestCase {

    /**
     * Every test starts here: sign in as one fixed phone user, tap the me-tab row that shows the
     * user's name, and take the next started activity as the profile screen.
     */
    private MyInfoActivity openMyInfo() {
        openMeRow(signInByPhone("1", "13800000001", "1234"), "王小明");
        return launchNext();
    }

    @Test
    public void aChangedNameIsSavedAndShown() {
        MyInfoActivity info = openMyInfo();
        // Tapping the name row opens the single-field edit screen, filled with the current value,
        // as the next assertion checks.
        tap(info, "王小明");
        MyInfoChangeActivity change = launchNext();
        EditText edit = (EditText) change.findViewById(R.id.edit_et);
        assertEquals("王小明", edit.getText().toString());
        edit.setText("王大明");
        // right_tab is the edit screen's save action; the screen finishing is the only sign the
        // test has that the server answered.
        change.findViewById(R.id.right_tab).performClick();
        waitUntil("the change to be saved", change::isFinishing);
        assertEquals("更新成功", latestToast());

        // The profile was covered by the edit screen, so its pause and resume must run before the
        // new name can appear there.
        comeBackTo(info);
        assertTrue(shows(info, "王大明"));
        assertEquals("王大明", serverUser().username);
    }

    @Test
    public void aTextWithSignsIsRefused() {
        MyInfoActivity info = openMyInfo();
        // This row shows the user's current sign text; the same edit screen is reused for it.
        tap(info, "天天向上");
        MyInfoChangeActivity change = launchNext();
        ((EditText) change.findViewById(R.id.edit_et)).setText("加油!!");
        // The text has punctuation, so the save must be refused: advancing 500 ms lets the check
        // and its toast run, and the server value must stay as it was.
        change.findViewById(R.id.right_tab).performClick();
        advance(500);
        assertEquals("仅限输入汉字/字母/数字", latestToast());
        assertEquals("天天向上", serverUser().sign);
    }

    @Test
    public void sexIsPickedOnTheWheel() {
        MyInfoActivity info = openMyInfo();
        // The sex row starts on the first wheel option; dragging up by one row selects the next
        // option, which the server keeps as "2".
        assertTrue(shows(info, "男"));
        tap(info, "男");
        View wheel = shownDialog().findViewById(R.id.choose_view);
        dragUpOneRow(wheel);
        tapInDialog("确定");
        // No screen closes after the dialog is confirmed, so the success toast is the only signal
        // to wait for.
        waitUntil("the sex to be saved", () -> "更新成功".equals(latestToast()));
        assertTrue(shows(info, "女"));
        assertEquals("2", serverUser().sex);
    }

    @Test
    public void theHomePlaceIsAProvinceThenACity() {
        MyInfoActivity info = openMyInfo();
        // The place row shows the province and city names joined with no separator, so the
        // expected text after the change is the two new names run together.
        tap(info, "北京北京市");
        ProvinceActivity province = launchNext();
        // The province list fills asynchronously, so the test waits for a row before tapping it;
        // the city list below works the same way.
        waitUntil("the provinces", () -> shows(province, "广东"));
        tap(province, "广东");
        CityActivity city = launchNext();
        waitUntil("the cities", () -> shows(city, "深圳市"));
        tap(city, "深圳市");
        // Choosing a city closes both pickers; waiting for both keeps the profile from being
        // checked while either still covers it.
        waitUntil("the place to be saved", () -> city.isFinishing() && province.isFinishing());

        comeBackTo(info);
        assertTrue(shows(info, "广东深圳市"));
        User user = serverUser();
        assertEquals("广东", user.province);
        // The server keeps the province id beside the province name, so both are checked.
        assertEquals("44", user.province_id);
        assertEquals("深圳市", user.city);
    }

    @Test
    public void campusAndClassAreListed() {
        MyInfoActivity info = openMyInfo();
        // Both rows open SchoolClassActivity, each with its own title and the current value
        // listed. The second tap goes to the profile directly, with the class list still open.
        tap(info, "素描一班");
        SchoolClassActivity classes = launchNext();
        assertTrue(shows(classes, "所在班级") && shows(classes, "素描一班"));
        tap(info, "东校区");
        SchoolClassActivity campus = launchNext();
        assertTrue(shows(campus, "所在校区") && shows(campus, "东校区"));
    }

    @Test
    public void anAvatarFromTheAlbumIsCroppedUploadedAndSaved() throws Exception {
        MyInfoActivity info = openMyInfo();
        // icon_ll is the avatar row; tapping it opens a dialog that offers the album.
        info.findViewById(R.id.icon_ll).performClick();
        tapInDialog("从相册选择");
        // getNextStartedActivityForResult takes the recorded request off the queue, so each call
        // sees the next request the profile made.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // the album hands back a picture file; the crop screen writes its square where asked
        File picture = picture(new File(info.getCacheDir(), "album.png"), 600, 400);
        // The album's answer is a file Uri of a 600x400 picture, which the profile must pass on to
        // a crop request for that same Uri.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picture), crop.getData());
        // The crop request names its output Uri in EXTRA_OUTPUT; the test plays the crop screen's
        // part by writing a 300x300 picture at that path.
        File cropped = picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 300, 300);
        // The crop result carries no data, so the profile has to read the picture from the output
        // Uri it asked for.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());

        waitUntil("the avatar to be saved", () -> "更新头像成功".equals(latestToast()));
        String icon = serverUser().icon;
        // The icon URL saved on the server must also be the one held in GlobalConstants.userIcon.
        assertEquals(icon, GlobalConstants.userIcon);
        assertTrue(icon, icon.startsWith(baseUrl()) && icon.contains("/zhxyimage/"));
        // The fetched bytes must equal the 300x300 cropped file, so uploading the 600x400 album
        // picture instead would fail here.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), fetch(icon));
    }

    /** What the server holds for the signed-in user. */
    private static User serverUser() {
        // Asks the server for the user's details with act=detail. toBlocking().first() waits for
        // the first reply and returns its datas; an error from the request is thrown and fails the
        // test.
        Map<String, String> params = new HashMap<>();
        params.put("act", "detail");
        return Api.getInstance().getUserInfo(params).toBlocking().first().datas;
    }

    /** The user comes back to a screen that another one covered. */
    private static void comeBackTo(Activity activity) {
        // Pause then resume through the instrumentation, as when a covering screen closes;
        // advancing 100 ms lets work posted on resume run.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        advance(100);
    }

    /** A finger drags the wheel up by one row and lifts slowly. */
    private static void dragUpOneRow(View wheel) {
        // A wheel row is taken as twice 18sp in pixels; with a scaled density of 1.5, 18sp is 27
        // px and the row is 54 px.
        float row = 2 * android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 18f,
                wheel.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t, so they form one gesture. The finger moves up a
        // row by 500 ms and lifts at 1500 ms with no further move, so almost no speed is left at
        // release.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 300 - row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 300 - row, 0));
        // Lets the wheel settle on its new row before the dialog is confirmed.
        advance(100);
    }
}
