/*
 * Realm model of a user record keyed by id, made of string fields plus a long sort. Its public
 * fields hold values only while the object is unmanaged; once Realm manages it, a generated proxy
 * subclass overrides the realmGet$/realmSet$ accessors to use the stored row, so code that may
 * hold a managed instance must call those accessors rather than read the fields. The constructor
 * lets such a proxy inject its object context when it is created.
 */
package com.lanbelio.client.bean;

import com.google.gson.annotations.Expose;

import io.realm.ArtCircleUserEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class ArtCircleUserEntity extends RealmObject implements ArtCircleUserEntityRealmProxyInterface
{

    /**
     * Primary key: within one Realm, inserting a second object with the same id fails with a plain
     * copy, while an update-style copy replaces the existing row.
     */
    @PrimaryKey
    public String id;
    public String icon;
    public String active;
    public String remark;
    public String realname;
    public String atime;
    public String rname;
    public String type;
    public String label;
    public String pinyin;
    public long sort;
    @Expose
    public String letter;
    public String student;
    public String username;
    public String grade;
    public String role;
    public String class_id;
    public String sex;
    public String sign;
    public String roletitle;
    public String campus_id;
    public String province;
    public String city;

    /**
     * Runs for plain and proxy instances alike; only a Realm-created proxy passes the instanceof
     * check and injects its context, so new ArtCircleUserEntity() stays unmanaged until copied
     * into a Realm.
     */
    public ArtCircleUserEntity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The accessors below are the contract the generated proxy overrides; on an unmanaged instance
     * each one just returns its matching field.
     */
    @Override
    public String realmGet$active() {
        return active;
    }

    @Override
    public String realmGet$atime() {
        return atime;
    }

    @Override
    public String realmGet$campus_id() {
        return campus_id;
    }

    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public String realmGet$class_id() {
        return class_id;
    }

    @Override
    public String realmGet$grade() {
        return grade;
    }

    @Override
    public String realmGet$icon() {
        return icon;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$label() {
        return label;
    }

    @Override
    public String realmGet$letter() {
        return letter;
    }

    @Override
    public String realmGet$pinyin() {
        return pinyin;
    }

    @Override
    public String realmGet$province() {
        return province;
    }

    @Override
    public String realmGet$realname() {
        return realname;
    }

    @Override
    public String realmGet$remark() {
        return remark;
    }

    @Override
    public String realmGet$rname() {
        return rname;
    }

    @Override
    public String realmGet$role() {
        return role;
    }

    @Override
    public String realmGet$roletitle() {
        return roletitle;
    }

    @Override
    public String realmGet$sex() {
        return sex;
    }

    @Override
    public String realmGet$sign() {
        return sign;
    }

    @Override
    public long realmGet$sort() {
        return sort;
    }

    @Override
    public String realmGet$student() {
        return student;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    /**
     * On an unmanaged object each setter assigns its field; on a managed proxy the override writes
     * the row and must run inside a Realm write transaction.
     */
    @Override
    public void realmSet$active(String active) {
        this.active = active;
    }

    @Override
    public void realmSet$atime(String atime) {
        this.atime = atime;
    }

    @Override
    public void realmSet$campus_id(String campus_id) {
        this.campus_id = campus_id;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }

    @Override
    public void realmSet$class_id(String class_id) {
        this.class_id = class_id;
    }

    @Override
    public void realmSet$grade(String grade) {
        this.grade = grade;
    }

    @Override
    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    /**
     * Realm rejects changing a primary key after the object is managed, so id has to be set before
     * the object is copied in.
     */
    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$label(String label) {
        this.label = label;
    }

    @Override
    public void realmSet$letter(String letter) {
        this.letter = letter;
    }

    @Override
    public void realmSet$pinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public void realmSet$province(String province) {
        this.province = province;
    }

    @Override
    public void realmSet$realname(String realname) {
        this.realname = realname;
    }

    @Override
    public void realmSet$remark(String remark) {
        this.remark = remark;
    }

    @Override
    public void realmSet$rname(String rname) {
        this.rname = rname;
    }

    @Override
    public void realmSet$role(String role) {
        this.role = role;
    }

    @Override
    public void realmSet$roletitle(String roletitle) {
        this.roletitle = roletitle;
    }

    @Override
    public void realmSet$sex(String sex) {
        this.sex = sex;
    }

    @Override
    public void realmSet$sign(String sign) {
        this.sign = sign;
    }

    @Override
    public void realmSet$sort(long sort) {
        this.sort = sort;
    }

    @Override
    public void realmSet$student(String student) {
        this.student = student;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }
}
