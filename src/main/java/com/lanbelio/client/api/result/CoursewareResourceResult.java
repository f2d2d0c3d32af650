/*
 * Paged result of CoursewareResource entries with separate image and video totals; date_list stays
 * an untyped Gson JsonObject, so readers must pick out its members themselves.
 */
package com.lanbelio.client.api.result;

import com.google.gson.JsonObject;
import com.lanbelio.client.courseware.bean.CoursewareResource;

import java.util.List;

public class CoursewareResourceResult extends Result {

    public int totalcount;
    public int rowstart;
    public int rowend;
    public int pageno;//当前页数
    public int pagesize;
    public int totalpage;
    public int image_total;
    public int video_total;
    public List<CoursewareResource> list;

    public JsonObject date_list;


}
