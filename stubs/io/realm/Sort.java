/*
 * Stand-in for Realm's io.realm.Sort: the order of findAllSorted and RealmResults.sort.
 */
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
