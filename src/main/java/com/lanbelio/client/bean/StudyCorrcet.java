/*
 * Serializable record of one correction. The size fields picw and pich, and utime, are strings,
 * while ctime is a long. author nests a full User.
 */
package com.lanbelio.client.bean;

import java.io.Serializable;

/**
 * 批改作业实体类
 *
 */
public class StudyCorrcet implements Serializable {

    public String id;
    public String fromuid;
    public String userid;
    public String tagid;
    public String studio_id;
    public String fromutype;
    public String vurl;
    public String pich;
    public String picw;
    public String pic;
    public String status;
    public long ctime;
    public String truetime;
    public String vtime;
    public User author;
    public String imguuid;
    public String urluuid;
    public String utime;
    public String yday;
    public String ymonth;
    public String yweek;
    public String studyid;

}
