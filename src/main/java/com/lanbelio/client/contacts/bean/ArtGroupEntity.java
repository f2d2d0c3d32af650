/*
 * Realm model of a chat or class group, keyed by id, with persisted profile, membership and mute
 * fields, plus @Ignore fields for per-screen state such as selection and member count that Realm
 * does not store. Two helpers classify the group by parsing numeric strings. Each persisted field
 * has a realmGet$ and realmSet$ pair implementing the proxy interface, while ignored fields have
 * no accessors and are used directly.
 */
package com.lanbelio.client.contacts.bean;

import io.realm.ArtGroupEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class ArtGroupEntity extends RealmObject implements ArtGroupEntityRealmProxyInterface {

    /**
     * type : 1
     * campus_id : 1
     * campus_name : 示例校区
     * name : 我的群
     * id : 1000001
     * pinyin : wodequn
     */

    public String type;
    public String campus_id;
    public String campus_name;
    public String name;
    /**
     * 主键
     */
    @PrimaryKey
    public String id;
    public String pinyin;
    @Ignore()
    public long memberNum;
    @Ignore
    public boolean selectStatus;
    /**
     * Flags such as is_group_class and is_group_online are stored as strings even though they hold
     * numbers.
     */
    public String is_group_class;
    /**
     * 班级id
     */
    public String class_id;
    /**
     * 是否是网校群组
     */
    public String is_group_online;
    /**
     * 网校群组老师ID
     */
    public int teacher;
    /**
     * 学生总数
     */
    public String total;
    public int stu_in;
    public int stu_out;
    /**
     * 是否全员禁言,0未禁言,1全员禁言
     */
    public String forbid_all;
    public String forbid_stu;
    /**
     * 备注
     */
    @Ignore
    public String notification;
    /**
     * 群介绍
     */
    @Ignore
    public String introduction;
    /**
     * 群图像
     */
    public String face_url;
    /**
     * 班级/群密码
     */
    public String password;
    public int parent;
    /**
     * 群主账号
     */
    public String owner_account;
    /**
     * im群id
     */
    public String im_group_id;
    /**
     * 是否选中
     */
    @Ignore
    public boolean isSelected;


    public ArtGroupEntity() {
        // Only a Realm proxy subclass gets its object context injected; an object made with new
        // stays an ordinary unmanaged instance.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads class_id through its accessor so a proxy override supplies the stored value; null or
     * "0" gives false, "12" gives true, and a non-numeric string makes Integer.parseInt throw
     * NumberFormatException.
     */
    public boolean isClassGroup() {
        return realmGet$class_id() != null && Integer.parseInt(realmGet$class_id()) > 0;
    }

    /**
     * Same rule on is_group_online: "1" gives true, while "0" or null gives false.
     */
    public boolean isOnlineGroup() {
        return realmGet$is_group_online() != null && Integer.parseInt(realmGet$is_group_online()) > 0;
    }

    /**
     * Each getter returns its field directly; a proxy subclass can override it to read managed
     * storage instead.
     */
    @Override
    public String realmGet$campus_id() {
        return this.campus_id;
    }

    @Override
    public String realmGet$campus_name() {
        return this.campus_name;
    }

    @Override
    public String realmGet$class_id() {
        return this.class_id;
    }

    @Override
    public String realmGet$face_url() {
        return this.face_url;
    }

    @Override
    public String realmGet$forbid_all() {
        return this.forbid_all;
    }

    @Override
    public String realmGet$forbid_stu() {
        return this.forbid_stu;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$im_group_id() {
        return this.im_group_id;
    }

    @Override
    public String realmGet$is_group_class() {
        return this.is_group_class;
    }

    @Override
    public String realmGet$is_group_online() {
        return this.is_group_online;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public String realmGet$owner_account() {
        return this.owner_account;
    }

    /**
     * parent, stu_in, stu_out and teacher are ints, so they read as 0, not null, when never set.
     */
    @Override
    public int realmGet$parent() {
        return this.parent;
    }

    @Override
    public String realmGet$password() {
        return this.password;
    }

    @Override
    public String realmGet$pinyin() {
        return this.pinyin;
    }

    @Override
    public int realmGet$stu_in() {
        return this.stu_in;
    }

    @Override
    public int realmGet$stu_out() {
        return this.stu_out;
    }

    @Override
    public int realmGet$teacher() {
        return this.teacher;
    }

    @Override
    public String realmGet$total() {
        return this.total;
    }

    @Override
    public String realmGet$type() {
        return this.type;
    }

    /**
     * Each setter assigns its field without validation; realmSet$id sets the primary key, which
     * Realm requires to be unique among stored groups.
     */
    @Override
    public void realmSet$campus_id(String campus_id) {
        this.campus_id = campus_id;
    }

    @Override
    public void realmSet$campus_name(String campus_name) {
        this.campus_name = campus_name;
    }

    @Override
    public void realmSet$class_id(String class_id) {
        this.class_id = class_id;
    }

    @Override
    public void realmSet$face_url(String face_url) {
        this.face_url = face_url;
    }

    @Override
    public void realmSet$forbid_all(String forbid_all) {
        this.forbid_all = forbid_all;
    }

    @Override
    public void realmSet$forbid_stu(String forbid_stu) {
        this.forbid_stu = forbid_stu;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$im_group_id(String im_group_id) {
        this.im_group_id = im_group_id;
    }

    @Override
    public void realmSet$is_group_class(String is_group_class) {
        this.is_group_class = is_group_class;
    }

    @Override
    public void realmSet$is_group_online(String is_group_online) {
        this.is_group_online = is_group_online;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$owner_account(String owner_account) {
        this.owner_account = owner_account;
    }

    @Override
    public void realmSet$parent(int parent) {
        this.parent = parent;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }

    @Override
    public void realmSet$pinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public void realmSet$stu_in(int stu_in) {
        this.stu_in = stu_in;
    }

    @Override
    public void realmSet$stu_out(int stu_out) {
        this.stu_out = stu_out;
    }

    @Override
    public void realmSet$teacher(int teacher) {
        this.teacher = teacher;
    }

    @Override
    public void realmSet$total(String total) {
        this.total = total;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
