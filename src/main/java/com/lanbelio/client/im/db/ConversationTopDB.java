/*
 * Stores, lists and removes ConversationTop records in Realm through one lazily created shared
 * instance, with every write run as a synchronous transaction from ArtBaseDB.
 */
package com.lanbelio.client.im.db;

import com.lanbelio.client.contacts.db.ArtBaseDB;
import com.lanbelio.client.im.bean.ConversationTop;

import io.realm.Realm;
import io.realm.RealmResults;

public class ConversationTopDB extends ArtBaseDB{
    private static ConversationTopDB mDB;

    public static synchronized ConversationTopDB getInstance() {
        if (mDB == null) {
            mDB = new ConversationTopDB();
        }
        return mDB;
    }

    public void insertConversationTop(final ConversationTop conversationTops) {

        // insertOrUpdate replaces a stored record with the same primary key, otherwise adds a new
        // one.
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(conversationTops);
            }
        });
    }

    public RealmResults<ConversationTop> fetchConversationTops() {
        // Returns every record from the Realm given by getRealm(); Realm results stay live and
        // follow later changes.
        return getRealm().where(ConversationTop.class).findAll();
    }

    public void deleteConversationTop(final String id) {

        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ConversationTop conversationTop = realm.where(ConversationTop.class).equalTo("id", id).findFirst();
                // A missing id makes the delete a no-op instead of failing.
                if (conversationTop != null) {
                    conversationTop.deleteFromRealm();
                }

            }
        });
    }
}
