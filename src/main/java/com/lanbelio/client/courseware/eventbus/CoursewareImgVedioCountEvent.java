/*
 * Event carrying the new image and video counts for one courseware folder, identified by its
 * folder id.
 */
package com.lanbelio.client.courseware.eventbus;

/**
 * 课件中文件夹中的成员图片数量变更事件
 */

public class CoursewareImgVedioCountEvent {

    public String folderid;
    public int imageCount;
    public int vedioCount;

    public CoursewareImgVedioCountEvent(String folderid,int imagecount,int vediocount) {
        this.folderid = folderid;
        this.imageCount = imagecount;
        this.vedioCount = vediocount;
    }
}
