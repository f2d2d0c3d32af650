/*
 * Stores circle comment and like notices in Realm and reads them back newest create_at first, with
 * isRead splitting unread from read. Every public method except getLimitList closes mRealm before
 * it returns, so the lists it hands out are detached copies made by copyFromRealm.
 */
package com.lanbelio.client.db;

import com.lanbelio.client.bean.CircleCustom;
import com.lanbelio.client.contacts.db.ArtBaseDB;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈消息（评论、点赞通知）数据库操作
 */
public class ArtCircleCustomDB extends ArtBaseDB {

    /**
     * 增加或者修改一条消息
     */
    public void insertOrUpdate(final CircleCustom circleCustom) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(circleCustom);
            }
        });
        mRealm.close();
    }

    /**
     * 所有消息，新的在前
     */
    public List<CircleCustom> fetchAll() {
        // The results must be copied before the close, since managed results can't be read once
        // their Realm is closed.
        return copyAndClose(getRealm().where(CircleCustom.class)
                .findAllSorted("create_at", Sort.DESCENDING));
    }

    /**
     * 未读消息，新的在前
     */
    public List<CircleCustom> fetchAllNoRead() {
        return copyAndClose(getRealm().where(CircleCustom.class).equalTo("isRead", false)
                .findAllSorted("create_at", Sort.DESCENDING));
    }

    /**
     * 已读消息，新的在前
     */
    public List<CircleCustom> fetchAllReaded() {
        return copyAndClose(getRealm().where(CircleCustom.class).equalTo("isRead", true)
                .findAllSorted("create_at", Sort.DESCENDING));
    }

    /**
     * 最新的一条未读消息，没有时为null
     */
    public CircleCustom fetchAllNoReadFrist() {
        List<CircleCustom> list = fetchAllNoRead();
        // Copies every unread notice just to take the newest; with none unread, the result is
        // null.
        return list.isEmpty() ? null : list.get(0);
    }

    public int fetchAllNoReadCount() {
        // Counts in the database without copying anything.
        int count = (int) getRealm().where(CircleCustom.class).equalTo("isRead", false).count();
        mRealm.close();
        return count;
    }

    /**
     * 全部标为已读
     */
    public void updateStateAll() {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Each change is stored when the transaction commits.
                for (CircleCustom circleCustom : realm.where(CircleCustom.class).equalTo("isRead", false).findAll()) {
                    circleCustom.realmSet$isRead(true);
                }
            }
        });
        mRealm.close();
    }

    public void clearDB() {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Deletes every notice, read or not.
                realm.delete(CircleCustom.class);
            }
        });
        mRealm.close();
    }

    /**
     * 分页副本：currentPage从0开始，每页eachPageNum条
     */
    public List<CircleCustom> getLimitList(RealmResults<CircleCustom> realmResults, int currentPage, int eachPageNum) {
        List<CircleCustom> list = new ArrayList<>();
        if (realmResults == null) {
            return list;
        }
        // Example: with 25 results and 10 per page, page 2 gives indexes 20 to 24, and a page past
        // the end gives an empty list. The items are managed objects, not copies, so they are
        // usable only while the results' Realm is open.
        int end = Math.min(realmResults.size(), (currentPage + 1) * eachPageNum);
        for (int i = currentPage * eachPageNum; i < end; i++) {
            list.add(realmResults.get(i));
        }
        return list;
    }

    private List<CircleCustom> copyAndClose(RealmResults<CircleCustom> results) {
        List<CircleCustom> list = mRealm.copyFromRealm(results);
        mRealm.close();
        return list;
    }
}
