/*
 * Search result split by kind: images, videos and files as CoursewareResource lists, and folders
 * as CoursewareFolder entries, each list paired with its own int total.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.courseware.bean.CoursewareFolder;
import com.lanbelio.client.courseware.bean.CoursewareResource;

import java.util.List;

public class CoursewareSearchResult extends Result {

    public List<CoursewareResource> imagelist;
    public int image_total;
    public List<CoursewareResource> videolist;
    public int video_total;
    public List<CoursewareFolder> folderlist;
    public int folder_total;
    public List<CoursewareResource> filelist;
    public int file_total;

}
