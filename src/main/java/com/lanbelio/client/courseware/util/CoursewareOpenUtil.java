/*
 * Static helpers that open courseware items in viewer activities. Some of them first record a
 * counting event through TCAgentPointCountUtil. The BaseBean overloads open items of the collect
 * bean type; the CoursewareResource overloads open items from the courseware lists.
 */
package com.lanbelio.client.courseware.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.bvideoviewsample1.SimplePlayActivity;
import com.lanbelio.client.courseware.activity.CoursewareDetailActivity;
import com.lanbelio.client.courseware.activity.CoursewareImageDetailActivityFromCollect;
import com.lanbelio.client.courseware.activity.CoursewareSearchActivity;
import com.lanbelio.client.courseware.activity.Office365WebActivity;
import com.lanbelio.client.courseware.bean.CoursewareResource;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.util.TCAgentPointCountUtil;

import java.util.ArrayList;

/**
 * 课件打开相关工具类
 */

public class CoursewareOpenUtil {

    /**
     * Starts the image detail screen with the bean's mainid and the bean itself. No counting event
     * is recorded.
     */
    public static void openPic(Context context, BaseBean bean) {
        CoursewareImageDetailActivityFromCollect.start(context, bean.mainid, bean);
    }


    /**
     * Plays bean.url directly in SimplePlayActivity by passing it as the intent's data URI.
     */
    public static void openVideo(Context context, BaseBean bean) {
        Intent intent = new Intent(context, SimplePlayActivity.class);
        intent.setData(Uri.parse(bean.url));
        context.startActivity(intent);
    }

    /**
     * Word, Excel and PDF all start the same Office365WebActivity, so the type makes no difference
     * here.
     */
    public static void openWord(Context context, BaseBean bean) {
        Office365WebActivity.start(context, bean);
    }

    public static void openExel(Context context, BaseBean bean) {
        Office365WebActivity.start(context, bean);

    }

    public static void openPDF(Context context, BaseBean bean) {
        Office365WebActivity.start(context, bean);

    }

    /**
     * Records a counting event, then shows the resource in Office365WebActivity.
     */
    public static void openFile(Context context, CoursewareResource resource) {
        TCAgentPointCountUtil.count("kejian_wenjian");

        Office365WebActivity.start(context, resource);
    }

    /**
     * Both openPic overloads record the same event and start CoursewareDetailActivity, one with a
     * single resource and one with a list.
     */
    public static void openPic(Context context, CoursewareResource resource, String lastFolderID, String lastFolderName) {
        TCAgentPointCountUtil.count("kejian_tupian");

        CoursewareDetailActivity.start(context, resource, lastFolderID, lastFolderName);
    }

    public static void openPic(Context context, ArrayList<CoursewareResource> resource, String lastFolderID, String lastFolderName) {
        TCAgentPointCountUtil.count("kejian_tupian");

        CoursewareDetailActivity.start(context, resource, lastFolderID, lastFolderName);
    }

    /**
     * Unlike playVideo, this opens the detail screen for a list rather than the player.
     */
    public static void openVideo(Context context, ArrayList<CoursewareResource> resource, String lastFolderID, String lastFolderName) {
        TCAgentPointCountUtil.count("kejian_shipin");
        CoursewareDetailActivity.start(context, resource, lastFolderID, lastFolderName);
    }

    /**
     * Same as the BaseBean openVideo but reads resource.url, with no counting event.
     */
    public static void playVideo(Context context, CoursewareResource resource) {
        Intent intent = new Intent(context, SimplePlayActivity.class);
        intent.setData(Uri.parse(resource.url));
        context.startActivity(intent);
    }

    /**
     * Records a search event, then opens the search screen with the given sort and category.
     */
    public static void openSearch(Context context, int sort, int searchCate) {
        TCAgentPointCountUtil.count("kj_sousuo");
        CoursewareSearchActivity.start(context, sort, searchCate);
    }

}
