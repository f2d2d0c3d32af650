/*
 * Realm record that stores one courseware folder's password, keyed by the folder id.
 * FolderPasswordDB writes it with insertOrUpdate, so saving again for the same id replaces the
 * stored password.
 */
package com.lanbelio.client.courseware.bean;

import io.realm.CoursewareFolderPasswordRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 存储每个课件文件夹的密码
 */

public class CoursewareFolderPassword extends RealmObject implements CoursewareFolderPasswordRealmProxyInterface {
    @PrimaryKey
    public int id ; //文件夹id
    public String password;//文件夹密码

    /**
     * Realm needs a public no-argument constructor to build instances when reading.
     */
    public CoursewareFolderPassword() {
    }

    public CoursewareFolderPassword(int id, String password) {
        this.id = id;
        this.password = password;
    }

    /**
     * These accessors satisfy the implemented Realm proxy interface and read or write the public
     * fields directly.
     */
    public int realmGet$id() { return id; }
    public String realmGet$password() { return password; }
    public void realmSet$id(int id) { this.id = id; }
    public void realmSet$password(String password) { this.password = password; }
}
