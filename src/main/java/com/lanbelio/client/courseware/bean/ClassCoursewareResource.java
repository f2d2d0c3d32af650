/*
 * Holds one courseware cover entry of a class, with its size, dimensions, description and
 * uploader, and derives display strings from it. getFileSizeWithUnit gives a size label, and
 * getOri_url strips the trailing "!style" part from url.
 */
package com.lanbelio.client.courseware.bean;

import android.text.TextUtils;

import com.lanbelio.client.util.FileSizeUtil;

/**
 * 班级详情-班级课件-具体封面条目
 */
public class ClassCoursewareResource {
    public  String id;
    public String url;
    public String height;
    public String width;
    public int filesize;
    public String type;
//描述
    public String desc;
   public String title;

    public String small_pic;//小图

    public  String date;//时间
    public String userid;
    public String username;

    /**
     * Uses the megabyte value when it is at least 1 and appends "M"; otherwise it recomputes in
     * kilobytes and appends "K".
     */
    public String getFileSizeWithUnit(){
        double formetFileSize = FileSizeUtil.FormetFileSize(filesize, FileSizeUtil.SIZETYPE_MB);
        String unit = "M";
        if(formetFileSize < 1){
            formetFileSize = FileSizeUtil.FormetFileSize(filesize, FileSizeUtil.SIZETYPE_KB);
            unit = "K";
        }
        return formetFileSize+unit;
    }

    /**
     * An empty or null url returns "" without calling getOriUrl, which would otherwise throw on
     * null.
     */
    public String getOri_url() {
        String   str = "";
        if(!TextUtils.isEmpty(url)){
            str = getOriUrl(url);
        }
        return str;
    }

    /**
     * Cuts at the last "!", so "a.jpg!s!m" becomes "a.jpg!s". A url without "!" is returned
     * unchanged, and any exception yields "".
     */
    private String getOriUrl(String  url){
        String   str = url;
        try {
            if(url.contains("!")){
            str = url.substring(0,url.lastIndexOf("!"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }

        return str;
    }
}
