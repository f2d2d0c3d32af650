/*
 * Represents one courseware item: a picture, gif, video, pdf, word or excel file, or a folder
 * entry that carries folder fields. type decides which is* check is true. Each URL helper funnels
 * through getOriUrl, which strips the trailing "!style" suffix before a style such as "!big800" is
 * appended. Items may hold a child list of Item entries, each with its own URL logic. clone is
 * shallow, so a clone shares the same child list.
 */
package com.lanbelio.client.courseware.bean;

import android.text.TextUtils;

import com.lanbelio.client.util.FileSizeUtil;

import java.io.Serializable;
import java.util.List;

public class CoursewareResource implements Serializable, Cloneable {
    public String rname;   //文件名
    public String name;//文件名+序号
    public String url;   //缩略图地址，以 ! 加样式结尾
    public String big_url;   //大图地址，以 ! 加样式结尾
    public int height;
    public int width;
    public int filesize;  //图片、视频文件大小
    public int coverheight;  //封面图高度
    public int coverwidth;  //封面图宽度
    public int coverfilesize;  //封面图文件大小
    public double duration; //视频时长
    public String coverurl;

    public String folder_id;
    public int total;
    public String folder_name;
    public String islock;
    public String created;
    public  String mod_time;  //创建时间
    public  String creat_time;  //上传时间
    public String userid;//用户id
    public String username;
    public int id;

    /**
     * Starts false on every new instance and is not touched by any method shown here.
     */
    public boolean isDefaultChoosed = false;

    /**
     * 1: 图片
     * 2: gif
     * 3: video
     * 4: pdf
     * 5: word
     * 6: excel
     */
    public int type;

    public boolean isVedio() {
        return type == 3;
    }


    /**
     * Both plain images (1) and gifs (2) count as pictures.
     */
    public boolean isPic() {
        return type == 1 || type == 2;
    }

    public boolean isPDF() {
        return type == 4;
    }

    public boolean isWord() {
        return type == 5;
    }

    public boolean isExcel() {
        return type == 6;
    }

    /**
     * True for types 4, 5 and 6.
     */
    public boolean isFile() {
        return isPDF() || isWord() || isExcel();
    }

    /**
     * Truncates toward zero, so 12.9 seconds becomes 12.
     */
    public int getDuration() {
        return (int) duration;
    }

    public  List<Item> child ;


    public static class Item implements Serializable{
        public String url;
        public String big_url;
        public int height;
        public int width;
        public int filesize;  //图片、视频文件大小
        public int type;

        /**
         * Prefers big_url and falls back to url. Unlike the outer class, it does not check for
         * "!", so a URL without one makes substring(0, -1) throw, and the catch returns "".
         */
        public String getOri_url() {
            String str = "";
            try {
                if (!TextUtils.isEmpty(big_url)) {
                    str = big_url.substring(0, big_url.lastIndexOf("!"));
                } else if (!TextUtils.isEmpty(url)) {
                    str = url.substring(0, url.lastIndexOf("!"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

    }

    /**
     * big_url wins whenever it is non-empty, and url is used only if big_url is empty. Returns ""
     * when both are empty.
     */
    public String getOri_url() {
        String str = "";
        if (!TextUtils.isEmpty(big_url)) {
            str = getOriUrl(big_url);
        } else if (!TextUtils.isEmpty(url)) {
            str = getOriUrl(url);
        }
        return str;
    }

    /**从缩略图获取大图*/
    public String getBitFromSmall() {
        String retUrl = "";
        if (!TextUtils.isEmpty(url)) {
            retUrl = getOriUrl(url) + "!big800";
        }
        return retUrl;
    }
    /**
     * Same transformation as getBitFromSmall but applied to coverurl.
     */
    public String getVideoCoverBig_url() {
        String retUrl = "";
        if (!TextUtils.isEmpty(coverurl)) {
            retUrl = getOriUrl(coverurl) + "!big800";
        }
        return retUrl;
    }

    /**
     * Object.clone copies the fields shallowly, so references such as child are shared. null is
     * returned only if the clone call throws.
     */
    @Override
    public   CoursewareResource clone(){
        CoursewareResource cloneTarget = null;
        try {
            cloneTarget =   (CoursewareResource)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return cloneTarget;
    }

    /**
     * Picks MB when the value is at least 1, otherwise falls back to KB with unit "K".
     */
    public String getFileSizeWithUnit() {
        double formetFileSize = FileSizeUtil.FormetFileSize(filesize, FileSizeUtil.SIZETYPE_MB);
        String unit = "M";
        if (formetFileSize < 1) {
            formetFileSize = FileSizeUtil.FormetFileSize(filesize, FileSizeUtil.SIZETYPE_KB);
            unit = "K";
        }
        return formetFileSize + unit;
    }

    /**
     * Returns the text before the last "!", or the input unchanged when there is none. Any
     * exception, for example a null url, gives "".
     */
    private String getOriUrl(String url) {
        String str = url;
        try {
            if (url.contains("!")) {
                str = url.substring(0, url.lastIndexOf("!"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }

        return str;
    }

    public boolean isLocked() {
        return   "1".equals(islock);
    }

}
