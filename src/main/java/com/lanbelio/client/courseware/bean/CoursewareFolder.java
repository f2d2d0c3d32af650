/*
 * Describes one courseware folder. It is Serializable so it can be passed whole between screens,
 * and two helpers read its string flags.
 */
package com.lanbelio.client.courseware.bean;

import java.io.Serializable;

public class CoursewareFolder implements Serializable {

    /**
     * islock: 密码框 1是0否
     * folder_level: 处于哪一级文件
     * mod_time: 操作时间
     */
    public int id;
    public int pid;
    public String islock;
    public String mod_time;//最后修改时间
    public String rname;
    public String no;
    public String folder_level;
    public String  is_last_level;
    public String  password_md5;  // 密码
    public String  name;
    public  String  classid ;
    public  String  userid ;
    public  String  username ;//用户名称
    public  String  total;
    /**
     * "1".equals is null-safe, so a missing or any other value counts as not last.
     */
    public boolean isLastLevel(){//是否是最后一级文件夹
        return "1".equals(is_last_level);
    }

    /**
     * True only for the exact string "1". A null or any other value means unlocked.
     */
    public boolean isLocked(){
        return "1".equals(islock);
    }

}
