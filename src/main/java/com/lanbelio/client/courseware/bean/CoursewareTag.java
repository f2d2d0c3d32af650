/*
 * Realm record for one saved courseware search term, tagged with a category code and a creation
 * time. SearchTagDB stores these records, lists them per category ordered by ctime, and deletes
 * them by text.
 */
package com.lanbelio.client.courseware.bean;

import io.realm.CoursewareTagRealmProxyInterface;
import io.realm.RealmObject;

/**
 * 课件搜索词条
 */
public class CoursewareTag extends RealmObject implements CoursewareTagRealmProxyInterface {
    /**
     * There is no primary key, so the same text can be stored more than once.
     */
    public String text;//对应着搜索词条中的tag属性
    public int cate;
    public long ctime;//创建日期


    /**
     * Possible values for cate, which fetchTags filters on.
     */
    public static final int CATE_FOLDER = 1;
    public static final int CATE__PIC = 2;
    public static final int CATE_VEDIO = 3;

    public CoursewareTag() {
    }

    public CoursewareTag(String text, int cate, long ctime) {
        this.text = text;
        this.cate = cate;
        this.ctime = ctime;
    }

    /**
     * Proxy interface accessors backed directly by the public fields.
     */
    public String realmGet$text() { return text; }
    public int realmGet$cate() { return cate; }
    public long realmGet$ctime() { return ctime; }
    public void realmSet$text(String text) { this.text = text; }
    public void realmSet$cate(int cate) { this.cate = cate; }
    public void realmSet$ctime(long ctime) { this.ctime = ctime; }

}
