/*
 * Walks a teacher, signed in by code, from the me tab's class list into a class's days, a tag's
 * picture grid and one picture's correction screen. Most tests build on the helpers at the end:
 * openClass reaches a class through openClasses, and openFirstPicture picks a tag tile by name and
 * count and opens the grid's first picture. Screens are read through page(), which returns the
 * pager's current page or null before the pager has laid it out, so waits check for null first.
 * Other tests cover the collect and delete menu, the class filter, the day detail and lists kept
 * across recreation.
 */
package com.lanbelio.client.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanbelio.client.R;
import com.lanbelio.client.ui.activity.ClassActivity;
import com.lanbelio.client.ui.activity.ClassStudyActivity;
import com.lanbelio.client.ui.activity.ClassStudyClassifyDetailActivity;
import com.lanbelio.client.ui.activity.ClassStudyDetailActivity;
import com.lanbelio.client.ui.activity.CorrcetDetailActivity;
import com.lanbelio.client.ui.activity.StudyActivity;
import com.lanbelio.client.view.ClassStudyImgItemView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

/**
 * A teacher follows a class's homework from the me tab: the classes and their filter, a
 * class's periods with their counts, one tag's pictures of a day and one picture, and the day's
 * detail with who handed in.
 */
public class ClassHomeworkTest extends MeTestCase {

    @Test
    public void teacherFollowsAClassFromItsDaysToOnePicture() {
        ClassStudyActivity classStudy = openClass("素描一班", "共3张");
        assertNotNull(findText(page(classStudy), "已交2人"));
        // The 素描 tile with count 2 leads to two pictures, which the "(1/2)" pager label below
        // confirms.
        CorrcetDetailActivity picture = openFirstPicture(classStudy, "素描", "2");
        assertEquals("(1/2)", text(picture, R.id.page_tab));
        // the correction's header: its teacher, and the day it was made (yesterday, in the seed)
        see(picture, "陈老师批改了画作");
        // The date is worked out from today because the seed places the correction one day back; a
        // run on the 5th of a month expects the 4th, in the yyyy-MM/dd form.
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM/dd"));
        assertNotNull(findText(picture, yesterday));
        // the student's picture page: the day the picture was handed in (yesterday, in the seed)
        see(picture, "李小红");
        assertEquals(yesterday, ((TextView) inRowOf(picture, "李小红", R.id.time)).getText().toString());
    }

    @Test
    public void pictureIsCollectedWithItsSizeAndDeletedFromItsScreen() {
        CorrcetDetailActivity picture = openFirstPicture(openClass("色彩二班", "共10张"), "速写", "1");
        waitUntil("the title bar laid out", () -> ((View) picture.rightIV2.getParent()).hasOnClickListeners());
        ((View) picture.rightIV2.getParent()).performClick();
        tapInPopup("收藏");
        waitUntil("the collect", () -> "收藏成功".equals(latestToast()));
        // The collect is checked on the server: a first page of size one from the collections
        // endpoint, expected to hold this picture with its stored width and height.
        JsonObject kept = serverCall("1101", "api/me/collectn", "page", "1", "size", "1", "type", "0")
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("600x800", kept.get("imgwidth").getAsString() + "x" + kept.get("imgheight").getAsString());

        ((View) picture.rightIV2.getParent()).performClick();
        tapInPopup("删除");
        // Deleting the picture finishes its screen, which the wait checks.
        waitUntil("the picture deleted and its screen closed", picture::isFinishing);
    }

    @Test
    public void filterShowsOnlyTheClassesTheTeacherCreated() {
        ClassActivity classes = openClasses();
        classes.rightTv.performClick();
        View menu = latestPopup().getContentView();
        // Each filter entry carries its class count; the seed has one class in each group.
        assertNotNull(findText(menu, "我加入的(1)"));
        assertNotNull(findText(menu, "其他(1)"));
        tap(menu, "我创建的(1)");
        waitUntil("only the created class", () -> findText(page(classes), "色彩二班") == null);
        assertNotNull(findText(page(classes), "素描一班"));
        // The filter's button takes the chosen entry's label without its count.
        assertEquals("我创建的", classes.rightTv.getText().toString());
    }

