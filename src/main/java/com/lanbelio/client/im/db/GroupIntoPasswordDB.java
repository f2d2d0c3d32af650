/*
 * Keeps GroupIntoPassword records in Realm through a lazily created singleton: upsert, fetch all
 * and delete by id, each write in a synchronous transaction.
 */
package com.lanbelio.client.im.db;

import com.lanbelio.client.contacts.db.ArtBaseDB;
import com.lanbelio.client.im.bean.GroupIntoPassword;

import io.realm.Realm;
import io.realm.RealmResults;

public class GroupIntoPasswordDB extends ArtBaseDB {

    private static GroupIntoPasswordDB mDB;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static GroupIntoPasswordDB getInstance() {
        if ( mDB == null){
            mDB = new GroupIntoPasswordDB();
        }

        return mDB;
    }

    public void insertGroupIntoPassword(final GroupIntoPassword groupIntoPassword){

        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // An existing record with the same primary key is overwritten rather than
                // duplicated.
                realm.insertOrUpdate(groupIntoPassword);
            }
        });
    }

    public RealmResults<GroupIntoPassword> fetchGroupIntoPasswords(){
        // Live results bound to the Realm from getRealm().
        return  getRealm().where(GroupIntoPassword.class).findAll();
    }

    public void deleteGroupIntoPassword( final String id){

        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                GroupIntoPassword groupIntoPassword = realm.where(GroupIntoPassword.class).equalTo("id",id).findFirst();
                // Unknown ids are ignored, so repeated deletes have no effect.
                if ( groupIntoPassword != null){
                    groupIntoPassword.deleteFromRealm();
                }
            }
        });
    }
}
