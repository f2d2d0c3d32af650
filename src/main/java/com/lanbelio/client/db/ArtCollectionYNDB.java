/*
 * Keeps collection records (ArtCollectionYN) in Realm through one lazily created shared instance,
 * looking them up by mainId plus sourceType and removing them by collectId. None of its methods
 * close mRealm, and fetchCollectionYNById returns a managed object rather than a copy, so that
 * object is readable only while the Realm stays open.
 */
package com.lanbelio.client.db;

import com.lanbelio.client.bean.ArtCollectionYN;
import com.lanbelio.client.contacts.db.ArtBaseDB;

import io.realm.Realm;

import java.util.List;

public class ArtCollectionYNDB extends ArtBaseDB{
    private static ArtCollectionYNDB mDB;
    /**
     * synchronized stops two threads from each creating an instance on first use; afterwards the
     * same instance is always returned.
     */
    public static synchronized ArtCollectionYNDB getInstance() {
        if (mDB == null) {
            mDB = new ArtCollectionYNDB();
        }
        return mDB;
    }

    /**
     * 插入或更新一批收藏记录
     *
     * @param collectionYNs 收藏记录集合
     */
    public void insertOrUpdateCollectionYNs(final List<ArtCollectionYN> collectionYNs) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(collectionYNs);
            }
        });
    }
    /**
     * 插入或更新一条收藏记录
     *
     * @param collectionYN 收藏记录
     */
    public void insertOrUpdateCollectionYN(final ArtCollectionYN collectionYN) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(collectionYN);
            }
        });
    }

    /**
     * Both mainId and sourceType must match; null when no record does.
     */
    public ArtCollectionYN fetchCollectionYNById(String mianid, int sourceType){
        return getRealm()
                .where(ArtCollectionYN.class).equalTo("mainId",mianid)
                .equalTo("sourceType",sourceType)
                .findFirst();
    }

    /**
     * 获取是否收藏过
     *
     * @param mianid     被收藏内容的id
     * @param sourceType 来源类型
     * @return 是否收藏过
     */
    public boolean isCollected(String mianid, int sourceType) {
        // Counts matches instead of loading them; true when at least one record has this mainId
        // and sourceType.
        long count = getRealm()
                .where(ArtCollectionYN.class)
                .equalTo("mainId", mianid)
                .equalTo("sourceType", sourceType)
                .count();
        return count > 0;
    }

    /**
     * 删除一条收藏记录
     *
     * @param collectId 收藏ID
     */
    public void removeCollectionYNById(final String collectId) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Finds the record by collectId, not by mainId; an unknown id deletes nothing.
                ArtCollectionYN artCollectionYN = getRealm()
                        .where(ArtCollectionYN.class)
                        .equalTo("collectId", collectId)
                        .findFirst();
                if (artCollectionYN != null) {
                    artCollectionYN.deleteFromRealm();
                }
            }
        });
    }
}
