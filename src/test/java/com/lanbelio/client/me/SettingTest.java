/*
 * Checks the settings screen reached from the me tab, with each test signed in as the same phone
 * user. The first test reads the version label, runs the upgrade check and expects the up-to-date
 * message, then compares the URLs each page row hands to WebActivity. The cache test plants two 2
 * KB files, one in a plain cache folder and one in the picture disk cache folder, and expects only
 * the first to be removed. The sign-out test expects both the app's login flag and the live SDK
 * user id to be cleared.
 */
package com.lanbelio.client.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.ui.activity.RoleSelectActivity;
import com.lanbelio.client.ui.activity.SettingActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/**
 * The settings screen from the me tab: version and upgrade check, the feature and QR pages,
 * clearing the cache and signing out.
 */
public class SettingTest extends MeTestCase {

    private SettingActivity openSettings() {
        openMeRow(signInByPhone("1", "13800000001", "1234"), "设置");
        return launchNext();
    }

    @Test
    public void settingsShowTheVersionCheckForUpgradesAndOpenTheirPages() {
        SettingActivity settings = openSettings();
        assertEquals("v1.0(1)", ((TextView) settings.findViewById(R.id.version_code)).getText().toString());
        tap(settings, "版本更新");
        assertTrue(shows(settings, "当前已为最新版本"));

        tap(settings, "新功能介绍");
        // The features page is built from the server base URL; the QR page comes from a fixed
        // constant.
        assertEquals(baseUrl() + "page/features.html", started(WebActivity.class).getStringExtra(WebActivity.WEB_URL));
        tap(settings, "下载二维码");
        assertEquals(GlobalConstants.QRcode_H5, started(WebActivity.class).getStringExtra(WebActivity.WEB_URL));
    }

    @Test
    public void clearingTheCacheEmptiesItButKeepsThePictureCache() throws Exception {
        SettingActivity settings = openSettings();
        File cached = new File(settings.getCacheDir(), "pages/page1.html");
        File picture = new File(settings.getCacheDir(), "image_manager_disk_cache/p1.0");
        // The parent folders are made first so that both writes succeed; each file is 2048 bytes.
        for (File f : new File[]{cached, picture}) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[2048]);
        }

        tap(settings, "清除缓存");
        tapInDialog("确定");
        waitUntil("the cache to be cleared", () -> "清理成功".equals(latestToast()));
        assertFalse(cached.exists());
        assertTrue(picture.exists());
        // The picture cache file still exists, yet the label reads zero, so the size shown leaves
        // that folder out.
        assertEquals("0.00KB", ((TextView) settings.findViewById(R.id.cache_num)).getText().toString());
    }

    @Test
    public void signingOutClearsTheUserAndReturnsToTheRoleChoice() {
        SettingActivity settings = openSettings();
        // Before signing out, the live SDK holds the signed-in user's id.
        assertEquals("1001", ILiveLoginManager.getInstance().getMyUserId());
        tap(settings, "退出登录");
        tapInDialog("确定");
        startedActivity(RoleSelectActivity.class);
        assertFalse(GlobalConstants.isLogin());
        // After signing out the id is an empty string, not null.
        assertEquals("", ILiveLoginManager.getInstance().getMyUserId());
    }
}
