/*
 * Realm model of a tag grouping users, keyed by the string id, with a persisted RealmList of
 * ArtUserEntity members and campus, ordering and timestamp fields mostly kept as strings. Accessor
 * pairs implement the proxy interface, and DatabaseService turns each tag into an expandable row
 * whose children come from users. The user array is @Ignore and never persisted.
 */
package com.lanbelio.client.contacts.bean;

import io.realm.ArtTagEntityRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * 标签/分组
 */

public class ArtTagEntity extends RealmObject implements ArtTagEntityRealmProxyInterface {


    /**
     * campus_type : 0
     * campus_id : 1
     * order : 0
     * pinyin : xuesheng
     * total : 16
     * id : 265080
     * is_group_class : 0
     * is_group_online : 0
     * group_id : 12
     * utime : 0
     * tag_name : 学生
     * owner : 98540
     * src_id : 19310702
     * type : 6
     * ctime : 0
     * status : 0
     * studio_id : 0
     * user : []
     */

    public int campus_type;
    public String campus_id;
    public int order;
    public String pinyin;
    public String total;
    /**
     * DatabaseService reads this list's size and elements to build one sub or child row per user,
     * in list order.
     */
    public RealmList<ArtUserEntity> users;

    /**
     * Primary key, so Realm stores one tag per id; DatabaseService also folds it into row IDs such
     * as "TE265080".
     */
    @PrimaryKey
    public String id;
    public String is_group_class;
    public String is_group_online;
    public String group_id;
    public String utime;
    public String tag_name;
    public String owner;
    public String src_id;
    public String ctime;
    public String status;
    public String studio_id;

    /**
     * src_id 科目id
     * type 年级,级别
     */


    public String type;

    /**
     * Not persisted and without accessors; it exists only on the in-memory object, apart from
     * users.
     */
    @Ignore
    public String[] user;

    /**
     * Only proxy subclasses inject context here; instances made with new remain unmanaged.
     */
    public ArtTagEntity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Getters return fields directly; campus_type and order are ints that default to 0.
     */
    @Override
    public int realmGet$campus_type() {
        return this.campus_type;
    }

    @Override
    public String realmGet$campus_id() {
        return this.campus_id;
    }

    @Override
    public int realmGet$order() {
        return this.order;
    }

    @Override
    public String realmGet$pinyin() {
        return this.pinyin;
    }

    @Override
    public String realmGet$total() {
        return this.total;
    }

    /**
     * Returns the field itself, not a copy, so callers work on the same list.
     */
    @Override
    public RealmList<ArtUserEntity> realmGet$users() {
        return this.users;
    }

    @Override
    public String realmGet$id() {
        return this.id;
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
    public String realmGet$group_id() {
        return this.group_id;
    }

    @Override
    public String realmGet$utime() {
        return this.utime;
    }

    @Override
    public String realmGet$tag_name() {
        return this.tag_name;
    }

    @Override
    public String realmGet$owner() {
        return this.owner;
    }

    @Override
    public String realmGet$src_id() {
        return this.src_id;
    }

    @Override
    public String realmGet$ctime() {
        return this.ctime;
    }

    @Override
    public String realmGet$status() {
        return this.status;
    }

    @Override
    public String realmGet$studio_id() {
        return this.studio_id;
    }

    @Override
    public String realmGet$type() {
        return this.type;
    }

    /**
     * Setters assign fields directly without validation.
     */
    @Override
    public void realmSet$campus_type(int campus_type) {
        this.campus_type = campus_type;
    }

    @Override
    public void realmSet$campus_id(String campus_id) {
        this.campus_id = campus_id;
    }

    @Override
    public void realmSet$order(int order) {
        this.order = order;
    }

    @Override
    public void realmSet$pinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public void realmSet$total(String total) {
        this.total = total;
    }

    /**
     * Takes a raw RealmList, so its element type is not checked at compile time.
     */
    @Override
    public void realmSet$users(RealmList users) {
        this.users = users;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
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
    public void realmSet$group_id(String group_id) {
        this.group_id = group_id;
    }

    @Override
    public void realmSet$utime(String utime) {
        this.utime = utime;
    }

    @Override
    public void realmSet$tag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    @Override
    public void realmSet$owner(String owner) {
        this.owner = owner;
    }

    @Override
    public void realmSet$src_id(String src_id) {
        this.src_id = src_id;
    }

    @Override
    public void realmSet$ctime(String ctime) {
        this.ctime = ctime;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$studio_id(String studio_id) {
        this.studio_id = studio_id;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
