/*
 * Realm record pairing a conversation id with the time it was pinned. Field access goes through
 * the realmGet$/realmSet$ pair so that a Realm proxy subclass can intercept it. Both constructors
 * let such a proxy attach its object context before any field is touched.
 */
package com.lanbelio.client.im.bean;

import io.realm.ConversationTopRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * 会话置顶表，不存在表示不置顶
 */

public class ConversationTop extends RealmObject implements ConversationTopRealmProxyInterface {

    public String id;
    public long topTime;             //置顶的时间

    public ConversationTop() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public ConversationTop(String id, long topTime) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Values go through the setters rather than the fields, so on a managed proxy they reach
        // the store.
        realmSet$id(id);
        realmSet$topTime(topTime);
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public long realmGet$topTime() {
        return topTime;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$topTime(long topTime) {
        this.topTime = topTime;
    }
}
