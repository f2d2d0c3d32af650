/*
 * Persists NoDisturb records in Realm through one shared instance, offering an upsert, a fetch of
 * every record and deletion by id inside synchronous transactions.
 */
package com.lanbelio.client.im.db;

import com.lanbelio.client.contacts.db.ArtBaseDB;
import com.lanbelio.client.im.bean.NoDisturb;

import io.realm.Realm;
import io.realm.RealmResults;

public class NoDisturbDB extends ArtBaseDB {
    private static NoDisturbDB mDB;

    public synchronized static NoDisturbDB getInstance() {
        if ( mDB == null){
            mDB = new NoDisturbDB();
        }

        return mDB;
    }

    public void insertNoDisturbDB ( final NoDisturb noDisturb){

        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Upserts by primary key, so saving the same id twice leaves one record.
                realm.insertOrUpdate(noDisturb);
            }
        });
    }

    public RealmResults<NoDisturb> fetchNoDisturbDBs(){
        // There is no filter, so every NoDisturb record is returned.
        return  getRealm().where(NoDisturb.class).findAll();
    }

    public void deleteNoDisturbDB(final String id){

        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                NoDisturb noDisturb = realm.where(NoDisturb.class).equalTo("id",id).findFirst();

                // Deleting an id that is not stored does nothing.
                if ( noDisturb != null){
                    noDisturb.deleteFromRealm();
                }
            }
        });
    }
}
