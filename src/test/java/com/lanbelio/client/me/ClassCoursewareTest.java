/*
 * Opens a class group's profile directly by its group ID, follows its courseware entry to the
 * feed, opens the third picture in the detail pager and collects it through the title bar's popup
 * menu.
 */
package com.lanbelio.client.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.lanbelio.client.R;
import com.lanbelio.client.courseware.activity.ClassCoursewareActivity;
import com.lanbelio.client.gallery.multi.MultiDetailActivity;
import com.lanbelio.client.im.activity.GroupProfileActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A class's courseware feed, from the profile of the class's group chat, and one picture of
 * it in the detail pager.
 */
public class ClassCoursewareTest extends MeTestCase {

    @Test
    public void classGroupOpensItsCoursewareAndOnePicture() {
        signInByCode("11", "B1C2D3E4F5G6H7J8");
        GroupProfileActivity profile = launch(new Intent(RuntimeEnvironment.getApplication(), GroupProfileActivity.class)
                .putExtra("groupID", "@TGS#401"));
        // The courseware entry is shown only once the profile has loaded, so the test waits before
        // clicking it.
        waitUntil("the class group's courseware entry", () -> profile.findViewById(R.id.classCourseware).isShown());
        profile.findViewById(R.id.classCourseware).performClick();
        ClassCoursewareActivity courseware = launchNext();
        waitUntil("the feed", () -> findText(courseware, "班级课件(共3条)") != null);
        ((View) withId(courseware.findViewById(R.id.list), R.id.pic).get(2).getParent()).performClick();
        MultiDetailActivity picture = launchNext();
        // Index 2 of the picture views is the third picture, hence "3/6", with six pictures across
        // the feed's three items.
        assertEquals("3/6", text(picture, R.id.title_tab));

        waitUntil("the title bar laid out", () -> ((View) picture.rightIV2.getParent()).hasOnClickListeners());
        ((View) picture.rightIV2.getParent()).performClick();
        tapInPopup("收藏");
        // Each poll taps the menu button again and reads the newest popup, stopping once it offers
        // 取消收藏 in place of 收藏.
        waitUntil("the picture collected", () -> {
            ((View) picture.rightIV2.getParent()).performClick();
            return findText(latestPopup().getContentView(), "取消收藏") != null;
        });
    }
}
