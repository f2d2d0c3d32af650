/*
 * Realm model keyed by the string mid. It links a list of ArtCircleUserEntity records and one
 * CustomTopic, alongside text, long ids, a creation time and an isRead flag. The linked objects
 * are stored as Realm relations, so on a managed instance users and topic are read through the
 * proxy-overridden accessors.
 */
package com.lanbelio.client.bean;

import io.realm.CircleCustomRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class CircleCustom extends RealmObject implements CircleCustomRealmProxyInterface {

    public String tid;
    /**
     * mid, not tid, is the primary key, so two entries that share a tid but differ in mid are
     * separate rows.
     */
    @PrimaryKey
    public String mid;
    public long puid;
    public long tuid;
    public long uid;
    public String text;
    /**
     * The list holds links to ArtCircleUserEntity rows, each keyed by its own id, rather than
     * embedded copies.
     */
    public RealmList<ArtCircleUserEntity> users;
    public long create_at;
    public String tag;
    /**
     * A single link to a CustomTopic row; it is null when no topic is attached.
     */
    public CustomTopic topic;
    /**
     * isRead is a plain persisted boolean, false until set.
     */
    public boolean isRead;

    /**
     * Only a Realm-created proxy passes the instanceof check and injects its context.
     */
    public CircleCustom() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public long realmGet$create_at() {
        return create_at;
    }

    @Override
    public boolean realmGet$isRead() {
        return isRead;
    }

    @Override
    public String realmGet$mid() {
        return mid;
    }

    @Override
    public long realmGet$puid() {
        return puid;
    }

    @Override
    public String realmGet$tag() {
        return tag;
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
    public CustomTopic realmGet$topic() {
        return topic;
    }

    @Override
    public long realmGet$tuid() {
        return tuid;
    }

    @Override
    public long realmGet$uid() {
        return uid;
    }

    @Override
    public RealmList<ArtCircleUserEntity> realmGet$users() {
        return users;
    }

    @Override
    public void realmSet$create_at(long create_at) {
        this.create_at = create_at;
    }

    @Override
    public void realmSet$isRead(boolean isRead) {
        this.isRead = isRead;
    }

    @Override
    public void realmSet$mid(String mid) {
        this.mid = mid;
    }

    @Override
    public void realmSet$puid(long puid) {
        this.puid = puid;
    }

    @Override
    public void realmSet$tag(String tag) {
        this.tag = tag;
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
    public void realmSet$topic(CustomTopic topic) {
        this.topic = topic;
    }

    @Override
    public void realmSet$tuid(long tuid) {
        this.tuid = tuid;
    }

    @Override
    public void realmSet$uid(long uid) {
        this.uid = uid;
    }

    @Override
    public void realmSet$users(RealmList<ArtCircleUserEntity> users) {
        this.users = users;
    }
}
