/*
 * Stores and reads friend-circle posts (CircleData) and circle users (ArtCircleUserEntity) in
 * Realm through the base class's executeTransactionSync, getRealm and mRealm. Every write that
 * replaces or removes a post first finds the stored post, usually by its topic.mid, and deletes it
 * together with its topic, ext, pic, video, url, comment and support children, then inserts the
 * new object where needed, so old children do not stay behind. Reads hand back detached copies
 * made with copyFromRealm, except fetchAllRealmResults, whose live sorted results can be paged by
 * getLimitList, which copies one page and then closes mRealm. Most methods close mRealm when their
 * work is done.
 */
package com.lanbelio.client.db;

import com.lanbelio.client.bean.ArtCircleUserEntity;
import com.lanbelio.client.bean.CircleData;
import com.lanbelio.client.bean.Comment;
import com.lanbelio.client.contacts.db.ArtBaseDB;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈数据库操作
 */
public class ArtCircleDataDB extends ArtBaseDB {

    /**
     * 如果存在就修改
     *
     * @param circleData 数据
     */
    public void updateIfExist(final CircleData circleData) {
        // Lookup, cascade delete and reinsert all run inside one transaction body, and the new
        // object is written only when a stored post with the same topic.mid was found; with no
        // match nothing is written at all.
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Matches on the incoming post's topic mid, so circleData and its topic must both
                // be non-null or the lookup throws before anything is deleted.
                CircleData circleData1 = realm.where(CircleData.class)
                        .equalTo("topic.mid", circleData.realmGet$topic().realmGet$mid())
                        .findFirst();
                if (circleData1 != null) {
                    // Children are deleted innermost first (pic list, video, url, then ext, then
                    // topic) while each parent is still valid; a deleted Realm object can no
                    // longer be read, so deleting topic first would make the later ext reads fail.
                    if (circleData1.realmGet$topic() != null) {
                        if (circleData1.realmGet$topic().realmGet$ext() != null) {
                            if (circleData1.realmGet$topic().realmGet$ext().realmGet$pic() != null) {
                                circleData1.realmGet$topic().realmGet$ext().realmGet$pic().deleteAllFromRealm();
                            }
                            if (circleData1.realmGet$topic().realmGet$ext().realmGet$video() != null) {
                                circleData1.realmGet$topic().realmGet$ext().realmGet$video().deleteFromRealm();
                            }

                            if (circleData1.realmGet$topic().realmGet$ext().realmGet$url() != null) {
                                circleData1.realmGet$topic().realmGet$ext().realmGet$url().deleteFromRealm();
                            }
                            circleData1.realmGet$topic().realmGet$ext().deleteFromRealm();
                        }
                        circleData1.realmGet$topic().deleteFromRealm();
                    }

                    // Realm's deleteFromRealm does not cascade, so without these two calls the
                    // comments and supports of the old post would remain stored after the post
                    // itself is gone.
                    circleData1.realmGet$comment().deleteAllFromRealm();
                    circleData1.realmGet$support().deleteAllFromRealm();
                    circleData1.deleteFromRealm();
                    // The insert sits inside the if, which is what separates this method from
                    // insertOrUpdate: an unknown mid is never added here.
                    realm.insertOrUpdate(circleData);
                }
            }
        });
        // Closes mRealm once the synchronous transaction has returned.
        mRealm.close();
    }


    /**
     * 增加或者修改一个
     *
     * @param circleData 数据
     */
    public void insertOrUpdate(final CircleData circleData) {
        // Same cascade as updateIfExist, but the insert runs whether or not an old post was found,
        // so a new mid adds a post and a known mid replaces the post and all its children.
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                CircleData circleData1 = realm.where(CircleData.class)
                        .equalTo("topic.mid", circleData.realmGet$topic().realmGet$mid())
                        .findFirst();
                if (circleData1 != null) {
                    if (circleData1.realmGet$topic() != null) {
                        if (circleData1.realmGet$topic().realmGet$ext() != null) {
                            if (circleData1.realmGet$topic().realmGet$ext().realmGet$pic() != null) {
                                circleData1.realmGet$topic().realmGet$ext().realmGet$pic().deleteAllFromRealm();
                            }
                            if (circleData1.realmGet$topic().realmGet$ext().realmGet$video() != null) {
                                circleData1.realmGet$topic().realmGet$ext().realmGet$video().deleteFromRealm();
                            }

                            if (circleData1.realmGet$topic().realmGet$ext().realmGet$url() != null) {
                                circleData1.realmGet$topic().realmGet$ext().realmGet$url().deleteFromRealm();
                            }
                            circleData1.realmGet$topic().realmGet$ext().deleteFromRealm();
                        }
                        circleData1.realmGet$topic().deleteFromRealm();
                    }

                    circleData1.realmGet$comment().deleteAllFromRealm();
                    circleData1.realmGet$support().deleteAllFromRealm();
                    circleData1.deleteFromRealm();
                }
                // Runs after the optional cascade, so the incoming object tree is written fresh
                // rather than merged with the old topic, ext and lists.
                realm.insertOrUpdate(circleData);
            }
        });
        mRealm.close();
    }

    /**
     * 增加或者修改列表数据
     *
     * @param list 数据列表
     */
    public void insertOrUpdate(final List<CircleData> list) {
        // Clears every stored post whose topic.mid appears in the list, one by one, and then
        // inserts the whole list in a single call; for a list of 3 posts of which 2 are already
        // stored, 2 cascades run and then 3 posts are written.
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // An empty list runs no deletes and inserts nothing; a null element or a null
                // topic throws when its mid is read, before the insert is reached.
                for (CircleData circleData : list) {
                    CircleData circleData1 = realm.where(CircleData.class)
                            .equalTo("topic.mid", circleData.realmGet$topic().realmGet$mid())
                            .findFirst();
                    if (circleData1 != null) {
                        if (circleData1.realmGet$topic() != null) {
                            if (circleData1.realmGet$topic().realmGet$ext() != null) {
                                if (circleData1.realmGet$topic().realmGet$ext().realmGet$pic() != null) {
                                    circleData1.realmGet$topic().realmGet$ext().realmGet$pic().deleteAllFromRealm();
                                }
                                if (circleData1.realmGet$topic().realmGet$ext().realmGet$video() != null) {
                                    circleData1.realmGet$topic().realmGet$ext().realmGet$video().deleteFromRealm();
                                }

                                if (circleData1.realmGet$topic().realmGet$ext().realmGet$url() != null) {
                                    circleData1.realmGet$topic().realmGet$ext().realmGet$url().deleteFromRealm();
                                }
                                circleData1.realmGet$topic().realmGet$ext().deleteFromRealm();
                            }
                            circleData1.realmGet$topic().deleteFromRealm();
                        }

                        circleData1.realmGet$comment().deleteAllFromRealm();
                        circleData1.realmGet$support().deleteAllFromRealm();
                        circleData1.deleteFromRealm();
                    }
                }
                realm.insertOrUpdate(list);
            }
        });
        mRealm.close();
    }

    /**
     * 获取某个帖子信息
     *
     * @param circleId 帖子id
     * @return 某个帖子信息
     */
    public CircleData fetchById(final String circleId) {
        // Looks up by topic.mid, not by _id; a found post is copied out of Realm so it stays
        // usable after mRealm is closed, and null is returned when nothing matches, with mRealm
        // left open.
        CircleData realmObject = getRealm()
                .where(CircleData.class).equalTo("topic.mid", circleId)
                .findFirst();

        CircleData object = null;
        if (realmObject != null) {
            object = mRealm.copyFromRealm(realmObject);
            mRealm.close();
        }
        return object;

    }

    /**
     * 按时间排序，获取所有的朋友圈数据
     *
     * @return 所有的朋友圈数据
     */
    public List<CircleData> fetchAll() {
        // Sorted newest first by topic.create_at; the whole result is copied into a detached list
        // before mRealm is closed, so callers get plain objects.
        RealmResults<CircleData> realmObject = getRealm()
                //按发布时间进行降序排列
                .where(CircleData.class).findAllSorted("topic.create_at", Sort.DESCENDING);

        List list = null;
        if (realmObject != null) {
            list = mRealm.copyFromRealm(realmObject);
            mRealm.close();
        }
        return list;

    }

    /**
     * 按时间排序，获取所有的朋友圈数据，不会立马复制成list
     *
     * @return 所有的朋友圈数据
     */
    public RealmResults<CircleData> fetchAllRealmResults() {
        // Returns live, managed results and leaves the Realm open, since managed rows can only be
        // read while it is open; getLimitList can then copy one page from these results and close
        // mRealm.
        return getRealm()
                //按发布时间进行降序排列
                .where(CircleData.class).findAllSorted("topic.create_at", Sort.DESCENDING);

    }

    /**
     * 删除单条评论数据
     *
     * @param commentId 评论id
     */
    public void deleteCommentById(final String commentId) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Deletes only the Comment object matched by mid, and Realm also drops it from any
                // post's comment list that held it; an unknown id changes nothing.
                Comment realmObject = realm.where(Comment.class).equalTo("mid", commentId).findFirst();
                if (realmObject != null) {
                    realmObject.deleteFromRealm();
                }
            }
        });
        mRealm.close();
    }

    /**
     * 删除某个朋友圈消息
     *
     * @param _id 朋友圈消息id
     */
    public void deleteById(final String _id) {
        // Same cascade as the replace path, but the post is found by its own _id field rather than
        // by topic.mid; an unknown id deletes nothing.
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                CircleData circleData = realm.where(CircleData.class).equalTo("_id", _id).findFirst();
                if (circleData != null) {
                    if (circleData.realmGet$topic() != null) {
                        if (circleData.realmGet$topic().realmGet$ext() != null) {
                            if (circleData.realmGet$topic().realmGet$ext().realmGet$pic() != null) {
                                circleData.realmGet$topic().realmGet$ext().realmGet$pic().deleteAllFromRealm();
                            }
                            if (circleData.realmGet$topic().realmGet$ext().realmGet$video() != null) {
                                circleData.realmGet$topic().realmGet$ext().realmGet$video().deleteFromRealm();
                            }

                            if (circleData.realmGet$topic().realmGet$ext().realmGet$url() != null) {
                                circleData.realmGet$topic().realmGet$ext().realmGet$url().deleteFromRealm();
                            }
                            circleData.realmGet$topic().realmGet$ext().deleteFromRealm();
                        }
                        circleData.realmGet$topic().deleteFromRealm();
                    }

                    circleData.realmGet$comment().deleteAllFromRealm();
                    circleData.realmGet$support().deleteAllFromRealm();
                    circleData.deleteFromRealm();
                }
            }
        });
        mRealm.close();
    }

    /**
     * 删除某个朋友圈消息
     *
     * @param mid 消息唯一id
     */
    public void deleteByMid(final String mid) {
        // Identical cascade keyed on topic.mid, the same key used by the insert methods and
        // fetchById.
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                CircleData circleData = realm.where(CircleData.class).equalTo("topic.mid", mid).findFirst();
                if (circleData != null) {
                    if (circleData.realmGet$topic() != null) {
                        if (circleData.realmGet$topic().realmGet$ext() != null) {
                            if (circleData.realmGet$topic().realmGet$ext().realmGet$pic() != null) {
                                circleData.realmGet$topic().realmGet$ext().realmGet$pic().deleteAllFromRealm();
                            }
                            if (circleData.realmGet$topic().realmGet$ext().realmGet$video() != null) {
                                circleData.realmGet$topic().realmGet$ext().realmGet$video().deleteFromRealm();
                            }

                            if (circleData.realmGet$topic().realmGet$ext().realmGet$url() != null) {
                                circleData.realmGet$topic().realmGet$ext().realmGet$url().deleteFromRealm();
                            }
                            circleData.realmGet$topic().realmGet$ext().deleteFromRealm();
                        }
                        circleData.realmGet$topic().deleteFromRealm();
                    }

                    circleData.realmGet$comment().deleteAllFromRealm();
                    circleData.realmGet$support().deleteAllFromRealm();
                    circleData.deleteFromRealm();
                }
            }
        });
        mRealm.close();
    }

    /**
     * 获取分页
     *
     * @param realmResults 查询结果
     * @param currentPage  页码，从0开始
     * @param eachPageNum  每页条数
     * @return 当前页的数据副本
     */
    public <E extends RealmModel> List<E> getLimitList(final RealmResults<E> realmResults, int currentPage, int eachPageNum) {
        // Page indices start at currentPage * eachPageNum; for page 2 with 10 per page, indices 20
        // to 29 are tried and, with 25 results, only 20 to 24 are copied, giving 5 items, while a
        // page past the end yields an empty list.
        List<E> list = new ArrayList<>();
        int currentIndex = currentPage * eachPageNum;
        // With empty results both the loop and the close are skipped, so an empty list comes back
        // with mRealm still open.
        if (realmResults.size() != 0) {
            for (int i = currentIndex; i < currentIndex + eachPageNum; i++) {
                // This bound check inside the loop keeps a short last page from reading past the
                // end of the results.
                if (i < realmResults.size()) {
                    E t = mRealm.copyFromRealm(realmResults.get(i));
                    list.add(t);
                }
            }
            mRealm.close();
        }

        return list;
    }

    /**
     * 获取分页 从头开始
     *
     * @param realmResults 查询结果
     * @param num          获取条数
     * @return 前num条数据副本
     */
    public <E extends RealmModel> List<E> getLimitList(final RealmResults<E> realmResults, int num) {
        // Works like the paged form at page 0: num 5 over 3 results copies indices 0 to 2 and
        // returns 3 detached items; empty results return an empty list without closing mRealm.
        List<E> list = new ArrayList<>();
        if (realmResults.size() != 0) {
            for (int i = 0; i < num; i++) {
                if (i < realmResults.size()) {
                    E t = mRealm.copyFromRealm(realmResults.get(i));
                    list.add(t);
                }
            }
            mRealm.close();
        }

        return list;
    }


    /**
     * 清空朋友圈数据
     */
    public void clearDB() {
        // Walks every stored post and cascades each one as deleteById does, so topics, ext
        // children, comments and supports are removed too; deleting only the CircleData objects
        // would leave those children stored.
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<CircleData> realmResults = realm.where(CircleData.class)
                        .findAll();
                for (CircleData next : realmResults) {
                    if (next != null) {
                        if (next.realmGet$topic() != null) {
                            if (next.realmGet$topic().realmGet$ext() != null) {
                                if (next.realmGet$topic().realmGet$ext().realmGet$pic() != null) {
                                    next.realmGet$topic().realmGet$ext().realmGet$pic().deleteAllFromRealm();
                                }
                                if (next.realmGet$topic().realmGet$ext().realmGet$video() != null) {
                                    next.realmGet$topic().realmGet$ext().realmGet$video().deleteFromRealm();
                                }

                                if (next.realmGet$topic().realmGet$ext().realmGet$url() != null) {
                                    next.realmGet$topic().realmGet$ext().realmGet$url().deleteFromRealm();
                                }
                                next.realmGet$topic().realmGet$ext().deleteFromRealm();
                            }
                            next.realmGet$topic().deleteFromRealm();
                        }

                        next.realmGet$comment().deleteAllFromRealm();
                        next.realmGet$support().deleteAllFromRealm();
                        next.deleteFromRealm();
                    }
                }
            }
        });
        mRealm.close();
    }


    /**
     * Writes or replaces one user in its own transaction, then closes mRealm.
     */
    public void insertOrUpdateUser(final ArtCircleUserEntity userEntity) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(userEntity);
            }
        });
        mRealm.close();
    }


    /**
     * 增加或者修改用户列表数据
     *
     * @param list 用户列表
     */
    public void insertOrUpdateUser(final List<ArtCircleUserEntity> list) {
        // A null list skips the transaction but still closes mRealm, so both paths leave it
        // closed.
        if (list ==null) {
            mRealm.close();
            return;
        }
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(list);
            }
        });
        mRealm.close();
    }

    /**
     * 获取某个用户信息
     *
     */
    public ArtCircleUserEntity fetchUserById(final String uid) {
        // Looks up a user by its id field and returns a detached copy, or null when absent, in
        // which case mRealm stays open.
        ArtCircleUserEntity realmObject = getRealm()
                .where(ArtCircleUserEntity.class).equalTo("id", uid)
                .findFirst();

        ArtCircleUserEntity object = null;
        if (realmObject != null) {
            object = mRealm.copyFromRealm(realmObject);
            mRealm.close();
        }
        return object;

    }

    /**
     * 获取所有用户信息
     *
     */
    public List<ArtCircleUserEntity> fetchUserAll() {
        // Returns detached copies of every stored user in Realm's result order, with no sorting
        // applied, then closes mRealm.
        RealmResults<ArtCircleUserEntity> realmObject = getRealm()
                .where(ArtCircleUserEntity.class).findAll();

        List list = null;
        if (realmObject != null) {
            list = mRealm.copyFromRealm(realmObject);
            mRealm.close();
        }
        return list;

    }

}
