/*
 * Keeps gallery search tags in Realm behind a lazily created, synchronized singleton. Writes go
 * through executeTransactionSync from ArtBaseDB, reads return detached copies ordered by ctime
 * ascending, and close shuts the Realm that getRealm returns.
 */
package com.lanbelio.client.gallery.db;

import com.lanbelio.client.contacts.db.ArtBaseDB;
import com.lanbelio.client.gallery.bean.GalleryTag;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class SearchTagDB extends ArtBaseDB{

    private static SearchTagDB mDB;

    public synchronized static SearchTagDB getInstance(){
        if (mDB==null){
            mDB = new SearchTagDB();
        }
        return mDB;
    }

    public void insertTag(final GalleryTag tag){
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // copyToRealm stores a managed copy and leaves the passed tag unmanaged; the same
                // text inserted twice becomes two rows.
                realm.copyToRealm(tag);
            }
        });
    }

    public void deleteTag(final GalleryTag tag){
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Matches on text and removes only the first match, so one call deletes one of
                // several duplicates.
                GalleryTag tTag = realm.where(GalleryTag.class).equalTo("text",tag.realmGet$text()).findFirst();
                if (tTag!=null){
                    tTag.deleteFromRealm();
                }
            }
        });
    }

    public List<GalleryTag> fetchTags(){
        RealmResults<GalleryTag> result = getRealm().where(GalleryTag.class).findAllSorted("ctime", Sort.ASCENDING);
        // copyFromRealm detaches the results, so callers can keep using the list after close.
        return getRealm().copyFromRealm(result);
    }

    public void close(){
        getRealm().close();
    }

}
