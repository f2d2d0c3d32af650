/*
 * Stores upload photo records (ArtPicRealmObject) in Realm and keeps the image files on disk in
 * step with them. Queries select by _id, by date, by date plus tagid or by upload state and return
 * detached copies made with copyFromRealm. Deletes remove both the record and its file, or every
 * record and the whole picture folder. Each method closes mRealm when done, except fetchArtPicById
 * when no picture matches.
 */
package com.lanbelio.client.db;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.bean.ArtPicRealmObject;
import com.lanbelio.client.contacts.db.ArtBaseDB;
import com.lanbelio.client.util.FileUtils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.List;

/**
 * 作业照片的数据库操作
 */
public class ArtUploadPicDB extends ArtBaseDB {


    /**
     * Writes or replaces one photo record in its own transaction, then closes mRealm.
     */
    public void insertOrUpdate(final ArtPicRealmObject picRealmObject) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(picRealmObject);
            }
        });
        mRealm.close();
    }

    /**
     * 根据图片_id获取某张图片
     *
     * @param _id 图片id
     * @return 图片信息，不存在时为null
     */
    public ArtPicRealmObject fetchArtPicById(String _id) {
        // Exact match on _id; a found record is copied so it stays usable after mRealm is closed.
        ArtPicRealmObject realmObject = getRealm()
                .where(ArtPicRealmObject.class)
                .equalTo("_id", _id)
                .findFirst();
        ArtPicRealmObject object = null;
        if (realmObject != null) {
            object = mRealm.copyFromRealm(realmObject);
            mRealm.close();
        }
        return object;

    }

    /**
     * 将状态为0或1的图片统一更新为状态1
     */
    public void updateStateAll() {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Only records in state 0 or 1 are touched: a state-0 record becomes 1, a state-1
                // record is rewritten unchanged, and records in any other state are left as they
                // are.
                RealmResults<ArtPicRealmObject> results = getRealm()
                        .where(ArtPicRealmObject.class)
                        .equalTo("state", 1)
                        .or().equalTo("state", 0)
                        .findAll();
                for (ArtPicRealmObject picRealmObject : results) {
                    picRealmObject.realmSet$state(1);
                }
            }
        });

        mRealm.close();
    }


    /**
     * 获取指定日期的所有图片信息
     *
     * @param date 日期
     * @return 按创建时间升序排列的图片信息
     */
    public List<ArtPicRealmObject> fetchArtPicByDate(String date) {
        // Exact match on the date string, oldest ctime first; no match gives an empty list.
        RealmResults<ArtPicRealmObject> realmObject = getRealm()
                .where(ArtPicRealmObject.class)
                .equalTo("date", date)
                .findAllSorted("ctime", Sort.ASCENDING);
        List list = null;
        if (realmObject != null) {
            list = mRealm.copyFromRealm(realmObject);
            mRealm.close();
        }
        return list;
    }


    /**
     * 获取指定日期和标签的所有图片信息
     *
     * @param date  日期
     * @param tagid 标签id
     * @return 按创建时间升序排列的图片信息
     */
    public List<ArtPicRealmObject> fetchArtPicByDateAndId(String date,String tagid) {
        // Both date and tagid must match exactly, ordered oldest ctime first.
        RealmResults<ArtPicRealmObject> realmObject = getRealm()
                .where(ArtPicRealmObject.class)
                .equalTo("date", date)
                .equalTo("tagid", tagid)
                .findAllSorted("ctime", Sort.ASCENDING);
        List list = null;
        if (realmObject != null) {
            list = mRealm.copyFromRealm(realmObject);
            mRealm.close();
        }
        return list;
    }

    /**
     * 获取指定状态的所有图片
     *
     * @param state 上传状态
     * @return 该状态下的图片信息
     */
    public List<ArtPicRealmObject> fetchArtPicByState(int state) {
        // Returns copies of every record whose state equals the given value, in Realm's result
        // order.
        RealmResults<ArtPicRealmObject> realmObject = getRealm()
                .where(ArtPicRealmObject.class)
                .equalTo("state", state)
                .findAll();
        List list = null;
        if (realmObject != null) {
            list = mRealm.copyFromRealm(realmObject);
            mRealm.close();
        }
        return list;
    }


    /**
     * 根据_id删除图片
     *
     * @param _id 图片id
     */
    public void deleteArtPicById(final String _id) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ArtPicRealmObject result = getRealm()
                        .where(ArtPicRealmObject.class)
                        .equalTo("_id", _id)
                        .findFirst();
                if (result != null) {
                    // The path is read before deleteFromRealm because a deleted object can no
                    // longer be read; the file is then removed by that path.
                    String picPath = result.realmGet$path();
                    result.deleteFromRealm();//删除记录
                    FileUtils.deleteFile(picPath);//删除图片文件
                }
            }
        });
        mRealm.close();
    }


    public void deleteArtPicAll() {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Removes every ArtPicRealmObject record in one call; the files are removed only
                // after the transaction and the close.
                realm.delete(ArtPicRealmObject.class);
            }
        });
        mRealm.close();

        // Uses the app data directory, or the cache directory when the data directory does not
        // exist, and deletes its zuoye subfolder holding the picture files.
        String picDir = MainApplication.getInstance().getApplicationInfo().dataDir;
        File fdir = new File(picDir);
        if (!fdir.exists())//数据目录不存在时改用缓存目录
        {
            picDir = MainApplication.getInstance().getCacheDir().getAbsolutePath();
        }
        FileUtils.deleteDir(picDir + "/zuoye/", true);
    }
}
