/*
 * Realm-stored image record with a url, int width and height, a long size and a long uid, keyed by
 * a random UUID string; Ext holds these in its pic list. The accessors implement
 * PicRealmProxyInterface so a managed proxy subclass can redirect them to the database.
 */
package com.lanbelio.client.bean;

import io.realm.PicRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.UUID;

public class Pic extends RealmObject implements Serializable, PicRealmProxyInterface {
    @PrimaryKey
    public String _id;

    public String url;
    public int width;
    public int height;
    public long size;
    public long uid;

    /**
     * The object context is injected only for a Realm proxy subclass. After that, the id is set
     * through realmSet$_id so an override, when present, receives it, and each new instance gets
     * its own key.
     */
    public Pic(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$_id(UUID.randomUUID().toString());
    }

    /**
     * On an unmanaged instance each getter and setter below simply reads or writes the public
     * field of the same name.
     */
    @Override
    public String realmGet$_id() {
        return _id;
    }

    @Override
    public int realmGet$height() {
        return height;
    }

    @Override
    public long realmGet$size() {
        return size;
    }

    @Override
    public long realmGet$uid() {
        return uid;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public int realmGet$width() {
        return width;
    }

    @Override
    public void realmSet$_id(String _id) {
        this._id = _id;
    }

    @Override
    public void realmSet$height(int height) {
        this.height = height;
    }

    @Override
    public void realmSet$size(long size) {
        this.size = size;
    }

    @Override
    public void realmSet$uid(long uid) {
        this.uid = uid;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$width(int width) {
        this.width = width;
    }

}
