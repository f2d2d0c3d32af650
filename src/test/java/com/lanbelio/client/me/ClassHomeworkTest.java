package com.lanbelio.client.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.View;

import com.lanbelio.client.R;
import com.lanbelio.client.ui.activity.ClassActivity;
import com.lanbelio.client.ui.activity.ClassStudyActivity;
import com.lanbelio.client.ui.activity.ClassStudyClassifyDetailActivity;
import com.lanbelio.client.ui.activity.ClassStudyDetailActivity;
import com.lanbelio.client.ui.activity.CorrcetDetailActivity;
import com.lanbelio.client.ui.activity.StudyActivity;
import com.lanbelio.client.view.ClassStudyImgItemView;

import org.junit.Test;

/**
 * J30: a teacher follows a class's homework from the me tab: the classes and their filter, a
 * class's periods with their counts, one tag's pictures of a day and one picture, and the day's
 * detail with who handed in.
 */
public class ClassHomeworkTest extends MeTabTestCase {

    @Test
    public void teacherFollowsAClassFromItsDaysToOnePicture() {
        ClassStudyActivity classStudy = openClass();
        waitUntil("the class's days", () -> findText(page(classStudy), "共3张") != null);
        assertNotNull(findText(page(classStudy), "已交2人"));
        ClassStudyImgItemView sketches = null;
        for (ClassStudyImgItemView tile : all(page(classStudy), ClassStudyImgItemView.class)) {
            if ("素描".contentEquals(tile.name_tv.getText()) && "2".contentEquals(tile.num_tv.getText())) {
                sketches = tile;
                break;
            }
        }
        sketches.img.performClick();
        ClassStudyClassifyDetailActivity pictures = launchNext();
        RecyclerView grid = (RecyclerView) pictures.findViewById(R.id.recyclerView);
        waitUntil("the tag's two pictures", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        grid.getChildAt(0).performClick();
        CorrcetDetailActivity picture = launchNext();
        assertEquals("(1/2)", text(picture, R.id.page_tab).toString());
    }

    @Test
    public void pictureIsDeletedFromItsScreen() {
        ClassActivity classes = openClasses();
        tapText(page(classes), "色彩二班");
        ClassStudyActivity classStudy = launchNext();
        waitUntil("the class's days", () -> findText(page(classStudy), "共10张") != null);

        CorrcetDetailActivity picture = openFirstPicture(classStudy, "1");
        deleteShownPicture(picture);
        waitUntil("the picture deleted and its screen closed", picture::isFinishing);
    }

    /** Taps the quick-sketch tile with this count and the first picture of its list. */
    private CorrcetDetailActivity openFirstPicture(ClassStudyActivity classStudy, String count) {
        for (ClassStudyImgItemView tile : all(page(classStudy), ClassStudyImgItemView.class)) {
            if ("速写".contentEquals(tile.name_tv.getText()) && count.contentEquals(tile.num_tv.getText())) {
                tile.img.performClick();
                break;
            }
        }
        ClassStudyClassifyDetailActivity pictures = launchNext();
        RecyclerView grid = (RecyclerView) pictures.findViewById(R.id.recyclerView);
        waitUntil("the pictures", () -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        return launchNext();
    }

    private static void deleteShownPicture(CorrcetDetailActivity picture) {
        waitUntil("the title bar laid out", () -> ((View) picture.rightIV2.getParent()).hasOnClickListeners());
        ((View) picture.rightIV2.getParent()).performClick();
        tapText(latestPopup().getContentView(), "删除");
    }

    @Test
    public void filterShowsOnlyTheClassesTheTeacherCreated() {
        ClassActivity classes = openClasses();
        classes.rightTv.performClick();
        View menu = latestPopup().getContentView();
        assertNotNull(findText(menu, "我加入的(1)"));
        assertNotNull(findText(menu, "其他(1)"));
        tapText(menu, "我创建的(1)");
        waitUntil("only the created class", () -> findText(page(classes), "色彩二班") == null);
        assertNotNull(findText(page(classes), "素描一班"));
        assertEquals("我创建的", classes.rightTv.getText().toString());
    }

    @Test
    public void dayDetailListsWhoHandedInAndOpensTheirRecord() {
        ClassStudyActivity classStudy = openClass();
        waitUntil("the class's days", () -> findText(page(classStudy), "共3张") != null);
        tapText(page(classStudy), "详情");
        ClassStudyDetailActivity detail = launchNext();
        waitUntil("the day's counts", () -> "已交2".contentEquals(text(detail, R.id.week)));
        detail.findViewById(R.id.week).performClick();
        tapText(page(detail), "王小明");
        Intent record = nextStarted();
        assertEquals(StudyActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("1001", record.getStringExtra("uid"));
    }

    private ClassStudyActivity openClass() {
        ClassActivity classes = openClasses();
        tapText(page(classes), "素描一班");
        return launchNext();
    }

    private ClassActivity openClasses() {
        openMeRow(signInAgainByCode("11", "B1C2D3E4F5G6H7J8"), "班级");
        ClassActivity classes = launchNext();
        waitUntil("the classes", () -> page(classes) != null && findText(page(classes), "素描一班") != null);
        return classes;
    }

    private static String texts(android.app.Activity a) {
        StringBuilder b = new StringBuilder();
        for (android.widget.TextView t : all(a, android.widget.TextView.class)) b.append(t.getText()).append('|');
        return b.toString();
    }
}
