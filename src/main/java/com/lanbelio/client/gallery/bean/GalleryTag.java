/*
 * Stores one search tag's text and creation time as a Realm object. Both constructors inject the
 * Realm context when the instance is a managed proxy, and the realmGet$/realmSet$ accessors
 * implement the generated proxy interface.
 */
package com.lanbelio.client.gallery.bean;

import io.realm.GalleryTagRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class GalleryTag extends RealmObject implements GalleryTagRealmProxyInterface {

    public long ctime;

    public String text;

    public GalleryTag(){
        // managed proxies need the Realm context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public GalleryTag(String text, long ctime) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Assigning through the setters rather than the fields lets a proxy subclass route the
        // values into Realm storage.
        realmSet$text(text);
        realmSet$ctime(ctime);
    }

    @Override
    public long realmGet$ctime() {
        return ctime;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public void realmSet$ctime(long ctime) {
        this.ctime = ctime;
    }

    @Override
    public void realmSet$text(String text) {
        this.text = text;
    }
}
