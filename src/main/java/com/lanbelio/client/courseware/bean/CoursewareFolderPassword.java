package com.lanbelio.client.courseware.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 存储每个课件文件夹的密码
 */

public class CoursewareFolderPassword extends RealmObject {
    /**
     * The folder id is the primary key, so one folder keeps a single stored password.
     */
    @PrimaryKey
    public int id ; //文件夹id
    public String password;//文件夹密码

    /**
     * Realm needs the no-arg constructor.
     */
    public CoursewareFolderPassword() {
    }

    public CoursewareFolderPassword(int id, String password) {
        this.id = id;
        this.password = password;
    }
}
