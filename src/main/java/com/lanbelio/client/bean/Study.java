/*
 * Mutable record mixing identifiers, date parts and picture fields with the local state described
 * in its comments: upload status, progress, localPath, filesize and the local flag.
 */
package com.lanbelio.client.bean;

public class Study {

    //上传状态（无状态  -1 上传失败 0 正常图片 1 远程图片 2 本地图片 3视频）
    public int status = -1;//暂存学习状态
	
	public int progress;

    public String day;
    public long id;
    public String studio_id;
    public String class_id;
    public String compus_id;
    public long correct_id;
    public String month;
    public String date;
    public String pic;
    public String userid;
    public String year;
    public String week;
    public String yday;
    public String ymonth;
    public String yweek;
    public long utime;
    public long ctime;
    public long _id;

	//压缩处理的本地文件在手机的路径
    public String localPath;
    //本地视频的时候,记录视频大小
    public long filesize;
    /**
     * Held apart from filesize; nothing in this class derives one from the other.
     */
    public String filesizestr;
    //本地是否存在
    public boolean local;
    //本地文件名
    public String uuid;
    public int pic_w;
    public int pic_h;
    public String big;
    public int tagid;

}
