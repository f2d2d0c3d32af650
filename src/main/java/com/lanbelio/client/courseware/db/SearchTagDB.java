/*
 * Singleton store for recent courseware search terms in Realm. insertTag and deleteTag each run a
 * synchronous transaction. fetchTags returns detached copies, so the list stays readable after
 * close().
 */
package com.lanbelio.client.courseware.db;

import com.lanbelio.client.contacts.db.ArtBaseDB;
import com.lanbelio.client.courseware.bean.CoursewareTag;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class SearchTagDB extends ArtBaseDB {
    private static SearchTagDB mDB;

    /**
     * Synchronized lazy creation of the single shared instance.
     */
    public static synchronized SearchTagDB getInstance() {
        if (mDB == null) {
            mDB = new SearchTagDB();
        }
        return mDB;
    }

    public SearchTagDB() {
    }

    /**
     * copyToRealm adds a new row each time, and nothing checks for an existing tag with the same
     * text.
     */
    public void insertTag(final CoursewareTag tag) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(tag);
            }
        });
    }

    /**
     * Matches on text only, ignoring cate, and removes just the first matching row. A missing tag
     * is a no-op.
     */
    public void deleteTag(final CoursewareTag tag) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                CoursewareTag tTag = realm.where(CoursewareTag.class).equalTo("text", tag.text).findFirst();
                if(tTag != null)
                    tTag.deleteFromRealm();
            }
        });
    }

    /**
     * Oldest first by ctime, limited to the given cate. copyFromRealm detaches the results, so
     * later Realm changes or close() do not affect the returned list.
     */
    public List<CoursewareTag> fetchTags(int cate) {
        RealmResults<CoursewareTag> tagses = getRealm().where(CoursewareTag.class)
                .equalTo("cate",cate).findAllSorted("ctime", Sort.ASCENDING);
        return getRealm().copyFromRealm(tagses);
    }

    public void close(){
        getRealm().close();
    }
}
