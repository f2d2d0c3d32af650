/*
 * Realm-stored record that groups attachments: a list of Pic rows, one Url and one Video, keyed by
 * a random UUID string. Its realmGet$ and realmSet$ methods implement ExtRealmProxyInterface, so a
 * managed Realm proxy subclass can override them to reach the database, while an unmanaged
 * instance reads and writes the plain fields.
 */
package com.lanbelio.client.bean;

import io.realm.ExtRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.UUID;

public class Ext extends RealmObject implements Serializable, ExtRealmProxyInterface {
    @PrimaryKey
    public String _id;
    public RealmList<Pic> pic;//多张Pic对象
    public Url url;
    public Video video;

    /**
     * The proxy check is true only for a Realm-generated subclass. The id is then set through the
     * setter, so an override receives it when present and separately built instances get distinct
     * keys.
     */
    public Ext(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$_id(UUID.randomUUID().toString());
    }

    @Override
    public String realmGet$_id() {
        return _id;
    }

    @Override
    public RealmList<Pic> realmGet$pic() {
        return pic;
    }

    @Override
    public Url realmGet$url() {
        return url;
    }

    @Override
    public Video realmGet$video() {
        return video;
    }

    @Override
    public void realmSet$_id(String _id) {
        this._id = _id;
    }

    @Override
    public void realmSet$pic(RealmList pic) {
        this.pic = pic;
    }

    @Override
    public void realmSet$url(Url url) {
        this.url = url;
    }

    @Override
    public void realmSet$video(Video video) {
        this.video = video;
    }
}
