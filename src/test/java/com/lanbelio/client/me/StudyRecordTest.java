/*
 * Covers the study record screen opened from the me tab. openStudy waits until the day page has
 * loaded, or until the bind prompt appears for a parent with no student. Photo tests answer the
 * picker with a real picture file and then run the upload service themselves: runStartedServices
 * drains the service starts the app recorded into one controller kept in mUploads and numbers them
 * with mStartId. Results of screens opened for a result are handed back by deliverResult. Counts
 * are read from the screen's labels and from server requests and compared before and after each
 * change.
 */
package com.lanbelio.client.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.gallery.activity.StudyImageViewActivity;
import com.lanbelio.client.oss.AliyunOSS;
import com.lanbelio.client.oss.upload.UploadService;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.MyInfoChangeActivity;
import com.lanbelio.client.ui.activity.StudyActivity;
import com.lanbelio.client.ui.activity.StudyMoreActivity;
import com.lanbelio.client.ui.fragment.StudyFragment;
import com.lanbelio.client.view.StudyImgItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * The study record from the me tab: the day, week and month pages and the tag filter, more
 * pictures of a day, homework photos added through the picker and uploaded by the upload service,
 * retry of a failed upload, the daily limit, deleting a photo, and the daily note.
 */
public class StudyRecordTest extends MeTestCase {

    /**
     * The one upload service shared by every start a test drains; it is replaced only once it has
     * stopped itself.
     */
    private ServiceController<UploadService> mUploads;
    /**
     * Start ids handed to the service, rising by one for each start, as the system does.
     */
    private int mStartId;

