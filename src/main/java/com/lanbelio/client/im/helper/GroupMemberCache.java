/*
 * Keeps, per group id, the member profiles of an IM group and hands them to listeners. A full
 * fetch asks the messaging SDK for the group's member records and turns them into user ids. It
 * then resolves those ids through UserCache and stores the result. Requests for one group that
 * overlap share a single pending GroupAllMemberDataGet, held in a map until it ends. A request by
 * id list tries UserCache alone first and refreshes the whole group only when some id is missing
 * there. Both public request methods post to the main looper when called from another thread.
 */
package com.lanbelio.client.im.helper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupMemberCache {
    private String tag = getClass().getSimpleName();
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static GroupMemberCache groupMemberCache = null;
    /**
     * Pending full-member fetches keyed by group id. An entry lives from the first request until
     * its fetch finishes or aborts, so requests arriving meanwhile join it instead of starting
     * another SDK call.
     */
    private HashMap<String, GroupAllMemberDataGet> OnGetGroupMemberFromLocalListeners = new HashMap<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last successfully loaded member list per group id, written only when a full fetch succeeds.
     */
    private HashMap<String, List<ArtUserEntity>> members = new HashMap<>();

    private GroupMemberCache() {
    }

    public static GroupMemberCache getInstance() {
        if (groupMemberCache == null) {
            groupMemberCache = new GroupMemberCache();
        }
        return groupMemberCache;
    }

    /**
     * Returns what the last successful full fetch stored for the group, with no network call. An
     * unknown group gives a new empty list, and a known one gives the stored list itself.
     */
    public List<ArtUserEntity> getLocalMembers(String groupID) {
        List<ArtUserEntity> localMembers = members.get(groupID);
        if (localMembers == null) {
            return new ArrayList<>();
        }
        return localMembers;
    }

    /**
     * Off the main thread the request is posted to the main looper, so the listener is registered
     * there and only after this method returns.
     */
    public void getMembers(final String groupID, final OnGetGroupMemberListener onGetGroupMemberListener) {
        if (isMainThread()) {
            Log.v(tag, "getMembers1 mainThread " + groupID);
            getMembersInMainThread(groupID, onGetGroupMemberListener);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(tag, "getMembers1 handler " + groupID);
                    getMembersInMainThread(groupID, onGetGroupMemberListener);
                }
            });
        }
    }

    /**
     * Resolves just the given member ids, using the two-step lookup in the private overload.
     */
    public void getMembers(final String groupID, final List<String> ids, final OnGetGroupMemberListener onGetGroupMemberListener) {
        if (isMainThread()) {
            Log.v(tag, "getMembers2 mainThread " + groupID);
            getMembersInMainThread(groupID, ids, onGetGroupMemberListener);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(tag, "getMembers2 handler " + groupID);
                    getMembersInMainThread(groupID, ids, onGetGroupMemberListener);
                }
            });
        }
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Reuses the group's pending fetch if there is one; otherwise it creates and registers a new
     * one before adding the listener. Two calls in a row for the same group therefore share one
     * SDK request.
     */
    private void getMembersInMainThread(String groupID, OnGetGroupMemberListener onGetGroupMemberListener) {
        GroupAllMemberDataGet groupAllMemberDataGet = OnGetGroupMemberFromLocalListeners.get(groupID);
        Log.v(tag, "getMembersInMainThread1 " + groupAllMemberDataGet);
        if (groupAllMemberDataGet == null) {
            groupAllMemberDataGet = new GroupAllMemberDataGet(groupID);
            OnGetGroupMemberFromLocalListeners.put(groupID, groupAllMemberDataGet);
        }
        groupAllMemberDataGet.addOnDataFinishListener(onGetGroupMemberListener);
    }

    private void getMembersInMainThread(final String groupID, final List<String> ids, final OnGetGroupMemberListener onGetGroupMemberListener) {
        // Adapts the caller's group listener to the UserCache listener type, forwarding both the
        // result and the failure.
        final UserCache.OnGetUserListener userListener = new UserCache.OnGetUserListener() {
            @Override
            public void OnGetGroupMember(List<ArtUserEntity> members) {
                onGetGroupMemberListener.OnGetGroupMember(members);
            }

            @Override
            public void OnDataFailed() {
                onGetGroupMemberListener.OnDataFailed();
            }
        };
        // If every id is already cached, UserCache answers from memory; for example ids [5, 7]
        // with both cached call back with their two profiles. An empty id list counts as included,
        // and UserCache ignores an empty list, so the listener is then not called.
        if (UserCache.getInstance().isInclude(ids)) {
            Log.v(tag, "getMembersInMainThread2 include " + ids.size());
            UserCache.getInstance().getUser(ids, userListener);
        } else {
            Log.v(tag, "getMembersInMainThread2 not include need refresh group members " + ids.size());
            // Otherwise the whole group is refreshed first, which loads every member's profile
            // into UserCache, and then the ids are asked for again. An id still missing after that
            // is fetched from the server by UserCache. The refreshed list itself is not used here.
            getMembers(groupID, new OnGetGroupMemberListener() {
                @Override
                public void OnGetGroupMember(List<ArtUserEntity> artUserEntities) {
                    UserCache.getInstance().getUser(ids, userListener);
                }

                @Override
                public void OnDataFailed() {
                    onGetGroupMemberListener.OnDataFailed();
                }
            });
        }
    }

    /**
     * One shared full fetch for a group: it gets the SDK member list, resolves profiles through
     * UserCache, finishes with those profiles and stores them in the members map.
     */
    class GroupAllMemberDataGet extends DataGet<List<ArtUserEntity>> {
        private String groupID;

        public GroupAllMemberDataGet(String groupID) {
            this.groupID = groupID;
        }

        public void addOnDataFinishListener(OnDataFinishListener onDataFinishListener) {
            super.add(onDataFinishListener);
        }

        @Override
        protected void getData() {
            getGroupMembersFromSDK(groupID);
        }

        @Override
        protected void onAbort() {
            // Both ending paths drop the map entry, so the next request for this group starts a
            // fresh fetch instead of joining a finished one.
            OnGetGroupMemberFromLocalListeners.remove(groupID);
        }

        @Override
        protected void onFinish() {
            OnGetGroupMemberFromLocalListeners.remove(groupID);
        }

        private void getGroupMembersFromSDK(final String groupID) {
            Log.v(tag, "GroupAllMemberDataGet getGroupMembersFromSDK " + groupID);
            GroupHelper.getGroupMembers(groupID, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                @Override
                public void onError(int i, String s) {
                    // An SDK error aborts the shared fetch, so nothing is stored and
                    // getLocalMembers keeps returning the previous list for the group.
                    Log.v(tag, "GroupAllMemberDataGet onError getGroupMembersFromSDK " + i + " " + s);
                    abortGet();
                }

                @Override
                public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                    Log.v(tag, "GroupAllMemberDataGet onSuccess getGroupMembersFromSDK " + timGroupMemberInfos.size());
                    // Only the user ids are taken from the SDK records; profile data comes from
                    // UserCache, which may call the server for ids it lacks.
                    List<String> ids = new ArrayList<>();
                    for (TIMGroupMemberInfo timGroupMemberInfo : timGroupMemberInfos) {
                        ids.add(timGroupMemberInfo.getUser());
                    }
                    getGroupMembersFromUserCache(ids);
                }
            });
        }

        private void getGroupMembersFromUserCache(List<String> ids) {
            Log.v(tag, "GroupAllMemberDataGet getGroupMembersFromUserCache " + ids.size());
            UserCache.getInstance().getUser(ids, new UserCache.OnGetUserListener() {
                @Override
                public void OnGetGroupMember(List<ArtUserEntity> members) {
                    Log.v(tag, "GroupAllMemberDataGet OnGetGroupMember getGroupMembersFromUserCache " + members.size());
                    // Listeners are answered first and the list is stored after, replacing any
                    // earlier list for the group.
                    finish(members);
                    GroupMemberCache.this.members.remove(groupID);
                    GroupMemberCache.this.members.put(groupID, members);
                }

                @Override
                public void OnDataFailed() {
                    Log.v(tag, "GroupAllMemberDataGet OnDataFailed getGroupMembersFromUserCache ");
                    abortGet();
                }
            });
        }
    }

    /**
     * Adapter that turns the generic finish callback into OnGetGroupMember, the method callers
     * implement along with OnDataFailed.
     */
    public static abstract class OnGetGroupMemberListener extends DataGet.OnDataFinishListener<List<ArtUserEntity>> {
        @Override
        public void OnDataFinish(List<ArtUserEntity> artUserEntities) {
            OnGetGroupMember(artUserEntities);
        }

        public abstract void OnGetGroupMember(List<ArtUserEntity> members);
    }
}
