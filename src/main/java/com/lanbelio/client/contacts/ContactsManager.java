/*
 * Fetches the contact list from the API on an IO thread and, back on the main thread, stores it in
 * the local contact database in a shape that depends on the logged-in role. Each response first
 * saves the new valid value and replaces the stored groups. It then branches: manager teachers get
 * a student and a teacher tag, students and parents get tags built by matching space-separated
 * class id groups, and teachers get a top section plus tag sections grouped by type. The singleton
 * keeps three working lists (tags, tempUsers, users), which every list-building writer clears
 * first through clearAllDatas. A synthetic notification user from addUserXiaoXi is placed at the
 * head of several lists.
 */
package com.lanbelio.client.contacts;

import android.text.TextUtils;
import android.util.Log;

import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.ContactsResult;
import com.lanbelio.client.contacts.bean.ArtContactsEntity;
import com.lanbelio.client.contacts.bean.ArtTagCatetory;
import com.lanbelio.client.contacts.bean.ArtTagEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.event.ContactsChangeEvent;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.util.GlobalConstants;

import de.greenrobot.event.EventBus;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Single shared instance, so the working lists below survive between responses and must be reset
 * before reuse.
 */
public class ContactsManager {
    /**
     * Created lazily by getInstance and reused by every caller after that.
     */
    private static ContactsManager mContactManager = null;
    private static String mTAG = ContactsManager.class.getName();
    //学生
    private ArtTagCatetory[] cates = {new ArtTagCatetory(1, "家长"), new ArtTagCatetory(2, "老师")};
    //家长
    private ArtTagCatetory[] parentCates = {new ArtTagCatetory(1, "孩子"), new ArtTagCatetory(2, "老师")};
    //老师
    private ArtTagCatetory[] teacherCates = {new ArtTagCatetory(0, ""), new ArtTagCatetory(1, "校区"), new ArtTagCatetory(2, "职务"), new ArtTagCatetory(3, "专业"), new ArtTagCatetory(4, "班级")};
    /**
     * Teacher top-section categories: types 5, 6 and 7 select all users, teachers and students in
     * writeUserTeacherResult, and any other type falls through to parents.
     */
    private ArtTagCatetory[] cateOthers = {new ArtTagCatetory(5, "最近加入"), new ArtTagCatetory(6, "老师"), new ArtTagCatetory(7, "学生"), new ArtTagCatetory(8, "家长")};
    //管理老师
    private ArtTagCatetory[] managerTeacherCates = {new ArtTagCatetory(1, "学生"), new ArtTagCatetory(2, "老师")};
    /**
     * Tags collected during one write and handed to insertTags in a single call.
     */
    private List<ArtTagEntity> tags = new ArrayList<>();

    /**
     * Teachers not yet placed; matching loops remove each teacher they add to users, so a teacher
     * is added at most once per pass.
     */
    private List<ArtUserEntity> tempUsers = new ArrayList<>(); //保存老师的全部数据
    /**
     * Working list for the tag being built; each tag copies it into its own RealmList, so clearing
     * it later does not change earlier tags.
     */
    private List<ArtUserEntity> users = new ArrayList<>(); //筛选过的数据

    /**
     * Scratch array holding a class_id_group string split on single spaces.
     */
    private String[] classIdGroup;
    private String[] teacherIdGroup;

    /**
     * Creates the instance on first use and returns the same object afterwards.
     */
    public static ContactsManager getInstance() {
        if (mContactManager == null) {
            mContactManager = new ContactsManager();
        }
        return mContactManager;
    }

