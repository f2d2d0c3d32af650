/*
 * Keeps an in-memory cache of group entities keyed by IM group id, plus per-id no-disturb,
 * pinned-conversation and group-entry-password records that are loaded from their databases when
 * the singleton is first built. The group-cache methods check the current thread and re-post their
 * work to the main looper, so the group map and the pending-fetch maps are changed on the main
 * thread. A lookup for an uncached group fetches the entity from the server API and then overlays
 * the IM SDK's group details on it. A refresh of a cached group only overlays the SDK details.
 * Pending fetches sit in two maps, one for plain lookups and one for refreshes, so repeat requests
 * for the same group join the fetch already running. SDK membership and info-change events only
 * touch groups that are already cached.
 */
package com.lanbelio.client.im.helper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.GroupInfoResult;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.im.bean.ConversationTop;
import com.lanbelio.client.im.bean.GroupIntoPassword;
import com.lanbelio.client.im.bean.NoDisturb;
import com.lanbelio.client.im.db.ConversationTopDB;
import com.lanbelio.client.im.db.GroupIntoPasswordDB;
import com.lanbelio.client.im.db.NoDisturbDB;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupInfoCache {


    private String tag = getClass().getSimpleName();

    /**
     * Cached group entities keyed by im_group_id. Whether a key is present decides between
     * answering from the cache and starting a fetch.
     */
    private HashMap<String, ArtGroupEntity> groupsHT = new HashMap<>();
    /**
     * Pending cache-first fetches per group id. An entry lives from the first request until
     * onFinish or onAbort removes it, and later callers for the same id attach their listeners to
     * it.
     */
    private HashMap<String, GroupInfoDataGet> OnGetGroupInfoListeners = new HashMap<>();
    /**
     * Pending refresh and forced fetches per group id, kept apart from plain lookups so that a
     * refresh never joins a cache-first fetch.
     */
    private HashMap<String, GroupInfoDataGet> OnGetGroupInfoListenersByRefresh = new HashMap<>();

    /**
     * Bound to the main looper so that work posted from background threads runs on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private List<String> noDisturbL = new ArrayList<>();
    private HashMap<String, ConversationTop> conversationTopHM = new HashMap<>();
    private HashMap<String, GroupIntoPassword> groupIntoPasswordHM = new HashMap<>();

    /**
     * Lazily created on the first getInstance call. The constructor's database reads run on
     * whichever thread makes that call.
     */
    private static GroupInfoCache groupInfoCache;

    private GroupInfoCache() {
        initDBCache();
    }

    public static GroupInfoCache getInstance() {
        if (groupInfoCache == null)
            groupInfoCache = new GroupInfoCache();
        return groupInfoCache;
    }

    /**
     * A null list is ignored. Off the main thread the puts happen only when the posted Runnable
     * runs, so a getLocalGroupInfo issued right after this call may not see the new groups yet.
     */
    public void addGroupInfo(final List<ArtGroupEntity> groups) {
        if (groups == null)
            return;
        if (isMainThread()) {
            Log.v(tag, "addGroupInfo mainThread " + groups.size());
            addGroupInfoInMainThread(groups);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(tag, "addGroupInfo handler " + groups.size());
                    addGroupInfoInMainThread(groups);
                }
            });
        }

    }

    /**
     * Swaps in the given entity for its id, but only while the cache holds at least one group.
     * With an empty cache the call does nothing. The background-thread branch repeats the same
     * logic inside a posted Runnable.
     */
    public void updateSingleGroupInfo(final ArtGroupEntity group) {
        if (group == null)
            return;
        if (isMainThread()) {
            if (groupsHT != null && groupsHT.size() > 0) {
                Iterator<Map.Entry<String, ArtGroupEntity>> map = groupsHT.entrySet().iterator();
                while (map.hasNext()) {
                    Map.Entry<String, ArtGroupEntity> entry = map.next();
                    // Drops any existing entry with the same id before the put below, so that
                    // entry is replaced rather than duplicated.
                    if (group.realmGet$im_group_id().equals(entry.getKey())) {
                        map.remove();
                        break;
                    }
                }
                groupsHT.put(group.realmGet$im_group_id(), group);
            }else {
                return;
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (groupsHT != null && groupsHT.size() > 0) {
                        Iterator<Map.Entry<String, ArtGroupEntity>> map = groupsHT.entrySet().iterator();
                        while (map.hasNext()) {
                            Map.Entry<String, ArtGroupEntity> entry = map.next();
                            if (group.realmGet$im_group_id().equals(entry.getKey())) {
                                map.remove();
                                break;
                            }
                        }
                        groupsHT.put(group.realmGet$im_group_id(), group);
                    }else {
                        return;
                    }
                }
            });
        }
    }

    private void addGroupInfoInMainThread(List<ArtGroupEntity> groups) {
        for (ArtGroupEntity groupEntity : groups) {
            // Entries with the same id overwrite each other, so the last one in the list wins.
            groupsHT.put(groupEntity.realmGet$im_group_id(), groupEntity);
            Log.v(tag, "addGroupInfoInMainThread " + groupEntity.realmGet$im_group_id() + "  " + groupEntity.realmGet$name() + "  " + groupEntity.realmGet$total());
        }
    }

    public void memberJoin(final String groupID) {
        if (isMainThread()) {
            Log.v(tag, "memberJoin mainThread " + groupID);
            memberJoinMainThread(groupID);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(tag, "memberJoin handler " + groupID);
                    memberJoinMainThread(groupID);
                }
            });
        }

    }

    /**
     * Only a group that is already cached is refreshed. The listener is left empty because
     * onFinish writes the refreshed entity back into groupsHT.
     */
    private void memberJoinMainThread(String groupID) {
        if (groupsHT.containsKey(groupID)) {
            Log.v(tag, "memberJoin for " + groupID);
            refreshGroupInfo(groupID, new OnGetGroupInfoListener() {
                @Override
                public void OnGetGroupInfo(ArtGroupEntity groupInfo) {

                }
            });
        }
    }

    public void memberQuit(final String groupID) {
        if (isMainThread()) {
            Log.v(tag, "memberQuit mainThread " + groupID);
            memberQuitMainThread(groupID);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(tag, "memberQuit handler " + groupID);
                    memberQuitMainThread(groupID);
                }
            });
        }

    }

    /**
     * Mirrors memberJoinMainThread: a group that is not cached is ignored, and the result lands in
     * the cache through onFinish.
     */
    private void memberQuitMainThread(String groupID) {
        if (groupsHT.containsKey(groupID)) {
            Log.v(tag, "memberQuit for " + groupID);
            refreshGroupInfo(groupID, new OnGetGroupInfoListener() {
                @Override
                public void OnGetGroupInfo(ArtGroupEntity groupInfo) {

                }
            });
        }
    }

    public void GroupInfoChange(final String groupID, final TIMGroupDetailInfo info) {
        if (isMainThread()) {
            Log.v(tag, "GroupInfoChange mainThread " + groupID);
            GroupInfoChangeMainThread(groupID, info);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(tag, "GroupInfoChange handler " + groupID);
                    GroupInfoChangeMainThread(groupID, info);
                }
            });
        }

    }

    /**
     * Applies the pushed SDK details to the cached entity in place, with no network call. A group
     * that is not cached, or a null info, is skipped.
     */
    private void GroupInfoChangeMainThread(String groupID, TIMGroupDetailInfo info) {
        if (groupsHT.containsKey(groupID)) {
            Log.v(tag, "GroupInfoChange for " + groupID);
            ArtGroupEntity groupEntity = groupsHT.get(groupID);
            if (groupEntity != null && info != null)
                resetGroupInfo(groupEntity, info);
        }
    }

    /**
     * Reads the map directly without posting to the main thread, and returns null for a group that
     * is not cached.
     */
    public ArtGroupEntity getLocalGroupInfo(String groupID) {
        return groupsHT.get(groupID);
    }

    /**
     * One fetch for one group id. Listeners attached through addOnDataFinishListener share its
     * single result.
     */
    public class GroupInfoDataGet extends DataGet<ArtGroupEntity> {

        private String groupID;
        /**
         * Chooses which pending-fetch map this instance is removed from once it ends.
         */
        private boolean refreshFromSdk;
        private boolean isNeedGetFromServer;
        /**
         * The entity that the SDK details are written onto. It comes from the cache, or from the
         * API result when isNeedGetFromServer is set.
         */
        private ArtGroupEntity groupInfoVo;

        public GroupInfoDataGet(String groupID) {
            this.groupID = groupID;
        }

        public void addOnDataFinishListener(OnGetGroupInfoListener onGetGroupInfoListener) {
            super.add(onGetGroupInfoListener);
        }

        public void setRefreshFromSdk(boolean refreshFromSdk) {
            this.refreshFromSdk = refreshFromSdk;
        }

        public void setIsNeedGetFromServer(boolean isNeedGetFromServer) {
            this.isNeedGetFromServer = isNeedGetFromServer;
        }

        public void setGroupInfoVo(ArtGroupEntity groupInfoVo) {
            this.groupInfoVo = groupInfoVo;
        }

        /**
         * Uncached groups go to the API first. Cached groups skip it and go straight to the SDK
         * overlay on the cached entity.
         */
        @Override protected void getData() {
            if (isNeedGetFromServer)
                getGroupInfoFromApi(groupID);
            else
                getGroupInfoFromSDK();
        }

        /**
         * Removes this fetch from its pending map, so the next request for the id starts a new
         * fetch. The cache is left unchanged.
         */
        @Override protected void onAbort() {
            if (refreshFromSdk) {
                OnGetGroupInfoListenersByRefresh.remove(groupID);
                Log.v(tag, "onAbort  Sdk" + groupID);
            } else {
                OnGetGroupInfoListeners.remove(groupID);
                Log.v(tag, "onAbort local " + groupID);
            }
        }

        /**
         * Frees the pending slot and then stores the fetched entity, replacing any cached one. For
         * a cached group this is the same object that was already updated in place.
         */
        @Override protected void onFinish() {
            if (refreshFromSdk) {
                OnGetGroupInfoListenersByRefresh.remove(groupID);
                Log.v(tag, "onFinish  Sdk" + groupID);
            } else {
                OnGetGroupInfoListeners.remove(groupID);
                Log.v(tag, "onFinish local " + groupID);
            }
            groupsHT.put(groupID, groupInfoVo);

        }

        /**
         * The request runs on the io scheduler and its callbacks run on the main thread, so the
         * map writes that follow stay on the main thread.
         */
        private void getGroupInfoFromApi(final String groupID) {
            Log.v(tag, "getGroupInfoFromApi " + groupID);
            Api.getInstance().getGroupInfo(groupID).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GroupInfoResult>() {
                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable throwable) {
                    abortGet();
                    throwable.printStackTrace();
                }

                @Override public void onNext(GroupInfoResult result) {
                    // Status 0 counts as success. The API entity is then passed through the SDK
                    // step so that it carries the SDK's name, owner and member count before it is
                    // cached. Any other status aborts the fetch.
                    if (result.status == 0) {
                        groupInfoVo = result.group;
                        getGroupInfoFromSDK();
                    } else
                        abortGet();
                }
            });
        }

        private void getGroupInfoFromSDK() {
            Log.v(tag, "getGroupInfoFromSDK " + groupID);
            // Only the first element of the returned detail list is used, because the request is
            // for a single group id.
            GroupHelper.getGroupDetail(groupID, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                @Override public void onError(int i, String s) {
                    Log.v(tag, "onError getGroupInfoFromSDK " + i + "  " + s);
                    abortGet();
                }

                @Override public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                    Log.v(tag, "onSuccess getGroupInfoFromSDK ");
                    TIMGroupDetailInfo info = timGroupDetailInfos.get(0);
                    // Mutates groupInfoVo in place, so for a cached group the object already held
                    // in groupsHT changes before finish is called.
                    resetGroupInfo(groupInfoVo, info);
                    finish(groupInfoVo);
                }
            });
        }
    }

    public void GroupAdd(final String groupID) {
        if (isMainThread()) {
            Log.v(tag, "GroupAdd mainThread " + groupID);
            GroupAddMainThread(groupID);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(tag, "GroupAdd handler " + groupID);
                    GroupAddMainThread(groupID);
                }
            });
        }

    }

    /**
     * Used when the SDK reports that a group was added. It always goes to the server, even for a
     * group that is already cached, through the refresh map.
     */
    private void GroupAddMainThread(String groupID) {
        Log.v(tag, "GroupAdd for " + groupID);
        getGroupInfoInMainThreadForceRefresh(groupID, new OnGetGroupInfoListener() {
            @Override
            public void OnGetGroupInfo(ArtGroupEntity groupInfo) {

            }
        });
    }

    /**
     * Cache-first lookup. On the main thread with a cached group, the listener is called
     * synchronously before this method returns.
     */
    public void getGroupInfo(final String groupID, final OnGetGroupInfoListener onGetGroupInfoListener) {
        if (isMainThread()) {
            Log.v(tag, "getGroupInfo mainThread  local " + groupID);
            getGroupInfoInMainThread(groupID, onGetGroupInfoListener, false);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(tag, "getGroupInfo handler local " + groupID);
                    getGroupInfoInMainThread(groupID, onGetGroupInfoListener, false);
                }
            });
        }

    }

    /**
     * Always starts or joins a fetch, even for a cached group. A cached group is only overlaid
     * with SDK details, with no API call.
     */
    public void refreshGroupInfo(final String groupID, final OnGetGroupInfoListener onGetGroupInfoListener) {
        if (isMainThread()) {
            Log.v(tag, "getGroupInfo mainThread sdk " + groupID);
            getGroupInfoInMainThread(groupID, onGetGroupInfoListener, true);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(tag, "getGroupInfo handler sdk " + groupID);
                    getGroupInfoInMainThread(groupID, onGetGroupInfoListener, true);
                }
            });
        }
    }

    /**
     * For example, refresh=false on a cached id calls back at once. refresh=true on a cached id
     * creates a fetch with isNeedGetFromServer false, so only the SDK is called. An uncached id
     * gets the API call followed by the SDK call in either mode.
     */
    private void getGroupInfoInMainThread(final String groupID, final OnGetGroupInfoListener onGetGroupInfoListener, final boolean refresh) {
        if (!refresh && groupsHT.containsKey(groupID))
            onGetGroupInfoListener.OnGetGroupInfo(groupsHT.get(groupID));
        else {
            GroupInfoDataGet groupInfoDataGet;
            if (refresh)
                groupInfoDataGet = OnGetGroupInfoListenersByRefresh.get(groupID);
            else
                groupInfoDataGet = OnGetGroupInfoListeners.get(groupID);
            Log.v(tag, "getGroupInfoInMainThread " + groupInfoDataGet);
            // No pending fetch exists for this id and mode, so one is created and registered
            // before the listener is attached. Otherwise the listener joins the fetch already
            // running.
            if (groupInfoDataGet == null) {
                groupInfoDataGet = new GroupInfoDataGet(groupID);
                groupInfoDataGet.setRefreshFromSdk(refresh);
                if (groupsHT.containsKey(groupID)) {
                    groupInfoDataGet.setGroupInfoVo(groupsHT.get(groupID));
                    groupInfoDataGet.setIsNeedGetFromServer(false);
                    Log.v(tag, "cached ");
                } else {
                    groupInfoDataGet.setIsNeedGetFromServer(true);
                    Log.v(tag, "no cache ");
                }
                if (refresh)
                    OnGetGroupInfoListenersByRefresh.put(groupID, groupInfoDataGet);
                else
                    OnGetGroupInfoListeners.put(groupID, groupInfoDataGet);
                groupInfoDataGet.addOnDataFinishListener(onGetGroupInfoListener);
            } else {
                groupInfoDataGet.addOnDataFinishListener(onGetGroupInfoListener);
            }

        }
    }

    /**
     * Sets isNeedGetFromServer regardless of the cache. It shares the refresh map with
     * refreshGroupInfo, so if a refresh is already pending for the id, this listener joins it
     * whichever path that fetch takes.
     */
    private void getGroupInfoInMainThreadForceRefresh(final String groupID, final OnGetGroupInfoListener onGetGroupInfoListener) {

        GroupInfoDataGet groupInfoDataGet = OnGetGroupInfoListenersByRefresh.get(groupID);
        Log.v(tag, "getGroupInfoInMainThreadForceRefresh " + groupInfoDataGet);
        if (groupInfoDataGet == null) {
            groupInfoDataGet = new GroupInfoDataGet(groupID);
            groupInfoDataGet.setRefreshFromSdk(true);
            groupInfoDataGet.setIsNeedGetFromServer(true);
            OnGetGroupInfoListenersByRefresh.put(groupID, groupInfoDataGet);
            groupInfoDataGet.addOnDataFinishListener(onGetGroupInfoListener);

        } else {
            groupInfoDataGet.addOnDataFinishListener(onGetGroupInfoListener);
        }

    }

    /**
     * Adapts the generic DataGet finish callback to a group-specific method, so callers implement
     * only OnGetGroupInfo.
     */
    public static abstract class OnGetGroupInfoListener extends DataGet.OnDataFinishListener<ArtGroupEntity> {

        @Override public void OnDataFinish(ArtGroupEntity groupInfoVo) {
            OnGetGroupInfo(groupInfoVo);
        }

        public abstract void OnGetGroupInfo(ArtGroupEntity groupInfo);
    }

    /**
     * 本地缓存更新
     *
     * @param groupInfoVo 本地缓存
     * @param info        更新数据
     */
    private void resetGroupInfo(ArtGroupEntity groupInfoVo, TIMGroupDetailInfo info) {
        // The member count is written both as a number and as a string total. For example, a
        // member count of 25 becomes memberNum 25 and total "25".
        groupInfoVo.realmSet$name(info.getGroupName());
        groupInfoVo.introduction = info.getGroupIntroduction();
        groupInfoVo.notification = info.getGroupNotification();
        groupInfoVo.memberNum = info.getMemberNum();
        groupInfoVo.realmSet$owner_account(info.getGroupOwner());
        groupInfoVo.realmSet$total(Long.toString(info.getMemberNum()));
    }

    private boolean isMainThread() {
        // Compares the main looper's thread with the current thread to decide between running
        // inline and posting.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Null results from any of the databases are skipped. The groups are loaded last through
     * addGroupInfo, so when the singleton is built off the main thread they are posted and appear
     * in the cache later.
     */
    private void initDBCache() {
        List<NoDisturb> noDisturbs = NoDisturbDB.getInstance().fetchNoDisturbDBs();
        if (noDisturbs != null) {
            for (NoDisturb noDisturb : noDisturbs)
                noDisturbL.add(noDisturb.realmGet$id());
        }
        List<ConversationTop> conversationTops = ConversationTopDB.getInstance().fetchConversationTops();
        if (conversationTops != null) {
            for (ConversationTop ctw : conversationTops)
                conversationTopHM.put(ctw.realmGet$id(), ctw);
        }
        List<GroupIntoPassword> groupIntoPasswords = GroupIntoPasswordDB.getInstance().fetchGroupIntoPasswords();
        if (groupIntoPasswords != null) {
            for (GroupIntoPassword groupIntoPassword : groupIntoPasswords)
                groupIntoPasswordHM.put(groupIntoPassword.realmGet$id(), groupIntoPassword);
        }
        List<ArtGroupEntity> groups = ArtContactDB.getInstance().fetchGroups();
        addGroupInfo(groups);
    }

    /**
     * The database row is deleted first on every call. Setting true then inserts exactly one fresh
     * row. The list checks for duplicates before adding. This runs on the caller's thread with no
     * posting.
     */
    public void setNoDisturb(String groupID, boolean isNoDisturb) {
        NoDisturbDB.getInstance().deleteNoDisturbDB(groupID);
        if (isNoDisturb) {
            if (!noDisturbL.contains(groupID))
                noDisturbL.add(groupID);
            NoDisturbDB.getInstance().insertNoDisturbDB(new NoDisturb(groupID));
        } else
            noDisturbL.remove(groupID);
    }

    public boolean isNoDisturb(String groupID) {
        return noDisturbL.contains(groupID);
    }

    /**
     * Pinning replaces the stored record with a new one stamped with the current time. The
     * returned time is the current time even when unpinning.
     */
    public long setConversationTop(String id, boolean isTop) {
        long time = System.currentTimeMillis();
        ConversationTopDB.getInstance().deleteConversationTop(id);
        if (isTop) {
            ConversationTop conversationTop = new ConversationTop(id, time);
            conversationTopHM.put(id, conversationTop);
            ConversationTopDB.getInstance().insertConversationTop(conversationTop);
        } else
            conversationTopHM.remove(id);
        return time;
    }

    public ConversationTop getConversationTop(String id) {
        return conversationTopHM.get(id);
    }

    /**
     * When isPw is true the password is stored as given, replacing any earlier record. When it is
     * false the password argument is ignored and the record is removed from both the map and the
     * database.
     */
    public void setGroupIntoPassword(String id, String password, boolean isPw) {
        GroupIntoPasswordDB.getInstance().deleteGroupIntoPassword(id);
        if (isPw) {
            GroupIntoPassword groupIntoPassword = new GroupIntoPassword(id, password);
            groupIntoPasswordHM.put(id, groupIntoPassword);
            GroupIntoPasswordDB.getInstance().insertGroupIntoPassword(groupIntoPassword);
        } else
            groupIntoPasswordHM.remove(id);
    }

    /**
     * Returns null when no password record exists for the id.
     */
    public GroupIntoPassword getGroupIntoPassword(String id) {
        return groupIntoPasswordHM.get(id);
    }
}
