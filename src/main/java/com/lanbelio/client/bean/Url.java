/*
 * Realm-stored link record keyed by a random UUID string. It holds a title, link, icon, source and
 * a stored separator that is set to "$$" at construction. toString packs link, icon, title and
 * from into one separator-joined string, in the same order as FriendForward.toString.
 */
package com.lanbelio.client.bean;

import io.realm.RealmObject;
import io.realm.UrlRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.UUID;

public class Url extends RealmObject implements Serializable, UrlRealmProxyInterface {
    @PrimaryKey
    public String _id;
    public String title;
    public String link;
    public String icon;
    public String from;
    /**
     * Private, yet still a persisted column, since it has realmGet$ and realmSet$ accessors in the
     * proxy interface. It is set only in the constructor here.
     */
    private String separator;

    public Url(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$_id(UUID.randomUUID().toString());
        // Each new instance starts with "$$", the value toString joins with. If the separator is
        // later changed, toString uses the new value; if it is null, toString prints "null"
        // between parts.
        realmSet$separator("$$");
    }

    @Override
    public String toString() {
        // Reads go through realmGet$ rather than the fields, so a managed proxy supplies its
        // stored values. For example, link "l", icon "i", title "t" and from "f" give
        // "l$$i$$t$$f".
        return realmGet$link() + realmGet$separator() + realmGet$icon() + realmGet$separator() + realmGet$title()
                + realmGet$separator() + realmGet$from();
    }

    @Override
    public String realmGet$_id() {
        return _id;
    }

    @Override
    public String realmGet$from() {
        return from;
    }

    @Override
    public String realmGet$icon() {
        return icon;
    }

    @Override
    public String realmGet$link() {
        return link;
    }

    @Override
    public String realmGet$separator() {
        return separator;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$_id(String _id) {
        this._id = _id;
    }

    @Override
    public void realmSet$from(String from) {
        this.from = from;
    }

    @Override
    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    @Override
    public void realmSet$link(String link) {
        this.link = link;
    }

    @Override
    public void realmSet$separator(String separator) {
        this.separator = separator;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
