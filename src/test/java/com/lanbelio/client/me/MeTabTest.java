package com.lanbelio.client.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanbelio.client.api.Api;
import com.lanbelio.client.ui.activity.CollectActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.StudyActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/**
 * The me tab: the user's card from the user details, the menu rows the server lists for the user,
 * each opening what its link type names, and a parent with no student asked to bind one first.
 */
public class MeTabTest extends MeTestCase {

    @Test
    public void meTabShowsTheUserAndItsRowsOpenWhatTheirLinkTypeNames() {
        MainActivity main = signInByPhone("1", "13800000001", "1234");
        // the signature was changed on another device since signing in
        Map<String, String> change = new HashMap<>();
        change.put("sign", "好好学习");
        Api.getInstance().updateInfo(change).toBlocking().first();
        openTab(main, 3);
        waitUntil("the user's card", () -> shows(main, "王小明") && shows(main, "好好学习"));
        // rows of the student menu the server lists, with the bound phone beside its row
        assertTrue(shows(main, "朋友圈") && shows(main, "绑定手机号") && shows(main, "13800000001"));

        tap(main, "考勤");
        Intent web = started(WebActivity.class);
        assertEquals(baseUrl() + "page/attendance.html", web.getStringExtra(WebActivity.WEB_URL));
        tap(main, "学习");
        assertEquals("1001", started(StudyActivity.class).getStringExtra("uid"));
        tap(main, "收藏");
        started(CollectActivity.class);
        tap(main, "缴费");
        assertEquals("抱歉！此功能正在开发中，可优先在ipad版上进行体验~", latestToast());
    }

    @Test
    public void aParentWithNoStudentIsAskedToBindOneFirst() {
        // a new user signs in by phone and says to be a parent; no student is bound yet
        MainActivity main = signInAsParentWithNoStudent();
        openTab(main, 3);
        waitUntil("the parent's menu", () -> shows(main, "绑定学生账号"));

        tap(main, "考勤");
        assertTrue(shows(shownDialog().getWindow().getDecorView(), "当前未绑定学生账号，无法查看。请点击绑定按钮去设置"));
        tapInDialog("绑定");
        assertEquals(GlobalConstants.Parent_Bind + "2003", started(WebActivity.class).getStringExtra(WebActivity.WEB_URL));
    }
}
