/*
 * Serializable study record with string and numeric fields, an optional StudyCorrcet and
 * local-file state. Its helpers derive image URLs by cutting off a "!" suffix: getOri_url prefers
 * big over pic, and getVideoCoverBig_url rebuilds the cover URL with "!big800".
 */
package com.lanbelio.client.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ClassStudy implements Serializable{
    public long _id;
    public long id;
    public String uuid;
    public String userid;
    public String studio_id;
    public String compus_id;
    public String class_id;
    public long utime;
    public long ctime;
    public String tagid;
    public String pic;
    public String correct_id;
    public String year;
    public String month;
    public String week;
    public String ymonth;
    public String yweek;
    public String date;
    public String day;
    public String yday;
    public String count;
    public String big;
    public String correct_pic;
    public String correct_video;
    public int status;
    public StudyCorrcet correct;
    public boolean local;
    public String localPath;
    public int pic_w;
    public int pic_h;
    public String filesizestr;
    public long filesize;
    public int progress;

    /**
     * Drops everything from the last "!" onward, so "x/a.jpg!small" becomes "x/a.jpg". A URL
     * without "!" is returned unchanged, and a null URL throws inside the try and yields "".
     */
    private String getOriUrl(String url) {
        try {
            if (url.contains("!")) {
                url = url.substring(0, url.lastIndexOf("!"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            url = "";
        }

        return url;
    }

    public String getOri_url() {
        if (!TextUtils.isEmpty(big)) {
            return getOriUrl(big);
        } else if (!TextUtils.isEmpty(pic)) {
            return getOriUrl(pic);
        }

        return "";
    }

    /**
     * True only when correct exists and has a non-empty vurl.
     */
    public boolean isVedio(){
        return correct!=null && !TextUtils.isEmpty(correct.vurl);
    }

    /**
     * 获取视频封面大图路径
     */
    public String getVideoCoverBig_url() {
        // Reads correct.pic without checking correct for null, so correct must be set before
        // calling.
        if (!TextUtils.isEmpty(correct.pic)) {
            return getOriUrl(correct.pic) + "!big800";
        }

        return "";
    }
}
