/*
 * Result of class courseware resources grouped by date: each ResourceWithDate holds Info entries,
 * and each Info pairs an ID_Info record with its ClassCoursewareResource images.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.courseware.bean.ClassCoursewareResource;

import java.util.List;

public class ClassCoursewareResourceResult extends Result {
    public List<ResourceWithDate> list;
    public String is_more;
    public String total_info;

    /**
     * Only the exact string "0" ends paging; a null is_more, or any other value such as "1",
     * counts as more pages.
     */
    public boolean lastPage(){
        return "0".equals(this.is_more);
    }

    public static class ResourceWithDate{
        public String date;
        public List<Info> info;
    }

    public static class Info{
        public ID_Info id_info;
        public List<ClassCoursewareResource> images;
    }

    public static class ID_Info{
        public String userid;
        public String username;
        public String id;
        public String type;
        public String title;
        public String desc;
    }

}
