/*
 * Realm-stored video record keyed by a random UUID string. It holds url and thumb, int tbWidth and
 * tbHeight, and size and second kept as strings. Ext points to one of these. Its accessors
 * implement VideoRealmProxyInterface, so a managed proxy subclass can route them to the database.
 */
package com.lanbelio.client.bean;

import io.realm.RealmObject;
import io.realm.VideoRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.UUID;

public class Video extends RealmObject implements VideoRealmProxyInterface {
    @PrimaryKey
    public String _id;
    public int tbWidth;
    public int tbHeight;
    public String url;
    public String thumb;
    public String size;
    public String second;

    /**
     * The proxy branch runs only for a Realm subclass. The UUID then goes through realmSet$_id,
     * giving each new object its own primary key so separately built videos do not share one.
     */
    public Video(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$_id(UUID.randomUUID().toString());
    }

    /**
     * For an unmanaged instance, each accessor below just reads or writes the public field of the
     * same name.
     */
    @Override
    public String realmGet$_id() {
        return _id;
    }

    @Override
    public String realmGet$second() {
        return second;
    }

    @Override
    public String realmGet$size() {
        return size;
    }

    @Override
    public int realmGet$tbHeight() {
        return tbHeight;
    }

    @Override
    public int realmGet$tbWidth() {
        return tbWidth;
    }

    @Override
    public String realmGet$thumb() {
        return thumb;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$_id(String _id) {
        this._id = _id;
    }

    @Override
    public void realmSet$second(String second) {
        this.second = second;
    }

    @Override
    public void realmSet$size(String size) {
        this.size = size;
    }

    @Override
    public void realmSet$tbHeight(int tbHeight) {
        this.tbHeight = tbHeight;
    }

    @Override
    public void realmSet$tbWidth(int tbWidth) {
        this.tbWidth = tbWidth;
    }

    @Override
    public void realmSet$thumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
