/*
 * Stand-in for Realm's io.realm.RealmAsyncTask: a pending executeTransactionAsync.
 */
package io.realm;

public interface RealmAsyncTask {
    void cancel();

    boolean isCancelled();
}
