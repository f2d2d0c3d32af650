/*
 * Realm model, also Serializable, keyed by the string mid. It holds a uid, a creation time, type,
 * text, an int status, a linked Ext object and an isExpand flag. As with the other Realm models
 * here, a generated proxy overrides the accessors once the object is managed, so reads and writes
 * on a stored instance must use realmGet$/realmSet$.
 */
package com.lanbelio.client.bean;

import io.realm.CustomTopicRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class CustomTopic extends RealmObject implements Serializable, CustomTopicRealmProxyInterface {

    @PrimaryKey
    public String mid;
    public long uid;
    public long create_at;
    public String type;
    public String text;
    public int status;
    /**
     * A single Realm link to an Ext object; it is null when none is set.
     */
    public Ext ext;
    /**
     * isExpand is persisted like the other fields and is false until set.
     */
    public boolean isExpand;

    public CustomTopic() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public long realmGet$create_at() {
        return create_at;
    }

    @Override
    public Ext realmGet$ext() {
        return ext;
    }

    @Override
    public boolean realmGet$isExpand() {
        return isExpand;
    }

    @Override
    public String realmGet$mid() {
        return mid;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public long realmGet$uid() {
        return uid;
    }

    @Override
    public void realmSet$create_at(long create_at) {
        this.create_at = create_at;
    }

    @Override
    public void realmSet$ext(Ext ext) {
        this.ext = ext;
    }

    /**
     * On a managed instance this write must happen inside a Realm write transaction, as with every
     * setter here.
     */
    @Override
    public void realmSet$isExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    @Override
    public void realmSet$mid(String mid) {
        this.mid = mid;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$text(String text) {
        this.text = text;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$uid(long uid) {
        this.uid = uid;
    }
}
