/*
 * Stand-in for Realm's io.realm.internal.RealmObjectProxy, the interface of the generated proxy
 * classes. The in-memory store keeps the beans themselves, so no object ever implements it.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
