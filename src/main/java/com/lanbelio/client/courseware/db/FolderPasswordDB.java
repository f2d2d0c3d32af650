/*
 * Singleton access to the Realm table of folder passwords. Writes run in a synchronous transaction
 * via the base class, and reads query the base class's Realm by folder id.
 */
package com.lanbelio.client.courseware.db;

import com.lanbelio.client.contacts.db.ArtBaseDB;
import com.lanbelio.client.courseware.bean.CoursewareFolderPassword;

import io.realm.Realm;

/**
 * 存放课件文件夹密码
 */

public class FolderPasswordDB extends ArtBaseDB {
    private static FolderPasswordDB mDB;

    /**
     * Lazily creates one shared instance, synchronized so that concurrent first calls create only
     * one.
     */
    public static synchronized FolderPasswordDB getInstance() {
        if (mDB == null) {
            mDB = new FolderPasswordDB();
        }
        return mDB;
    }

    public FolderPasswordDB() {
    }



    /**
     * insertOrUpdate relies on the primary key id, so an existing row for that folder is
     * overwritten rather than duplicated.
     */
    public void insertPassword(final CoursewareFolderPassword password) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(password);
            }
        });
    }


    /**
     * Returns the live Realm object or null when no password is stored, so read it before calling
     * close().
     */
    public CoursewareFolderPassword fetchPassword(int id) {
        return getRealm().where(CoursewareFolderPassword.class).equalTo("id",id).findFirst();
    }


    public void close(){
        getRealm().close();
    }
}
