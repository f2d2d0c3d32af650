/*
 * Stand-in for Realm's io.realm.RealmConfiguration: names the in-memory store that Realm opens.
 * The store lives as long as the process, so it never holds an older schema: schema version and
 * deleteRealmIfMigrationNeeded have nothing to act on.
 */
package io.realm;

public class RealmConfiguration {
    final String mName;

    private RealmConfiguration(String name) {
        mName = name;
    }

    public static class Builder {
        private String mName = "default.realm";

        public Builder() {
        }

        public Builder name(String name) {
            mName = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(mName);
        }
    }
}
