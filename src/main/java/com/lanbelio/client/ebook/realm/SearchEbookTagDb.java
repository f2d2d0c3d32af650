/*
 * Lazily created singleton over the ArtBaseDB Realm helper for search tags. Inserts and deletes
 * run as synchronous transactions, and reads return every tag ordered by ascending ctime as
 * detached copies. close closes whatever Realm getRealm returns.
 */
package com.lanbelio.client.ebook.realm;

import com.lanbelio.client.contacts.db.ArtBaseDB;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class SearchEbookTagDb extends ArtBaseDB {
    private static SearchEbookTagDb mDB;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static SearchEbookTagDb getInstance() {
        if (mDB == null)
            mDB = new SearchEbookTagDb();
        return mDB;
    }

    public void insertTag(final EbookSearchTag tag) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // copyToRealm adds a new row on each call; nothing here stops two tags with the
                // same text.
                realm.copyToRealm(tag);
            }
        });
    }

    public void deleteTag(final EbookSearchTag tag) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Matches on text only, so the first stored tag with equal text is removed
                // whatever its ctime; further duplicates remain.
                EbookSearchTag tTag = realm.where(EbookSearchTag.class).equalTo("text", tag.realmGet$text()).findFirst();
                if (tTag != null) {
                    tTag.deleteFromRealm();
                }

            }
        });
    }

    public List<EbookSearchTag> fetchTags() {
        RealmResults<EbookSearchTag> result = getRealm().where(EbookSearchTag.class).findAllSorted("ctime", Sort.ASCENDING);

        // The copies are unmanaged, so the returned list stays readable after the Realm is closed.
        return getRealm().copyFromRealm(result);
    }

    public void close() {
        getRealm().close();
    }
}
