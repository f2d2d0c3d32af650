/*
 * Stand-in for Realm's io.realm.RealmObject, the base of the beans. An object that the in-memory
 * store holds knows its store; once deleted from it, it is no longer valid. An object the store
 * never held is always valid.
 */
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {
    transient Realm.Store mStore;
    transient boolean mManaged;

    public void deleteFromRealm() {
        mStore.delete(Collections.<RealmModel>singletonList(this));
    }

    public boolean isValid() {
        return !mManaged || mStore != null;
    }
}
