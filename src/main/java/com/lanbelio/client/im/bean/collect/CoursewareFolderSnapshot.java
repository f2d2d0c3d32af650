/*
 * Holds the settings of a courseware folder and turns them into JSON with Gson, using the field
 * names as keys and, by Gson's default, leaving out null strings.
 */
package com.lanbelio.client.im.bean.collect;

import com.google.gson.Gson;

public class CoursewareFolderSnapshot {
    public String brandid;
    public String folderlevel;//一共多少级
    public String serverTotal;
    public boolean islastlevel;//是否是最后一级
    public boolean kCourseIsLock;//是否加锁
    public String kMD5Pwd;//密码加密后的字符串

    public String getGsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
