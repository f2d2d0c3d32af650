/*
 * Stand-in for Realm's io.realm.DynamicRealm, the schema-level view handed to a RealmMigration.
 * The in-memory store starts empty in every process, so no migration runs and none is made.
 */
package io.realm;

public final class DynamicRealm {
    private DynamicRealm() {
    }
}
