/*
 * Stand-in for Realm's io.realm.Case: whether a string condition of RealmQuery minds letter case.
 */
package io.realm;

public enum Case {
    INSENSITIVE
}
