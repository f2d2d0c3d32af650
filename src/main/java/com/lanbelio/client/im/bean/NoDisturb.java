/*
 * Realm record whose only column is a conversation id, so the presence of a row is the whole
 * setting. Each constructor injects a proxy's object context before the id goes through
 * realmSet$id.
 */
package com.lanbelio.client.im.bean;

import io.realm.NoDisturbRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * 会话免打扰表，不存在表示未设置免打扰
 */

public class NoDisturb extends RealmObject implements NoDisturbRealmProxyInterface {

    public String id;

    public NoDisturb() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public NoDisturb(String id) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }
}