    @Test
    public void dayDetailListsWhoHandedInAndOpensTheirRecord() {
        ClassStudyActivity classStudy = openClass("素描一班", "共3张");
        tap(page(classStudy), "详情");
        ClassStudyDetailActivity detail = launchNext();
        waitUntil("the day's counts", () -> "已交2".contentEquals(text(detail, R.id.week)));
        detail.findViewById(R.id.week).performClick();
        tap(page(detail), "王小明");
        // Tapping a student in the handed-in list starts StudyActivity for that student's uid.
        Intent record = nextStarted();
        assertEquals(StudyActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("1001", record.getStringExtra("uid"));

        // a page that reports no items leaves no tag rows of another page
        ViewGroup tagRows = (ViewGroup) detail.findViewById(R.id.num_correct);
        waitUntil("the day's tag rows", () -> tagRows.getChildCount() > 0);
        // A titleChange report of zero items with an empty list must clear the rows left from the
        // earlier page.
        detail.titleChange(0, "", 0, 0, "0", "0", new ArrayList<>());
        assertEquals(0, tagRows.getChildCount());
    }

    @Test
    public void classesAndAClassKeepTheirListsWhenTheScreenTurns() {
        openMeRow(signInByCode("11", "B1C2D3E4F5G6H7J8"), "班级");
        ActivityController<ClassActivity> list = open(nextStarted());
        waitUntil("the classes", () -> page(list.get()) != null && findText(page(list.get()), "色彩二班") != null);
        // recreate() destroys and rebuilds the activity as a configuration change would, so the
        // list is read again from list.get().
        list.recreate();
        ClassActivity classes = list.get();
        waitUntil("the classes again", () -> page(classes) != null && findText(page(classes), "色彩二班") != null);
        classes.rightTv.performClick();
        tap(latestPopup().getContentView(), "我创建的(1)");
        waitUntil("only the created class", () -> findText(page(classes), "色彩二班") == null);

        tap(page(classes), "素描一班");
        ActivityController<ClassStudyActivity> screen = open(nextStarted());
        waitUntil("the class's days", () -> findText(page(screen.get()), "共3张") != null);
        // The class's summary text is saved before the rebuild and must match afterwards.
        String summary = text(screen.get(), R.id.des) + text(screen.get(), R.id.num_correct);

        screen.recreate();
        ClassStudyActivity turned = screen.get();
        waitUntil("the class's days again", () -> page(turned) != null && findText(page(turned), "共3张") != null);
        assertEquals(summary, text(turned, R.id.des) + text(turned, R.id.num_correct));
    }

    /** Taps the tile of this tag with this count, then the first picture of its list. */
    private CorrcetDetailActivity openFirstPicture(ClassStudyActivity classStudy, String tag, String count) {
        for (ClassStudyImgItemView tile : all(page(classStudy), ClassStudyImgItemView.class)) {
            // contentEquals compares the views' CharSequence text directly; the first matching
            // tile is clicked and the loop stops.
            if (tag.contentEquals(tile.name_tv.getText()) && count.contentEquals(tile.num_tv.getText())) {
                tile.img.performClick();
                break;
            }
        }
        ClassStudyClassifyDetailActivity pictures = launchNext();
        RecyclerView grid = (RecyclerView) pictures.findViewById(R.id.recyclerView);
        // The grid fills only after its data arrives, so the click waits for its first child.
        waitUntil("the pictures", () -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        return launchNext();
    }

    /** Opens the class from the class list and waits for its row with this count. */
    private ClassStudyActivity openClass(String name, String count) {
        ClassActivity classes = openClasses();
        tap(page(classes), name);
        ClassStudyActivity classStudy = launchNext();
        waitUntil("the class's days", () -> findText(page(classStudy), count) != null);
        return classStudy;
    }

    private ClassActivity openClasses() {
        openMeRow(signInByCode("11", "B1C2D3E4F5G6H7J8"), "班级");
        ClassActivity classes = launchNext();
        // page() is null until the pager has laid out its current page, hence the null check
        // before searching it.
        waitUntil("the classes", () -> page(classes) != null && findText(page(classes), "素描一班") != null);
        return classes;
    }
}
