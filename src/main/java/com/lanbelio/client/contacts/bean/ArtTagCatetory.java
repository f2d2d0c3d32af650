/*
 * Realm model of a tag category, made of an integer type and a display name; DatabaseService uses
 * type to fetch tags and to form header IDs, and name as the header title.
 */
package com.lanbelio.client.contacts.bean;

import io.realm.ArtTagCatetoryRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class ArtTagCatetory extends RealmObject implements ArtTagCatetoryRealmProxyInterface {

    public int type;
    public String name;

    public ArtTagCatetory() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Values go through the realmSet$ accessors after the proxy context is injected, so a proxy
     * override receives them.
     */
    public ArtTagCatetory(int type, String name) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$type(type);
        realmSet$name(name);
    }

    @Override
    public int realmGet$type() {
        return this.type;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }
}
