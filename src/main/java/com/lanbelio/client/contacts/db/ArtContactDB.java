/*
 * Keeps the app's contacts in Realm behind one lazily created shared instance: users, groups, tags
 * and contact records. Writes use insertOrUpdate inside the base class's synchronous or
 * asynchronous transaction helpers, so a row whose primary key already exists is overwritten
 * rather than added again. Most reads query the Realm from getRealm() and return detached copies
 * via copyFromRealm, which callers can keep and edit outside a transaction. fetchUsersByIds,
 * fetchUsersById, fetchGroupByID and fetchTagsByTypeAync return live managed results instead. The
 * two search methods turn debounced text-change events into asynchronous Realm queries and pass
 * copied results to a listener.
 */
package com.lanbelio.client.contacts.db;

import android.text.TextUtils;
import android.util.Log;

import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.lanbelio.client.contacts.bean.ArtContactsEntity;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtTagEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.util.GlobalConstants;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class ArtContactDB extends ArtBaseDB {
    /**
     * Shared instance, created on the first getInstance call; nothing in this class resets it.
     */
    private static ArtContactDB mDB;

    /**
     * synchronized so that two threads calling at the same moment cannot each create an instance.
     */
    public synchronized static ArtContactDB getInstance() {
        if (mDB == null) {
            mDB = new ArtContactDB();
        }
        return mDB;
    }

    /**
     * Runs through the synchronous helper, so it returns only after the write has finished.
     */
    public void insertUsers(final List<ArtUserEntity> users) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(users);
            }
        });
    }

    /**
     * Same write as insertUsers, but through the asynchronous helper; the outcome arrives through
     * success or error instead of a return or an exception.
     */
    public void insertUsersAsync(final List<ArtUserEntity> users, Realm.Transaction.OnSuccess success, Realm.Transaction.OnError error) {
        executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(users);
            }
        }, success, error);
    }

    public void insertContacts(final List<ArtContactsEntity> results) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(results);
            }
        });
    }

    /**
     * Unsorted detached copy of every contact record; an empty store gives an empty list.
     */
    public List<ArtContactsEntity> fetContacts() {
        RealmResults<ArtContactsEntity> result = getRealm().where(ArtContactsEntity.class).findAll();
        return getRealm().copyFromRealm(result);
    }

    /**
     * Deletes only group rows; users, tags and contact records stay. The query is built before the
     * transaction starts.
     */
    public void removeGroupContacts() {
        final RealmResults<ArtGroupEntity> groups = getRealm().where(ArtGroupEntity.class).findAll();
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                groups.deleteAllFromRealm();
            }
        });
    }

    /**
     * Users, tags and contact records are removed in one transaction, so all three go together.
     * Groups are kept, unlike removeAllContactsAsync, which removes groups but keeps contact
     * records.
     */
    public void removeAllContacts() {
        final RealmResults<ArtUserEntity> users = getRealm().where(ArtUserEntity.class).findAll();
        final RealmResults<ArtTagEntity> tags = getRealm().where(ArtTagEntity.class).findAll();
        final RealmResults<ArtContactsEntity> contacts = getRealm().where(ArtContactsEntity.class).findAll();
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                users.deleteAllFromRealm();
                tags.deleteAllFromRealm();
                contacts.deleteAllFromRealm();
            }
        });
    }

    /**
     * Matches tags on their type string, e.g. type 2 deletes tags with type "2". Users listed by
     * those tags are not deleted here.
     */
    public void removeManagerTeacherContacts(int type) {
        final RealmResults<ArtTagEntity> teachers = getRealm().where(ArtTagEntity.class).equalTo("type", String.valueOf(type)).findAll();
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                teachers.deleteAllFromRealm();
            }
        });
    }

    public void removeAllContactsAsync(Realm.Transaction.OnSuccess success, Realm.Transaction.OnError error) {
        // These RealmResults are built on the async transaction's own Realm and deleted there.
        executeTransactionAsync(new Realm.Transaction() {

            @Override
            public void execute(Realm realm) {
                final RealmResults<ArtUserEntity> users = realm.where(ArtUserEntity.class).findAll();
                final RealmResults<ArtGroupEntity> groups = realm.where(ArtGroupEntity.class).findAll();
                final RealmResults<ArtTagEntity> tags = realm.where(ArtTagEntity.class).findAll();
                // Contact records are left in place; only users, groups and tags go.
                users.deleteAllFromRealm();
                groups.deleteAllFromRealm();
                tags.deleteAllFromRealm();
            }
        }, success, error);
    }

    public void updateUser(ArtUserEntity u) {
    }


    /**
     * Ordered by the sort field, largest first.
     */
    public List<ArtUserEntity> fetchUsers() {
        RealmResults<ArtUserEntity> result = getRealm().where(ArtUserEntity.class).findAllSorted("sort", Sort.DESCENDING);
        return getRealm().copyFromRealm(result);
    }

    /**
     * A user matches when the text is a case-insensitive substring of any one of username, pinyin
     * or realname, e.g. "li" finds a realname containing "Li".
     */
    public List<ArtUserEntity> fetchUserSearchByTxt(String name) {
        final RealmResults<ArtUserEntity> userList = getRealm().where(ArtUserEntity.class)
                .contains("username", name, Case.INSENSITIVE)
                .or()
                .contains("pinyin", name, Case.INSENSITIVE)
                .or()
                .contains("realname", name, Case.INSENSITIVE)
                .findAllSorted("sort", Sort.DESCENDING);
        return getRealm().copyFromRealm(userList);

    }

    /**
     * 根据userId列表查询用户
     *
     * @param uids 用户id列表
     * @return 列表为空时返回null
     */
    public RealmResults<ArtUserEntity> fetchUsersByIds(String[] uids) {
        // uids must not be null. Callers get either null or a live, unsorted result tied to
        // getRealm().
        if (uids.length == 0) {
            return null;
        }
        return getRealm().where(ArtUserEntity.class).in("id", uids).findAll();
    }


    /**
     * Returns the managed object itself, not a copy, or null for an empty id or no match.
     */
    public ArtUserEntity fetchUsersById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        ArtUserEntity userEntity = getRealm().where(ArtUserEntity.class).equalTo("id", id).findFirst();
        return userEntity == null ? null : userEntity;
    }

    /**
     * Inserts the user, or overwrites the stored row that has the same primary key.
     */
    public void updateUserById(final ArtUserEntity u) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(u);
            }
        });

    }

    /**
     * Callback for searchUsersOrGroups. results is null only when no event source was given.
     */
    public interface UserOrGroupSearchListener<T> {
        void onSearchFinished(List<T> results);

        void onFailure(Throwable throwable);
    }

    /**
     * 根据关键字全局搜索联系人、群
     *
     * @param textChangeEventObservable 触发搜索的输入框输入事件
     * @param clazz                     想要查询的数据类型，支持ArtUserEntity和ArtGroupEntity
     * @param userType                  想要查询的用户类型，可能为null
     * @param listener                  搜索回调
     * @param <T>                       模版参数，ArtUserEntity或者ArtGroupEntity
     */
    public <T extends RealmModel> void searchUsersOrGroups(Observable<TextViewTextChangeEvent> textChangeEventObservable, final Class<T> clazz, final String userType, final UserOrGroupSearchListener<T> listener) {
        // Without an event source the listener is called right away, once, with null.
        if (textChangeEventObservable == null) {
            listener.onSearchFinished(null);
        } else {
            // A search runs only after 200 ms with no new text, so a burst of keystrokes gives one
            // query for the final text. switchMap drops the previous query's stream once newer
            // text arrives, so no stale results follow a newer search.
            textChangeEventObservable.debounce(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .switchMap(new Func1<TextViewTextChangeEvent, Observable<RealmResults<T>>>() {
                        @Override
                        public Observable<RealmResults<T>> call(TextViewTextChangeEvent textViewTextChangeEvent) {
                            // Text that is blank after trimming emits nothing, so the listener is
                            // not called and keeps its last results.
                            final String name = textViewTextChangeEvent.text().toString().trim();
                            if (name.isEmpty()) {
                                return Observable.empty();
                            } else if (clazz == ArtUserEntity.class) {
                                // Users are matched on username or realname but not pinyin, unlike
                                // fetchUserSearchByTxt, and are ordered by username A to Z.
                                String fieldName = "username";
                                // With userType set, the type test is repeated on each side of
                                // or() because conditions bind left to right.
                                RealmResults<T> userList = userType == null
                                        ? getRealm().where(clazz)
                                        .contains(fieldName, name, Case.INSENSITIVE)
                                        .or()
                                        .contains("realname", name, Case.INSENSITIVE)
                                        .findAllSortedAsync(fieldName, Sort.ASCENDING)
                                        : getRealm().where(clazz)
                                        .equalTo("type", userType)
                                        .contains(fieldName, name, Case.INSENSITIVE)
                                        .or()
                                        .equalTo("type", userType)
                                        .contains("realname", name, Case.INSENSITIVE)
                                        .findAllSortedAsync(fieldName, Sort.ASCENDING);
                                // asObservable emits now and again on each later change to the
                                // results, until switchMap drops it.
                                return userList.asObservable();
                            } else {
                                // Any class other than ArtUserEntity is searched on a "name"
                                // field, so T must have one.
                                String fieldName = "name";
                                RealmResults<T> groupList = getRealm().where(clazz)
                                        .contains(fieldName, name, Case.INSENSITIVE)
                                        .findAllSortedAsync(fieldName, Sort.ASCENDING);
                                return groupList.asObservable();
                            }
                        }
                    })
                    .filter(new Func1<RealmResults<T>, Boolean>() {
                        @Override
                        public Boolean call(RealmResults<T> results) {
                            // Drops emissions made before the async query has loaded, which would
                            // otherwise look like an empty result.
                            return results.isLoaded();
                        }
                    })
                    .subscribe(new Action1<RealmResults<T>>() {
                        @Override
                        public void call(RealmResults<T> results) {
                            if (listener != null) {
                                // Detached copies are passed, so later Realm updates do not change
                                // the listener's list.
                                listener.onSearchFinished(getRealm().copyFromRealm(results));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (listener != null) {
                                // An error ends the subscription, so further typing starts no more
                                // searches.
                                listener.onFailure(throwable);
                            }
                        }
                    });
        }
    }

    /**
     * Detached users and groups from one search pass. searchUsersAndGroups always sets both fields
     * together.
     */
    public static class ContactSearchResult {
        public List<ArtUserEntity> users;
        public List<ArtGroupEntity> groups;

        public List<ArtUserEntity> getUserList() {
            // Returns null rather than an empty list; users must be set before this is called.
            return users.isEmpty() ? null : users;
        }

        /**
         * Like getUserList: null when there are no groups, and groups must be set first.
         */
        public List<ArtGroupEntity> getGroipList() {
            return groups.isEmpty() ? null : groups;
        }
    }

    public interface UserAndGroupSearchListener {
        void onSearchFinished(ContactSearchResult result);

        void onFailure(Throwable throwable);
    }

    /**
     * 根据关键字全局搜索联系人、群
     *
     * @param textChangeEventObservable 触发搜索的输入框输入事件
     * @param listener                  搜索回调
     */
    public void searchUsersAndGroups(Observable<TextViewTextChangeEvent> textChangeEventObservable, final UserAndGroupSearchListener listener) {
        // Without an event source the listener gets null once, right away.
        if (textChangeEventObservable == null) {
            listener.onSearchFinished(null);
        } else {
            textChangeEventObservable.debounce(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .switchMap(new Func1<TextViewTextChangeEvent, Observable<ContactSearchResult>>() {
                        @Override
                        public Observable<ContactSearchResult> call(TextViewTextChangeEvent textViewTextChangeEvent) {
                            Log.i("ContactsManager", "TextViewTextChangeEvent");
                            final String name = textViewTextChangeEvent.text().toString().trim();
                            if (name.isEmpty()) {
                                return Observable.empty();
                            } else {
                                // Each query drops its emissions made before loading, so only
                                // loaded results reach combineLatest.
                                Observable<RealmResults<ArtUserEntity>> userList = getRealm().where(ArtUserEntity.class)
                                        .contains("username", name, Case.INSENSITIVE)
                                        .or()
                                        .contains("realname", name, Case.INSENSITIVE)
                                        .findAllSortedAsync("username", Sort.ASCENDING).asObservable()
                                        .filter(ArtContactDB.<ArtUserEntity>loadedOnly());
                                Observable<RealmResults<ArtGroupEntity>> groupList = getRealm().where(ArtGroupEntity.class)
                                        .contains("name", name, Case.INSENSITIVE)
                                        .findAllSortedAsync("name", Sort.ASCENDING).asObservable()
                                        .filter(ArtContactDB.<ArtGroupEntity>loadedOnly());
                                // combineLatest waits until both the user and the group query have
                                // loaded once. After that it emits a new result whenever either
                                // set changes, copying both sets again.
                                return Observable.combineLatest(userList, groupList, new Func2<RealmResults<ArtUserEntity>, RealmResults<ArtGroupEntity>, ContactSearchResult>() {
                                            @Override
                                            public ContactSearchResult call(RealmResults<ArtUserEntity> artUserEntities, RealmResults<ArtGroupEntity> artGroupEntities) {
                                                ContactSearchResult result = new ContactSearchResult();
                                                result.users = getRealm().copyFromRealm(artUserEntities);
                                                result.groups = getRealm().copyFromRealm(artGroupEntities);
                                                Log.i("ContactsManager", "users--->" + result.users.size() + ",groups--->" + result.groups.size());
                                                return result;
                                            }
                                        }
                                        );
                            }
                        }
                    }).subscribe(new Action1<ContactSearchResult>() {
                @Override
                public void call(ContactSearchResult searchResult) {
                    if (listener != null) {
                        listener.onSearchFinished(searchResult);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (listener != null) {
                        listener.onFailure(throwable);
                    }
                }
            });
        }
    }

    /**
     * Shared filter that passes only results whose asynchronous query has finished.
     */
    private static <E extends RealmModel> Func1<RealmResults<E>, Boolean> loadedOnly() {
        return new Func1<RealmResults<E>, Boolean>() {
            @Override
            public Boolean call(RealmResults<E> results) {
                return results.isLoaded();
            }
        };
    }

    /**
     * Detached users whose type is "11", largest sort first.
     */
    public List<ArtUserEntity> fetchUsersOfTeacher() {
        RealmResults<ArtUserEntity> result = getRealm().where(ArtUserEntity.class).equalTo("type", "11").findAllSorted("sort", Sort.DESCENDING);
        return getRealm().copyFromRealm(result);
    }

    /**
     * With isParent, only users whose id equals GlobalConstants.studentid and whose type is "1";
     * null when studentid is null or empty. Otherwise every type "1" user. Both branches are
     * ordered by sort, descending.
     */
    public List<ArtUserEntity> fetchUsersOfStudent(boolean isParent) {
        List<ArtUserEntity> list = null;
        if (isParent) {
            String id = GlobalConstants.studentid;
            if (id == null || id.length() == 0) {
                return null;
            }
            RealmResults<ArtUserEntity> result = getRealm().where(ArtUserEntity.class).equalTo("id", id).equalTo("type", "1").findAllSorted("sort", Sort.DESCENDING);
            list = getRealm().copyFromRealm(result);
        } else {
            RealmResults<ArtUserEntity> result = getRealm().where(ArtUserEntity.class).equalTo("type", "1").findAllSorted("sort", Sort.DESCENDING);
            list = getRealm().copyFromRealm(result);
        }
        return list;
    }

    /**
     * With isStudent, type "0" users whose student field equals GlobalConstants.userid. Only a
     * null userid returns null; an empty one still runs the query. Otherwise every type "0" user.
     */
    public List<ArtUserEntity> fetchUsersOfParent(boolean isStudent) {
        List<ArtUserEntity> list = null;
        if (isStudent) {
            String id = GlobalConstants.userid;
            if (id == null) {
                return null;
            }
            RealmResults<ArtUserEntity> result = getRealm().where(ArtUserEntity.class).equalTo("student", id).equalTo("type", "0").findAllSorted("sort", Sort.DESCENDING);
            list = getRealm().copyFromRealm(result);
        } else {
            RealmResults<ArtUserEntity> result = getRealm().where(ArtUserEntity.class).equalTo("type", "0").findAllSorted("sort", Sort.DESCENDING);
            list = getRealm().copyFromRealm(result);
        }
        return list;
    }

    /**
     * When GlobalConstants.isParent() holds, true if a user with id studentid is stored.
     * Otherwise, when isStudent() holds, true if some type "0" user has userid as its student.
     * False for an empty id or when neither holds.
     */
    public boolean hasBindStudentOrParent(String type) {
        boolean flag = false;
        if (GlobalConstants.isParent()) {
            String id = GlobalConstants.studentid;
            if (id == null || id.length() == 0) {
                return false;
            }
            long count = getRealm().where(ArtUserEntity.class).equalTo("id", id).count();
            flag = count > 0;
        } else if (GlobalConstants.isStudent()) {
            String id = GlobalConstants.userid;
            if (id == null || id.length() == 0) {
                return false;
            }
            long count = getRealm().where(ArtUserEntity.class).equalTo("student", id).equalTo("type", "0").count();
            flag = count > 0;
        }
        return flag;
    }

    public List<ArtGroupEntity> fetchGroups() {
        RealmResults<ArtGroupEntity> result = getRealm().where(ArtGroupEntity.class).findAll();
        return getRealm().copyFromRealm(result);
    }

    /**
     * Keeps groups whose class_id is any value other than the string "0".
     */
    public List<ArtGroupEntity> fetchClassGroups() {
        RealmResults<ArtGroupEntity> result = getRealm().where(ArtGroupEntity.class).notEqualTo("class_id", "0").findAll();
        return getRealm().copyFromRealm(result);
    }

    /**
     * Looks groups up by im_group_id, not id, and returns the managed object or null.
     */
    public ArtGroupEntity fetchGroupByID(String id) {
        return getRealm().where(ArtGroupEntity.class).equalTo("im_group_id", id).findFirst();
    }

    public void insertOrUpdateGroupById(final ArtGroupEntity g) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(g);
            }
        });

    }

    /**
     * When no group matches, the store is left unchanged.
     */
    public void removeGroupByID(final String groupID) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ArtGroupEntity g = getRealm().where(ArtGroupEntity.class).equalTo("im_group_id", groupID).findFirst();
                if (g != null) {
                    g.deleteFromRealm();
                }
            }
        });

    }

    /**
     * Asynchronous form of insertTags; the outcome is reported only through the two callbacks.
     */
    public void insertTagsAsync(final List<ArtTagEntity> tags, Realm.Transaction.OnSuccess successCallback,
                                Realm.Transaction.OnError errorCallback) {
        executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(tags);
            }
        }, successCallback, errorCallback);
    }


    public void insertTags(final List<ArtTagEntity> tags) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(tags);
            }
        });
    }

    /**
     * Detached copy of every tag, unsorted.
     */
    public List<ArtTagEntity> fetchTags() {
        return getRealm().copyFromRealm(getRealm().where(ArtTagEntity.class).findAll());

    }

    public List<ArtTagEntity> fetchTagsByType(int type) {
        return getRealm().copyFromRealm(getRealm().where(ArtTagEntity.class).equalTo("type", String.valueOf(type)).findAll());
    }

    /**
     * Returns live results that start unloaded and fill in later, so callers must check isLoaded
     * or wait for a change before reading.
     */
    public RealmResults<ArtTagEntity> fetchTagsByTypeAync(int type) {
        return getRealm().where(ArtTagEntity.class).equalTo("type", String.valueOf(type)).findAllAsync();
    }

    /**
     * Asynchronous form of insertGroups, with the outcome reported through the callbacks.
     */
    public void insertGroupsAync(final List<ArtGroupEntity> groups, Realm.Transaction.OnSuccess successCallback,
                                 Realm.Transaction.OnError errorCallback) {
        executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(groups);
            }
        }, successCallback, errorCallback);
    }

    public void insertGroups(final List<ArtGroupEntity> groups) {
        executeTransactionSync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(groups);
            }
        });
    }

    /**
     * With no name, returns the first type 1 tag's users followed by the first type 2 tag's, so a
     * user listed in both appears twice. With a name, returns matching type "11" users, then
     * matching type "0" users whose student is GlobalConstants.userid; each part is sorted by
     * sort, descending.
     */
    public List<ArtUserEntity> findAllBySchoolOrParent(String realName) {
        List<ArtUserEntity> list = new ArrayList<>();
        if (TextUtils.isEmpty(realName)) {
            // Only the first tag of type 1 and of type 2 is used, if any. The users
            // are taken from detached tag copies.
            List<ArtTagEntity> parentTags = fetchTagsByType(1);
            List<ArtTagEntity> teacherTags = fetchTagsByType(2);
            List<ArtUserEntity> parent = parentTags.isEmpty() ? null : parentTags.get(0).realmGet$users();
            List<ArtUserEntity> teacher = teacherTags.isEmpty() ? null : teacherTags.get(0).realmGet$users();
            if (parent != null && parent.size() > 0)
                list.addAll(parent);
            if (teacher != null && teacher.size() > 0)
                list.addAll(teacher);
        } else {
            String fieldName = "type";
            // The type test is repeated after or() so that it applies to both the username and the
            // pinyin check.
            RealmResults<ArtUserEntity> userList = getRealm().where(ArtUserEntity.class).
                    equalTo(fieldName, "11").
                    contains("username", realName, Case.INSENSITIVE).
                    or().
                    equalTo(fieldName, "11").
                    contains("pinyin", realName, Case.INSENSITIVE).
                    findAllSorted("sort", Sort.DESCENDING);
            list.addAll(getRealm().copyFromRealm(userList));

            // The student and type tests are repeated on each side of or() for the same reason as
            // the query above.
            RealmResults<ArtUserEntity> userList2 = getRealm().where(ArtUserEntity.class).
                    equalTo("student", GlobalConstants.userid).
                    equalTo("type", "0").
                    contains("username", realName, Case.INSENSITIVE).
                    or().
                    equalTo("student", GlobalConstants.userid).
                    equalTo("type", "0").
                    contains("pinyin", realName, Case.INSENSITIVE).
                    findAllSorted("sort", Sort.DESCENDING);

            list.addAll(getRealm().copyFromRealm(userList2));
        }

        return list;
    }


    /**
     * Takes tags of the given type that contain a user with exactly this username. From each tag
     * it keeps users of type "11" with active "1", plus any user with a non-empty student field. A
     * user who appears in several matching tags is added once per tag.
     */
    public List<ArtUserEntity> findAllBySchoolOrParent(int type, String username) {
        List<ArtUserEntity> list = new ArrayList<>();
        // Tags are copied first, so the users taken from them are detached as well.
        List<ArtTagEntity> artTagEntities = getRealm().copyFromRealm(getRealm().where(ArtTagEntity.class).equalTo("type", String.valueOf(type)).equalTo("users.username", username).findAll());
        for (ArtTagEntity entity :
                artTagEntities
                ) {
            RealmList<ArtUserEntity> realmList = entity.realmGet$users();
            for (ArtUserEntity u : realmList
                    ) {
                if ("11".equals(u.realmGet$type()) && "1".equals(u.realmGet$active())) {
                    list.add(u);
                } else if (!TextUtils.isEmpty(u.realmGet$student())) {
                    list.add(u);
                }
            }

        }
        return list;
    }

    /**
     * Closes the Realm from getRealm(); managed objects and live results handed out earlier cannot
     * be read after this.
     */
    public void close() {
        getRealm().close();
    }
}
