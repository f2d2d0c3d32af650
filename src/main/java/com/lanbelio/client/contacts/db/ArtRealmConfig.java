/*
 * Builds the Realm configuration for a contact database file named after GlobalConstants.userid,
 * with schema version 32.
 */
package com.lanbelio.client.contacts.db;

import android.util.Log;

import com.lanbelio.client.util.GlobalConstants;

import io.realm.DynamicRealm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;

public class ArtRealmConfig {
    public static RealmConfiguration getConfig() {
        // 记录的数据库版本与当前版本不一致时，重置联系人标记并更新版本号
        if (GlobalConstants.realmVersion != 32L) {
            Log.i("ContactsManager", "数据库更新-->" + GlobalConstants.realmVersion);
            GlobalConstants.updateContactValidRealm("");
            GlobalConstants.updateRealmDbVersion(32L);
        }
        return new RealmConfiguration.Builder()
                .name("DB" + (GlobalConstants.userid != null ? GlobalConstants.userid : "default") + ".realm")
                .schemaVersion(32)
                .deleteRealmIfMigrationNeeded()
                .build();
    }

    public static class ArtDBMigration implements RealmMigration {
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        }
    }

}
