/*
 * Realm model, also Serializable, of one record keyed by mid, with text, related ids and a long
 * create_at. CircleData keeps lists of these records and compares their uid, as decimal text, with
 * the current user id.
 */
package com.lanbelio.client.bean;

import io.realm.CommentRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class Comment extends RealmObject implements Serializable, CommentRealmProxyInterface {

    public long create_at;
    /**
     * mid is the primary key; Realm does not let it change once the object is managed, and a
     * duplicate mid conflicts on a plain insert.
     */
    @PrimaryKey
    public String mid;
    public String pid;
    public long puid;
    public String text;
    public String tid;
    public long tuid;
    public long uid;

    /**
     * Only proxies created by Realm pass the instanceof check and inject their context; new
     * Comment() stays unmanaged.
     */
    public Comment() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public long realmGet$create_at() {
        return create_at;
    }

    @Override
    public String realmGet$mid() {
        return mid;
    }

    @Override
    public String realmGet$pid() {
        return pid;
    }

    @Override
    public long realmGet$puid() {
        return puid;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public String realmGet$tid() {
        return tid;
    }

    @Override
    public long realmGet$tuid() {
        return tuid;
    }

    /**
     * uid is a long, and String.valueOf turns it into plain decimal text for the userid match in
     * CircleData.
     */
    @Override
    public long realmGet$uid() {
        return uid;
    }

    @Override
    public void realmSet$create_at(long create_at) {
        this.create_at = create_at;
    }

    @Override
    public void realmSet$mid(String mid) {
        this.mid = mid;
    }

    @Override
    public void realmSet$pid(String pid) {
        this.pid = pid;
    }

    @Override
    public void realmSet$puid(long puid) {
        this.puid = puid;
    }

    @Override
    public void realmSet$text(String text) {
        this.text = text;
    }

    @Override
    public void realmSet$tid(String tid) {
        this.tid = tid;
    }

    @Override
    public void realmSet$tuid(long tuid) {
        this.tuid = tuid;
    }

    @Override
    public void realmSet$uid(long uid) {
        this.uid = uid;
    }
}