    @Test
    public void pagesShowTheRecordsAndTheTagFilterNarrowsThem() {
        StudyActivity study = openStudy(signInByPhone("1", "13800000001", "1234"));
        LocalDate today = LocalDate.now();
        // The day page's header is today's month and day followed by its label.
        assertEquals(today.getMonthValue() + "月" + today.getDayOfMonth() + "日 当日上传", text(study, R.id.des));
        // The running total is the same on every page, as the week page check below shows.
        assertEquals("你累计上传作品11张", text(study, R.id.num_correct));

        study.findViewById(R.id.week).performClick();
        waitUntil("the week page", () -> text(study, R.id.des).endsWith("本周上传"));
        assertEquals("你累计上传作品11张", text(study, R.id.num_correct));

        // Back on the day page before the tag filter is opened; advance(0) runs the tasks already
        // posted for now.
        study.findViewById(R.id.day).performClick();
        advance(0);
        // right_tab opens the tag popup; choosing a tag narrows the total from 11 to 6 and puts
        // the tag's name on the tab.
        study.findViewById(R.id.right_tab).performClick();
        tapInPopup("素描");
        waitUntil("the records of the tag", () -> "你累计上传作品6张".equals(text(study, R.id.num_correct)));
        assertEquals("素描", text(study, R.id.right_tab));

        // a page whose view is made again on the same fragment loads again
        StudyFragment day = viewMadeAgain(study, StudyFragment.class);
        // The recreated view has a new list, which must fill again for the test to pass.
        RecyclerView list = (RecyclerView) day.getView().findViewById(R.id.recyclerView);
        waitUntil("the day page again", () -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void moreTileOpensAllPicturesOfTheDay() {
        StudyActivity study = openStudy(signInByPhone("1", "13800000004", "4567"));
        for (StudyImgItemView cell : all(page(study), StudyImgItemView.class)) {
            // The cell with its count overlay shown is the day's "more" tile; its count reads 2
            // and tapping it opens all ten of that day's pictures.
            if (cell.numV.getVisibility() == View.VISIBLE) {
                assertEquals("2", cell.numTv.getText().toString());
                cell.img.performClick();
            }
        }
        StudyMoreActivity pictures = launchNext();
        waitUntil("the day's pictures", () -> pictures(pictures).size() == 10);
    }

    @Test
    public void dailyLimitRefusesAnotherPhoto() {
        StudyActivity study = openStudy(signInByPhone("1", "13800000004", "4567"));
        // This user has already reached the day's limit, so the add tile only shows the limit
        // toast and no picker is started.
        addTile(study).img.performClick();
        assertEquals("抱歉，您已达到今天上传最大限制，请明天再传", latestToast());
        assertNull(nextStarted());
    }

    @Test
    public void chosenPhotoIsUploadedAndListed() throws Exception {
        MainActivity main = signInByPhone("1", "13800000002", "2345");
        StudyActivity study = openStudy(main);
        // Today's count and the running total are read first so the test does not depend on what
        // earlier runs uploaded.
        int today = Integer.parseInt(text(study, R.id.num));
        int total = uploadedInAll(study);
        choosePhoto(study);
        tapInPopup("确定");
        waitUntil("the uploaded photo counted", () -> {
            // The upload only moves forward when the recorded service starts are run, so each poll
            // runs them before reading the count.
            runStartedServices();
            return String.valueOf(today + 1).equals(text(study, R.id.num));
        });
        // A newly opened study screen must show a total one higher than before.
        StudyActivity again = openStudy(main);
        assertEquals(total + 1, uploadedInAll(again));
    }

    @Test
    public void failedUploadIsRetriedFromTheCell() throws Exception {
        StudyActivity study = openStudy(signInByPhone("1", "13800000002", "2345"));
        int before = Integer.parseInt(text(study, R.id.num));
        String storage = AliyunOSS.endpoint;
        int closed;
        // Binding port 0 gets a free port, and leaving the try closes it, so nothing is expected
        // to be listening there and the upload to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        AliyunOSS.endpoint = "http://127.0.0.1:" + closed;
        StudyImgItemView cell = choosePhoto(study);
        tapInPopup("确定");
        // A failed upload shows the cell's retry view; the services keep being run so that the
        // failure is reached.
        waitUntil("the retry button", () -> {
            runStartedServices();
            return cell.uploadV.getVisibility() == View.VISIBLE;
        });
        // The storage endpoint is put back before the retry, so the second attempt can succeed.
        AliyunOSS.endpoint = storage;
        cell.upload_tv.performClick();
        waitUntil("the retried photo counted", () -> {
            runStartedServices();
            return String.valueOf(before + 1).equals(text(study, R.id.num));
        });
    }

    @Test
    public void photoIsDeletedFromTheViewer() throws Exception {
        StudyActivity study = openStudy(signInByPhone("1", "13800000002", "2345"));
        // Yesterday's group is headed by its day of month, which must show before the delete and
        // be gone after.
        String yesterday = String.valueOf(LocalDate.now().minusDays(1).getDayOfMonth());
        assertNotNull(findText(page(study), yesterday));
        List<StudyImgItemView> shown = pictures(study);
        // The last picture cell on the page is taken as yesterday's only photo.
        shown.get(shown.size() - 1).img.performClick();
        // The viewer is opened through a controller so the test can drive it through pause, stop
        // and destroy after it finishes.
        ActivityController<StudyImageViewActivity> viewer = open(nextStarted());
        ((View) viewer.get().rightIV2.getParent()).performClick();
        tapInPopup("删除");
        waitUntil("the viewer closed with its only photo deleted", viewer.get()::isFinishing);
        // The viewer is destroyed before waiting, so the study screen is in front again when its
        // list refreshes.
        viewer.pause().stop().destroy();
        waitUntil("the day list without yesterday", () -> findText(page(study), yesterday) == null);
    }

    @Test
    public void photoIsCollectedAndUncollectedFromTheViewer() {
        StudyActivity study = openStudy(signInByPhone("1", "13800000001", "1234"));
        // The collected count on the server must rise by one after collecting and come back to its
        // first value after un-collecting.
        int before = collectedPictures();
        pictures(study).get(0).img.performClick();
        StudyImageViewActivity viewer = launchNext();
        View more = (View) viewer.rightIV2.getParent();
        more.performClick();
        tapInPopup("收藏");
        waitUntil("the collect", () -> "收藏成功".equals(latestToast()));
        assertEquals(before + 1, collectedPictures());

        // The same button is used again; the menu now offers un-collecting.
        more.performClick();
        tapInPopup("取消收藏");
        waitUntil("the un-collect", () -> "取消收藏成功".equals(latestToast()));
        assertEquals(before, collectedPictures());
    }

    @Test
    public void noteIsAddedEditedAndDeleted() {
        StudyActivity study = openStudy(signInByPhone("1", "13800000001", "1234"));
        // The first edit_ll view on the day page is today's note; the same view is tapped again
        // for the edit and the delete.
        View todaysNote = withId(page(study), R.id.edit_ll).get(0);
        todaysNote.performClick();
        MyInfoChangeActivity note = launchNext();
        ((EditText) note.findViewById(R.id.edit_et)).setText("今天画了静物");
        // rightTv saves the note and closes the edit screen, whose result then has to be handed to
        // the study screen by hand.
        note.rightTv.performClick();
        deliverResult(study, note);
        waitUntil("the note shown", () -> findText(study, "今天画了静物") != null);

        todaysNote.performClick();
        note = launchNext();
        ((EditText) note.findViewById(R.id.edit_et)).setText("改成画了风景");
        note.rightTv.performClick();
        deliverResult(study, note);
        waitUntil("the edited note shown", () -> findText(study, "改成画了风景") != null);

        todaysNote.performClick();
        note = launchNext();
        ((EditText) note.findViewById(R.id.edit_et)).setText("");
        note.rightTv.performClick();
        deliverResult(study, note);
        waitUntil("the note gone", () -> findText(study, "改成画了风景") == null);
    }

    @Test
    public void parentWithNoStudentIsAskedToBindOne() {
        // A parent account with no linked student gets the bind prompt instead of records.
        StudyActivity study = openStudy(signInAsParentWithNoStudent());
        assertNotNull(findText(page(study), "您还没有绑定学生账号"));
    }

    private StudyActivity openStudy(MainActivity main) {
        openMeRow(main, "学习");
        StudyActivity study = launchNext();
        // The total label has text once the day page has loaded, while a parent with no student
        // gets the bind prompt instead; either one ends the wait.
        waitUntil("the day page", () -> text(study, R.id.num_correct).length() > 0 || findText(study, "您还没有绑定学生账号") != null);
        return study;
    }

    /** How many pictures the server holds collected for the signed-in user. */
    private static int collectedPictures() {
        // Reads the total from the first reply of the collect list request.
        return Api.getInstance().getCollect(1, 15, 7).toBlocking().first().total;
    }

    /** The count of "你累计上传作品N张". */
    private static int uploadedInAll(StudyActivity study) {
        // Removes every non-digit, so "你累计上传作品11张" gives 11.
        return Integer.parseInt(text(study, R.id.num_correct).replaceAll("\\D", ""));
    }

    private static void deliverResult(Activity caller, Activity called) {
        // Waits for the called screen to finish, then takes the caller's recorded request and
        // feeds it the called screen's result code and intent.
        waitUntil("the screen closed", called::isFinishing);
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
    }

    /** Taps the add tile and answers the picker with a new picture file; returns its cell. */
    private StudyImgItemView choosePhoto(StudyActivity study) throws Exception {
        // The add tile must start the multi-image picker before its answer can be given.
        addTile(study).img.performClick();
        Intent picker = nextStarted();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // A 400x300 picture is written to a new temp file in the cache folder, so each call hands
        // over a different file.
        File photo = picture(File.createTempFile("homework", ".png", RuntimeEnvironment.getApplication().getCacheDir()), 400, 300);
        shadowOf(study).receiveResult(picker, Activity.RESULT_OK, picked(photo));
        // The new photo's cell comes first in the picture list, which is why index 0 is returned.
        advance(200);
        return pictures(study).get(0);
    }

    /** Runs the services the app started, as the system would, in one upload service. */
    private void runStartedServices() {
        Intent intent;
        // Drains every service start the app recorded, in order, until none is left.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // A new controller is built when there is none or when the last one stopped itself,
            // and the old one is destroyed first. Otherwise the running service gets the new
            // intent.
            if (mUploads == null || shadowOf(mUploads.get()).isStoppedBySelf()) {
                if (mUploads != null) {
                    mUploads.destroy();
                }
                mUploads = Robolectric.buildService(UploadService.class, intent).create();
            } else {
                mUploads.withIntent(intent);
            }
            // Each start gets the next id, beginning at 1.
            mUploads.startCommand(0, ++mStartId);
        }
    }

    private static StudyImgItemView addTile(Activity activity) {
        for (StudyImgItemView cell : all(page(activity), StudyImgItemView.class)) {
            // The add tile is the one cell whose type label is gone; picture cells have it
            // visible. Null comes back when no add tile shows.
            if (cell.type_tv.getVisibility() == View.GONE) {
                return cell;
            }
        }
        return null;
    }

    private static List<StudyImgItemView> pictures(Activity activity) {
        List<StudyImgItemView> out = new ArrayList<>();
        // On the study screen only the current page is searched; any other activity is searched
        // through its whole window.
        View root = activity instanceof StudyActivity ? page(activity) : activity.getWindow().getDecorView();
        for (StudyImgItemView cell : all(root, StudyImgItemView.class)) {
            if (cell.type_tv.getVisibility() == View.VISIBLE) {
                out.add(cell);
            }
        }
        return out;
    }
}
