/*
 * Realm-stored entry keyed by the string mid. It holds text, source, creation time, type, uid, an
 * attached Ext, plus an int status and a boolean isExpand that are stored columns like the rest.
 * Its realmGet$ and realmSet$ methods implement TopicRealmProxyInterface, so a managed proxy
 * subclass can route them to the database while an unmanaged instance uses the plain fields.
 */
package com.lanbelio.client.bean;

import io.realm.RealmObject;
import io.realm.TopicRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class Topic extends RealmObject implements Serializable, TopicRealmProxyInterface {
    @PrimaryKey
    public String mid;
    public String text;
    public String from;
    public long create_at;
    public String type;
    public long uid;
    /**
     * A link to an Ext row, which in turn holds the Pic list, a Url and a Video.
     */
    public Ext ext;
    public int status;
    public boolean isExpand;

    /**
     * Unlike Ext, Pic, Url and Video, this constructor assigns no key. mid stays null until a
     * caller sets it through realmSet$mid or the field.
     */
    public Topic() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each accessor below reads or writes the same-named field. On a managed proxy the generated
     * override takes its place.
     */
    @Override
    public long realmGet$create_at() {
        return create_at;
    }

    @Override
    public Ext realmGet$ext() {
        return ext;
    }

    @Override
    public String realmGet$from() {
        return from;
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

    @Override
    public void realmSet$from(String from) {
        this.from = from;
    }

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
