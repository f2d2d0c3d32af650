/*
 * Reaches the college library from the discover tab and checks its category lists, search, a
 * college's page with its website, news and gallery, and collecting. openLibrary waits until the
 * category names and the first category's colleges show; openCollege taps a category, then a
 * college, and waits for the page's collect button. Link targets are compared against baseUrl(),
 * and collect state is checked both on screen and on the server through collectedColleges.
 */
package com.lanbelio.client.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CollectResult;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.ui.activity.SchoolGalleyActivity;
import com.lanbelio.client.ui.activity.SchoolHomeActivity;
import com.lanbelio.client.ui.activity.SchoolNewsActivity;
import com.lanbelio.client.ui.activity.SchoolSearchActivity;
import com.lanbelio.client.ui.activity.SchoolsActivity;
import com.lanbelio.client.ui.activity.WebActivity;

import org.junit.Test;

/**
 * The college library from the discover tab: colleges by category and by search, a
 * college's page with its website, news and pictures, and collecting it.
 */
public class CollegeLibraryTest extends MeTestCase {

    private SchoolsActivity openLibrary() {
        SchoolsActivity library = openFromDiscover(signInByPhone("1", "13800000001", "1234"), R.id.college_ll);
        waitUntil("the categories and the first one's colleges", () -> shows(library, "美术院校") && shows(library, "西部综合大学"));
        return library;
    }

    private SchoolHomeActivity openCollege(SchoolsActivity library, String category, String college) {
        tap(library, category);
        // The category's list loads after the tap, so the college is waited for before it is
        // tapped.
        waitUntil("the colleges of " + category, () -> shows(library, college));
        tap(library, college);
        SchoolHomeActivity home = launchNext();
        // "+收藏" marks a page that has loaded and is not yet collected.
        waitUntil("the college's page", () -> shows(home, "+收藏"));
        return home;
    }

    @Test
    public void aCollegeOfACategoryShowsItsPageAndWebsite() {
        SchoolsActivity library = openLibrary();
        SchoolHomeActivity home = openCollege(library, "美术院校", "北方美术学院");
        assertTrue(shows(home, "北方美术学院") && shows(home, "招生专业：绘画、设计") && shows(home, "3"));
        assertTrue(shows(home, "招生简章 1"));

        tap(home, "官网");
        Intent site = started(WebActivity.class);
        // The website URL is the server base followed by the page path for college 9001.
        assertEquals(baseUrl() + "page/college/9001.html", site.getStringExtra(WebActivity.WEB_URL));
    }

    @Test
    public void switchingCategoriesBothWaysShowsEachList() {
        SchoolsActivity library = openLibrary();
        // The first list shows no 订阅 label.
        assertFalse(shows(library, "订阅"));
        // The first category lists brochures, so a row's description holds the brochure title.
        assertTrue(shows(inRowOf(library, "西部综合大学", R.id.desc), "2024年艺术类招生简章"));
        tap(library, "美术院校");
        waitUntil("the colleges of 美术院校", () -> shows(library, "北方美术学院"));
        tap(library, "最新简章");
        // The brochure list replaces the colleges of 美术院校, which must be gone.
        waitUntil("the brochures", () -> shows(library, "西部综合大学") && !shows(library, "北方美术学院"));
        assertTrue(shows(inRowOf(library, "西部综合大学", R.id.desc), "2024年艺术类招生简章"));
        tap(library, "美术院校");
        // Going back to 美术院校 must rebuild its list, with 南方艺术学院 back and the brochure college
        // gone.
        waitUntil("the colleges again", () -> shows(library, "南方艺术学院") && !shows(library, "西部综合大学"));
        assertNotNull(inRowOf(library, "北方美术学院", R.id.user_icon));
    }

    @Test
    public void aCollegesNewsAndPicturesOpen() {
        SchoolHomeActivity home = openCollege(openLibrary(), "美术院校", "北方美术学院");
        tap(home, "招生动态");
        SchoolNewsActivity news = launchNext();
        waitUntil("the news", () -> shows(news, "招生简章 2"));
        // The news screen lists 招生简章 items but not 学院新闻 ones.
        assertFalse(shows(news, "学院新闻 3"));
        tap(news, "招生简章 2");
        // A news item opens its page under the college's news path.
        assertEquals(baseUrl() + "page/college/9001/news/2.html", started(WebActivity.class).getStringExtra(WebActivity.WEB_URL));

        home.findViewById(R.id.topPicIv).performClick();
        SchoolGalleyActivity pictures = launchNext();
        RecyclerView grid = (RecyclerView) pictures.findViewById(R.id.recyclerView);
        // Both the adapter's three items and the laid-out children are awaited before the second
        // picture is tapped.
        waitUntil("the pictures", () -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() > 0);
        grid.getChildAt(1).performClick();
        ImageViewActivity viewer = launchNext();
        assertTrue(viewer != null);
    }

    @Test
    public void aCollegeFoundBySearchMayHaveNoWebsite() {
        SchoolsActivity library = openLibrary();
        // The img2Frame view opens the college search.
        library.findViewById(R.id.img2Frame).performClick();
        SchoolSearchActivity search = launchNext();
        ((EditText) search.findViewById(R.id.searchEt)).setText("师范");
        waitUntil("the hit", () -> shows(search, "东方师范大学"));
        assertFalse(shows(search, "北方美术学院"));
        tap(search, "东方师范大学");
        SchoolHomeActivity home = launchNext();
        waitUntil("the college's page", () -> shows(home, "+收藏"));

        tap(home, "官网");
        // A college with no website shows a toast rather than a web page.
        assertEquals("暂无官网信息", latestToast());
    }

    @Test
    public void aCollegeIsCollectedAndUncollected() {
        SchoolHomeActivity home = openCollege(openLibrary(), "美术院校", "南方艺术学院");
        tap(home, "+收藏");
        waitUntil("the collect", () -> shows(home, "已收藏"));
        // The server must list the college among the collected ones.
        assertTrue(collectedColleges().contains("南方艺术学院"));

        tap(home, "已收藏");
        waitUntil("the un-collect", () -> shows(home, "+收藏"));
        assertFalse(collectedColleges().contains("南方艺术学院"));
    }

    /** The titles of the colleges the server holds as collected by the user. */
    private static String collectedColleges() {
        // Only the first page of 15 is read, with type 3.
        CollectResult result = Api.getInstance().getCollect(1, 15, 3).toBlocking().first();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < result.list.size(); i++) {
            titles.append(result.list.get(i).title).append(' ');
        }
        // Each title is followed by a space, and callers check a name with contains() against this
        // joined text.
        return titles.toString();
    }
}
