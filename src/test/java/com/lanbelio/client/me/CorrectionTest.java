/*
 * Follows a student's corrections from the me tab into one correction's video, a day's full list
 * and the bind prompt for a parent. openCorrections waits until the count line is filled or the
 * bind prompt shows, so the same helper serves students and the parent without a student.
 */
package com.lanbelio.client.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.bvideoviewsample1.widget.BDCloudVideoView;
import com.lanbelio.client.R;
import com.lanbelio.client.correct.activity.CorrectVideoPlaying;
import com.lanbelio.client.ui.activity.CorrectActivity;
import com.lanbelio.client.ui.activity.CorrectMoreActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.fragment.CorrectFragment;

import org.junit.Test;

/**
 * A student's homework corrections from the me tab: the periods' corrections, one correction's
 * video playing with its teacher and history, more corrections of a day, and a parent with no
 * student bound.
 */
public class CorrectionTest extends MeTestCase {

    @Test
    public void correctionOpensWithItsTeacherAndHistory() {
        CorrectActivity corrections = openCorrections(signInByPhone("1", "13800000001", "1234"));
        // The count line reports the student's three seeded corrections.
        assertEquals("你累计被批改3次", text(corrections, R.id.num_correct));
        for (View image : withId(page(corrections), R.id.one)) {
            // Only views with a click listener open a correction, so the first such view is used.
            if (image.hasOnClickListeners()) {
                image.performClick();
                break;
            }
        }
        CorrectVideoPlaying video = launchNext();
        waitUntil("the correction's teacher", () -> "陈老师".contentEquals(text(video, R.id.name)));
        // The correction's video is expected to be playing as soon as the screen opens.
        assertTrue(all(video, BDCloudVideoView.class).get(0).isPlaying());
        // The history comes in a reply of its own, and a tap lists what has come so far.
        waitUntil("the history", () -> {
            if (findText(video, "陈老师 的批改") != null) {
                return true;
            }
            video.findViewById(R.id.iconList).performClick();
            return false;
        });
        // The history entry names the student, the work and the class.
        assertNotNull(findText(video, "王小明 上传的作业 · 素描一班"));
    }

    @Test
    public void moreCorrectionsOfADayOpenInTheirList() {
        // Signs in another seeded student, whose day shows a more tile.
        CorrectActivity corrections = openCorrections(signInByPhone("1", "13800000004", "4567"));
        waitUntil("the more tile", () -> !withId(page(corrections), R.id.num_ll).isEmpty());
        View more = withId(page(corrections), R.id.num_ll).get(0);
        // The more tile's number reads 1, while the day's list it opens holds ten entries.
        assertEquals("1", ((TextView) more.findViewById(R.id.num_tv)).getText().toString());
        more.performClick();
        CorrectMoreActivity day = launchNext();
        RecyclerView list = (RecyclerView) day.findViewById(R.id.recyclerView);
        waitUntil("the day's ten corrections", () -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void parentWithNoStudentIsAskedToBindOne() {
        CorrectActivity corrections = openCorrections(signInAsParentWithNoStudent());
        assertNotNull(findText(page(corrections), "您还没有绑定学生账号"));
        tap(page(corrections), "绑定学生账号");
        // The bind button opens a web page.
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPageWhoseViewIsMadeAgainLoadsAgain() {
        CorrectActivity corrections = openCorrections(signInByPhone("1", "13800000001", "1234"));
        // The fragment's view is made again, and its list must fill anew.
        CorrectFragment day = viewMadeAgain(corrections, CorrectFragment.class);
        RecyclerView list = (RecyclerView) day.getView().findViewById(R.id.recyclerView);
        waitUntil("the day's corrections again", () -> list.getAdapter().getItemCount() > 0);
    }

    private CorrectActivity openCorrections(MainActivity main) {
        openMeRow(main, "批改");
        CorrectActivity corrections = launchNext();
        // A parent with no student gets the bind prompt instead of a count, so either one ends the
        // wait.
        waitUntil("the day page", () -> text(corrections, R.id.num_correct).length() > 0
                || findText(corrections, "您还没有绑定学生账号") != null);
        return corrections;
    }
}