    /**
     * Returns the Subscription so the caller can cancel the request; network work runs on the io
     * scheduler, while onNext and all database writes run on the Android main thread.
     */
    public Subscription getContacts(final ContactsManagerListener listener) {

        Observable<ContactsResult> obContacts = Api.getInstance().getContacts(GlobalConstants.getValid());
        return obContacts.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ContactsResult>() {
                    // Forwards completion to the listener; a null listener is allowed.
                    @Override
                    public void onCompleted() {
                        if (listener != null) {
                            listener.onCompleted();
                        }
                        Log.v(mTAG, "------onCompleted---");
                    }

                    // Forwards the error to the listener, then logs it.
                    @Override
                    public void onError(Throwable throwable) {
                        if (listener != null) {
                            listener.onError(throwable);
                        }
                        Log.v(mTAG, "------onError:" + throwable.toString());

                    }

                    @Override
                    public void onNext(ContactsResult result) {
                        // Steps run in order: store valid, replace groups, then run the
                        // role-specific user and tag writes.
                        Log.i(mTAG, "------onNext:" + result.msg + "；" + "is_clear->" + result.is_clear);
                        //写入valid
                        GlobalConstants.updateContactValidRealm(result.valid);
                        //删除和插入行课班级
                        getContactDB().removeGroupContacts();
                        // Groups are removed and reinserted on every response, whatever is_clear
                        // says, and the group cache is refreshed with the same list.
                        getContactDB().insertGroups(result.group);
                        GroupInfoCache.getInstance().addGroupInfo(result.group);
                        // Manager teacher path: the user table is replaced only when is_clear is
                        // 1.
                        if (GlobalConstants.isMangerTeacher()) {
                            if (result.is_clear == 1) {
                                getContactDB().removeAllContacts();
                                //获取管理老师通用列表以及班级列表
                                getContactDB().insertUsers(result.user);
                                UserCache.getInstance().addUser(result.user);
                            }
                            // Runs even when is_clear is 0, rebuilding the manager tags from the
                            // users already in the database.
                            writeManagerTeacherResult(result);
                        } else {

                            // Other roles rebuild users and tags only when is_clear is 1;
                            // UserCache also receives the notification entry so it can be looked
                            // up like a real user.
                            if (result.is_clear == 1) {
                                getContactDB().removeAllContacts();
                                writeContactsResult(result, listener);
                                UserCache.getInstance().addUser(result.user);
                                UserCache.getInstance().addUser(addUserXiaoXi());
                            }

                            // For a student, the manager-teacher tag is written after the general
                            // tags; with no stu_mng_tea ids, contacts of type 3 are removed
                            // instead, the same type that writeStuLoginManagerTeacher uses.
                            if (GlobalConstants.isStudent()) {
                                if (result.stu_mng_tea != null && result.stu_mng_tea.length > 0) {
                                    writeStuLoginManagerTeacher(result);
                                } else {
                                    ArtContactDB.getInstance().removeManagerTeacherContacts(3);
                                }

                            }
                        }


                    }
                });
    }

    /**
     * Shorthand for the contact database singleton.
     */
    private ArtContactDB getContactDB() {
        return ArtContactDB.getInstance();
    }


    /**
     * Inserts the raw users first because each role writer reads them back through fetch queries;
     * afterwards a ContactsChangeEvent is posted whichever role branch ran.
     */
    protected void writeContactsResult(ContactsResult result, ContactsManagerListener listener) {
        getContactDB().insertUsers(result.user);
        if (GlobalConstants.isStudent()) {
            writeUserStudentResult();
        } else if (GlobalConstants.isParent()) {
            writeUserParentResult();
        } else if (GlobalConstants.isTeacher()) {
            writeUserTeacherResult(result, listener);
        }
        EventBus.getDefault().post(new ContactsChangeEvent());
    }


    /**
     * 写入学生登陆
     */
    private void writeUserStudentResult() {
        //清空缓存数据
        clearAllDatas();
        // Category type 1 collects parents into users; type 2 replaces users with the notification
        // entry followed by the matched teachers.
        for (ArtTagCatetory catetory : cates) {
            ArtTagEntity tag = new ArtTagEntity();
            if (catetory.realmGet$type() == 1) {
                List<ArtUserEntity> temp = getContactDB().fetchUsersOfParent(true);
                if (temp != null && temp.size() > 0) {
                    users.addAll(temp);
                }
            } else if (catetory.realmGet$type() == 2) {
                List<ArtUserEntity> temp = getContactDB().fetchUsersOfTeacher();
                if (temp != null && temp.size() > 0) {
                    tempUsers.addAll(temp);
                }
                // Clearing users here drops the parents, but the type 1 tag already holds its own
                // copy.
                users.clear();
                users.add(addUserXiaoXi());
                //直接去拿class_id_group 和 teacher 的 class_id_group对比
                if (!TextUtils.isEmpty(GlobalConstants.class_id_group)) {
                    // Example: class_id_group "12 15" gives ["12","15"]; a teacher with "15 20"
                    // matches on "15", is added once and removed from tempUsers, and the break
                    // skips its remaining ids. Matched teachers come in the student's class order,
                    // then in fetch order.
                    classIdGroup = GlobalConstants.class_id_group.split(" ");
                    //先拿管理老师列表，在以class_id_group提取列表
                    for (String id : classIdGroup) {
                        if (tempUsers != null && tempUsers.size() > 0) {
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException while looping over tempUsers.
                            Iterator itor = tempUsers.iterator();
                            while (itor.hasNext()) {
                                ArtUserEntity userEntity = (ArtUserEntity) itor.next();
                                if (!TextUtils.isEmpty(userEntity.realmGet$class_id_group())) {
                                    teacherIdGroup = userEntity.realmGet$class_id_group().split(" ");
                                    for (String teaId : teacherIdGroup) {
                                        if (id.equals(teaId)) {
                                            users.add(userEntity);
                                            itor.remove();
                                            break;
                                        }
                                    }
                                }

                            }

                        }
                    }
                }

                //去除非班级组内的老师，放入管理老师
                if (tempUsers != null && tempUsers.size() > 0) {
                    // Teachers left unmatched are still added if roletype is "2" or role is "1",
                    // "2" or "5"; all others are left out of the list.
                    Iterator itor = tempUsers.iterator();
                    while (itor.hasNext()) {
                        ArtUserEntity userEntity = (ArtUserEntity) itor.next();
                        //看是否有管理老师
                        if ("2".equals(userEntity.realmGet$roletype())) {
                            users.add(userEntity);
                            itor.remove();
                        } else if ("1".equals(userEntity.realmGet$role()) || "2".equals(userEntity.realmGet$role()) || "5".equals(userEntity.realmGet$role())) {
                            users.add(userEntity);
                            itor.remove();
                        }
                    }
                }
            }
            // The tag id and type are both the category type as a string, for example "2".
            tag.realmSet$type(String.valueOf(catetory.realmGet$type()));
            tag.realmSet$id(String.valueOf(catetory.realmGet$type()));
            tag.realmSet$tag_name(catetory.realmGet$name());
            if (users != null) {
                // Copies users into a new RealmList so the next category can clear users without
                // changing this tag.
                RealmList<ArtUserEntity> userList = new RealmList<>();
                for (ArtUserEntity entity : users) {
                    userList.add(entity);
                }
                tag.realmSet$users(userList);
            }
            tags.add(tag);
        }
        // Stores the two student tags, parents then teachers.
        getContactDB().insertTags(tags);

    }


    /**
     * 写入家长登陆
     */
    private void writeUserParentResult() {
        //清空缓存数据
        clearAllDatas();
        // Type 1 collects the parent's children; type 2 builds the teacher list from the first
        // child's classes.
        for (ArtTagCatetory catetory : parentCates) {
            ArtTagEntity tag = new ArtTagEntity();
            if (catetory.realmGet$type() == 1) {
                // Children of the logged-in parent; the result stays in users for the type 2 pass.
                List<ArtUserEntity> temp = getContactDB().fetchUsersOfStudent(true);
                if (temp != null && temp.size() > 0) {
                    users.addAll(temp);
                }
            } else if (catetory.realmGet$type() == 2) {
                List<ArtUserEntity> temp = getContactDB().fetchUsersOfTeacher();
                if (temp != null && temp.size() > 0) {
                    tempUsers.addAll(temp);
                }
                //一般只有一个，直接去匹配tempUsers的class_id_group
                if (users != null && users.size() > 0) {
                    // Only the first child's class_id_group is read; classes of any further
                    // children are not matched.
                    if (!TextUtils.isEmpty(users.get(0).realmGet$class_id_group())) {
                        classIdGroup = users.get(0).realmGet$class_id_group().split(" ");
                        // Class ids are read before clearing, because clearing removes the child
                        // that holds them.
                        users.clear();
                        //将消息通知放入
                        users.add(addUserXiaoXi());
                        //先拿管理老师列表，在以class_id_group提取列表
                        for (String classId : classIdGroup) {
                            if (tempUsers != null && tempUsers.size() > 0) {
                                Iterator itor = tempUsers.iterator();
                                while (itor.hasNext()) {
                                    ArtUserEntity userEntity = (ArtUserEntity) itor.next();
                                    if (!TextUtils.isEmpty(userEntity.realmGet$class_id_group())) {
                                        teacherIdGroup = userEntity.realmGet$class_id_group().split(" ");
                                        for (String teaId : teacherIdGroup) {
                                            if (classId.equals(teaId)) {
                                                users.add(userEntity);
                                                itor.remove();
                                                break;
                                            }
                                        }
                                    }
                                }

                            }
                        }

                        // Appends the unmatched teachers that have manager roles.
                        getExtraTeacher();
                    } else {
                        users.clear();
                        //将消息通知放入
                        users.add(addUserXiaoXi());

                        getExtraTeacher();
                    }
                } else {
                    //将消息通知放入
                    users.add(addUserXiaoXi());
                    getExtraTeacher();
                }
            }
            tag.realmSet$type(String.valueOf(catetory.realmGet$type()));
            tag.realmSet$id(tag.realmGet$type());
            tag.realmSet$tag_name(catetory.realmGet$name());
            // Unlike the student path, a tag whose list is empty gets no users set.
            if (users != null && users.size() > 0) {
                RealmList<ArtUserEntity> userList = new RealmList<>();
                for (ArtUserEntity entity : users) {
                    userList.add(entity);
                }
                tag.realmSet$users(userList);
                Log.i(mTAG, "-----" + tag.realmGet$tag_name() + ":" + userList.size());
            }
            tags.add(tag);
        }
        getContactDB().insertTags(tags);

    }

    //获取多余的管理老师
    private void getExtraTeacher() {
        //去除非班级组内的老师，放入管理老师
        if (tempUsers != null && tempUsers.size() > 0) {
            // Moves teachers with roletype "2" or role "1" or "2" from tempUsers to the end of
            // users; tempUsers must be filled first, and other teachers stay in tempUsers.
            Iterator itor = tempUsers.iterator();
            while (itor.hasNext()) {
                ArtUserEntity userEntity = (ArtUserEntity) itor.next();
                //看是否有管理老师
                if ("2".equals(userEntity.realmGet$roletype())) {
                    users.add(userEntity);
                    itor.remove();
                } else if ("1".equals(userEntity.realmGet$role())
                        || "2".equals(userEntity.realmGet$role())) {
                    users.add(userEntity);
                    itor.remove();
                }

            }

        }
    }

    /**
     * 写入老师登陆
     *
     * @param result
     */
    private void writeUserTeacherResult(ContactsResult result, ContactsManagerListener listener) {
        // Teacher path: server tags are linked to stored users, then five contact sections are
        // written in one call.
        Log.i(mTAG, "老师登陆");

        //添加班级
        if (result.tag != null) {
        // Resolves each server tag's user id list against the users just inserted by
        // writeContactsResult.
        for (ArtTagEntity tag : result.tag) {
            RealmResults<ArtUserEntity> results = getContactDB().fetchUsersByIds(tag.user);
            if (results != null) {
                Log.i(mTAG, "-----" + tag.realmGet$tag_name() + ":" + results.size());
                RealmList<ArtUserEntity> userList = new RealmList<>();
                for (ArtUserEntity entity : results) {
                    userList.add(entity);
                }
                tag.realmSet$users(userList);
            }
        }
        }

        // Sections are stored in this order: top, campus, position, major, class.
        List<ArtContactsEntity> artContactsList = new ArrayList<>();
        //通讯录顶部的checkbox数据
        RealmList<ArtTagEntity> tagsTop = new RealmList<>();
        //设置列表项数据
        for (ArtTagCatetory cate : cateOthers) {
            // Each top category gets a fresh tag and user list built from a database query.
            ArtTagEntity tagEntity = new ArtTagEntity();
            RealmList<ArtUserEntity> userList = new RealmList<>();
            List<ArtUserEntity> temp = new ArrayList<>();
            // Type 5 takes every stored user from fetchUsers.
            if (cate.realmGet$type() == 5) {
                //全部
                List<ArtUserEntity> allList = ArtContactDB.getInstance().fetchUsers();
                temp.addAll(allList);
            } else if (cate.realmGet$type() == 6) {
                //老师
                List<ArtUserEntity> tList = ArtContactDB.getInstance().fetchUsersOfTeacher();
                temp.addAll(tList);
                Log.i(mTAG, "老师个数-->" + tList.size());
            } else if (cate.realmGet$type() == 7) {
                //学生
                List<ArtUserEntity> sList = ArtContactDB.getInstance().fetchUsersOfStudent(GlobalConstants.isParent());
                temp.addAll(sList);
            } else {
                //家长
                List<ArtUserEntity> pList = ArtContactDB.getInstance().fetchUsersOfParent(GlobalConstants.isStudent());
                temp.addAll(pList);
            }

            // Copies the query result into the RealmList attached to the top tag.
            for (ArtUserEntity entity : temp) {
                userList.add(entity);
            }
            // Top tags get an id and a name but no type, unlike the server tags.
            tagEntity.realmSet$id(String.valueOf(cate.realmGet$type()));
            tagEntity.realmSet$tag_name(cate.realmGet$name());
            tagEntity.realmSet$users(userList);
            tagsTop.add(tagEntity);
            Log.i(mTAG, "顶部数据-----" + tagEntity.realmGet$tag_name() + ":" + tagEntity.realmGet$users().size());
        }

        // The top section uses teacherCates[0], whose name is empty.
        ArtContactsEntity topEntity = new ArtContactsEntity();
        topEntity.realmSet$catetory(teacherCates[0]);
        topEntity.realmSet$tags(tagsTop);
        artContactsList.add(topEntity);

        //设置checked的children数据项
        ArtContactsEntity schoolEntity = new ArtContactsEntity();
        // Each section pairs a teacherCates category with a list of server tags.
        RealmList<ArtTagEntity> schoolTags = new RealmList<>();
        ArtContactsEntity posEntity = new ArtContactsEntity();
        RealmList<ArtTagEntity> posTags = new RealmList<>();
        ArtContactsEntity specEntity = new ArtContactsEntity();
        RealmList<ArtTagEntity> specTags = new RealmList<>();
        ArtContactsEntity classEntity = new ArtContactsEntity();
        RealmList<ArtTagEntity> classTags = new RealmList<>();


        /**遍历tag，按照type分类加入列表*/
        if (result.tag != null && result.tag.size() > 0) {
            // Sorts server tags by string type "1" to "4" into the four lists, keeping response
            // order; tags of any other type are left out.
            for (int i = 0; i < result.tag.size(); i++) {
                ArtTagEntity tagEntity = result.tag.get(i);
                if ("1".equals(tagEntity.realmGet$type())) {
                    //校区
                    schoolTags.add(tagEntity);
                } else if ("2".equals(tagEntity.realmGet$type())) {
                    //职务
                    posTags.add(tagEntity);
                } else if ("3".equals(tagEntity.realmGet$type())) {
                    //专业
                    specTags.add(tagEntity);
                } else if ("4".equals(tagEntity.realmGet$type())) {
                    //班级
                    classTags.add(tagEntity);
                }
            }

        }
        //将消息通知放入到老师区的职务的首位置
        if (posTags != null && posTags.size() > 0) {
            // Only the first position tag named "教师" gets the notification user at index 0; if no
            // such tag exists, no section shows it.
            for (ArtTagEntity tagEntity : posTags) {
                if ("教师".equals(tagEntity.realmGet$tag_name())) {
                    tagEntity.realmGet$users().add(0, addUserXiaoXi());
                    break;
                }
            }
        }


        // teacherCates indexes 1 to 4 match the tag types 1 to 4 used in the sort above.
        schoolEntity.realmSet$catetory(teacherCates[1]);
        schoolEntity.realmSet$tags(schoolTags);
        posEntity.realmSet$catetory(teacherCates[2]);
        posEntity.realmSet$tags(posTags);

        specEntity.realmSet$catetory(teacherCates[3]);
        specEntity.realmSet$tags(specTags);

        classEntity.realmSet$catetory(teacherCates[4]);
        classEntity.realmSet$tags(classTags);
        // The order added here is the order passed to insertContacts.
        artContactsList.add(schoolEntity);
        artContactsList.add(posEntity);
        artContactsList.add(specEntity);
        artContactsList.add(classEntity);

        // Writes the whole section list in one call.
        ArtContactDB.getInstance().insertContacts(artContactsList);


    }

    /**
     * 写入管理老师通讯录
     *
     * @param result
     */
    private void writeManagerTeacherResult(ContactsResult result) {
        //清空缓存数据
        clearAllDatas();
        // Builds two tags: type 1 holds the managed students and type 2 holds teachers.
        for (ArtTagCatetory catetory : managerTeacherCates) {
            ArtTagEntity tag = new ArtTagEntity();
            tag.realmSet$type(String.valueOf(catetory.realmGet$type()));
            tag.realmSet$id(tag.realmGet$type());
            tag.realmSet$tag_name(catetory.realmGet$name());
            if (catetory.realmGet$type() == 1) {
                // With no mng_stu_contacts ids, the student tag is stored with no users.
                if (result.mng_stu_contacts != null && result.mng_stu_contacts.length > 0) {
                    RealmResults<ArtUserEntity> results = ArtContactDB.getInstance().fetchUsersByIds(result.mng_stu_contacts);
                    if (results != null) {
                        RealmList<ArtUserEntity> userList = new RealmList<>();
                        for (ArtUserEntity entity : results) {
                            userList.add(entity);
                        }
                        tag.realmSet$users(userList);
                    }
                }

            } else {
                tempUsers.clear();
                users.clear();
                //取出管理老师的老师联系人的全部数据
                List<ArtUserEntity> temp = getContactDB().fetchUsersOfTeacher();
                if (temp != null && temp.size() > 0) {
                    tempUsers.addAll(temp);
                    Log.i(mTAG, "原数据->" + tempUsers.size());
                }
                //去除非管理老师
                getExtraTeacher();

                // Adds the explicitly managed teachers, merging by id when users already has
                // role-based entries.
                if (result.mng_tea_contacts != null && result.mng_tea_contacts.length > 0) {
                    RealmResults<ArtUserEntity> results = ArtContactDB.getInstance().fetchUsersByIds(result.mng_tea_contacts);
                    if (results != null) {
                        if (users != null && users.size() > 0) {
                            deduplicationUsersData(results);
                        } else {
                            users.addAll(results);
                        }

                    }
                }

                // An empty teacher list leaves the tag without users.
                if (users != null && users.size() > 0) {
                    RealmList<ArtUserEntity> userList = new RealmList<>();
                    for (ArtUserEntity entity : users) {
                        userList.add(entity);
                    }
                    tag.realmSet$users(userList);
                }

            }
            // Both tags are collected and stored together after the loop.
            tags.add(tag);

        }
        // Stores the two manager teacher tags, students then teachers.
        getContactDB().insertTags(tags);
    }

    /**
     * 去重数据
     *
     * @param result
     */
    private void deduplicationUsersData(RealmResults<ArtUserEntity> result) {
        // Appends to users each result whose id is not already there. Example: users ids [a,b] and
        // results [b,c] give [a,b,c].
        List<ArtUserEntity> temp = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            boolean isExist = false;
            for (int j = 0; j < users.size(); j++) {
                // Linear scan on the id string; because users grows during the loop, an id
                // repeated inside the results is also added only once.
                if (result.get(i).realmGet$id().equals(users.get(j).realmGet$id())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                users.add(result.get(i));
            }
        }

    }

    /**
     * 学生登录后的管理老师的组列表
     *
     * @param result
     */
    private void writeStuLoginManagerTeacher(ContactsResult result) {
        //清空缓存数据
        clearAllDatas();
        if (result.stu_mng_tea != null && result.stu_mng_tea.length > 0) {
            // Resolves the manager teacher ids against stored users.
            RealmResults<ArtUserEntity> results = ArtContactDB.getInstance().fetchUsersByIds(result.stu_mng_tea);
            if (results != null) {
                users.addAll(results);
            }
        }
        // Type 3 matches the type passed to removeManagerTeacherContacts in getContacts when the
        // list is empty.
        ArtTagCatetory catetory = new ArtTagCatetory(3, "管理老师");
        ArtTagEntity tag = new ArtTagEntity();
        tag.realmSet$type(String.valueOf(catetory.realmGet$type()));
        tag.realmSet$id(tag.realmGet$type());
        tag.realmSet$tag_name(catetory.realmGet$name());
        if (users != null && users.size() > 0) {
            RealmList<ArtUserEntity> userList = new RealmList<>();
            for (ArtUserEntity entity : users) {
                userList.add(entity);
            }
            tag.realmSet$users(userList);
            Log.i(mTAG, "管理老师" + "-----" + tag.realmGet$tag_name() + ":" + userList.size());
        }
        // After clearAllDatas, this is the only tag in tags, so insertTags receives just the
        // manager teacher tag.
        tags.add(tag);
        getContactDB().insertTags(tags);
    }

    /**
     * Returns a new unsaved entity on each call, so every list holds its own copy; id "xiaoxi" and
     * type "11" mark it apart from real contacts.
     */
    private ArtUserEntity addUserXiaoXi() {
        ArtUserEntity xiaoxi = new ArtUserEntity();
        xiaoxi.realmSet$username("消息通知");
        xiaoxi.realmSet$realname("");
        xiaoxi.realmSet$sort_name("消息通知");
        xiaoxi.realmSet$id("xiaoxi");
        xiaoxi.realmSet$type("11");
        xiaoxi.realmSet$sex("");
        // Stores the resource name as text, not a resolved drawable id.
        xiaoxi.realmSet$icon("R.drawable.msg_icon");
        xiaoxi.realmSet$active("1");
        return xiaoxi;
    }


    /**
     * Resets the shared working lists; each list-building writer must call this first because the
     * singleton keeps their contents between responses.
     */
    private void clearAllDatas() {
        tags.clear();
        tempUsers.clear();
        users.clear();
    }


    /**
     * Callbacks for getContacts; onCompleted and onError are forwarded from the subscriber.
     */
    public interface ContactsManagerListener {
        void onSuccess();

        void onCompleted();

        void onError(Throwable throwable);
    }
}
