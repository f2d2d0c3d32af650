// Stand-in for the IM SDK's group manager over the service's groups, kept in memory: name,
// introduction, notice, owner, members, each member's receive option and mute time. Every
// change puts a tip (or, for a dismissal, a system notice) in the group's conversation when the
// signed-in user is or was a member, and answers on the main looper. Errors: 10010 no such group,
// 10007 not a member, 10017 muted. The host side at the end is what the server does through the
// service: make groups, add and remove members, mute them.
package com.tencent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {
    private static final TIMGroupManager sInstance = new TIMGroupManager();

    private final Map<String, TIMGroupDetailInfo> mGroups = new HashMap<>();

    public static TIMGroupManager getInstance() {
        return sInstance;
    }

    private static String self() {
        return TIMManager.getInstance().getLoginUser();
    }

    private int check(String groupId, String user) {
        TIMGroupDetailInfo group = mGroups.get(groupId);
        return group == null ? 10010 : group.mMembers.containsKey(user) ? 0 : 10007;
    }

    int checkSend(String groupId, String user) {
        int code = check(groupId, user);
        return code != 0 ? code : mGroups.get(groupId).mMembers.get(user).mSilenceSeconds > TIMManager.now() ? 10017 : 0;
    }

    private static void answer(TIMCallBack cb, int code) {
        if (cb != null) TIMManager.post(() -> {
            if (code == 0) {
                cb.onSuccess();
            } else {
                cb.onError(code, "group call failed");
            }
        });
    }

    private static <T> void answer(TIMValueCallBack<T> cb, int code, T value) {
        TIMManager.post(() -> {
            if (code == 0) {
                cb.onSuccess(value);
            } else {
                cb.onError(code, "group call failed");
            }
        });
    }

    /** Puts elem in the group's conversation here when the signed-in user is or was a member. */
    private void notice(TIMGroupDetailInfo group, boolean wasMember, String opUser, TIMElem elem) {
        if (wasMember || group.mMembers.containsKey(self())) {
            TIMMessage msg = new TIMMessage();
            msg.addElement(elem);
            TIMManager.getInstance().deliver(TIMConversationType.Group, group.mGroupId, opUser, msg);
        }
    }

    private void tip(TIMGroupDetailInfo group, boolean wasMember, String opUser, TIMGroupTipsType type,
                     List<String> users) {
        notice(group, wasMember, opUser, new TIMGroupTipsElem(type, group.mGroupId, opUser, users,
                Collections.<TIMGroupTipsElemMemberInfo>emptyList()));
    }

    public void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        List<TIMGroupDetailInfo> infos = new ArrayList<>();
        for (String id : groupIds) {
            if (!mGroups.containsKey(id)) {
                answer(cb, 10010, null);
                return;
            }
            infos.add(mGroups.get(id));
        }
        answer(cb, 0, infos);
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        int code = check(groupId, self());
        answer(cb, code, code == 0 ? new ArrayList<TIMGroupMemberInfo>(mGroups.get(groupId).mMembers.values())
                : null);
    }

    public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> cb) {
        int code = check(groupId, self());
        answer(cb, code, code == 0 ? mGroups.get(groupId).mMembers.get(self()) : null);
    }

    public void modifyGroupName(String groupId, String name, TIMCallBack cb) {
        modify(groupId, cb, group -> group.mName = name);
    }

    public void modifyGroupIntroduction(String groupId, String introduction, TIMCallBack cb) {
        modify(groupId, cb, group -> group.mIntroduction = introduction);
    }

    public void modifyGroupNotification(String groupId, String notification, TIMCallBack cb) {
        modify(groupId, cb, group -> group.mNotification = notification);
    }

    /** Hands the group to another member. */
    public void modifyGroupOwner(String groupId, String identifier, TIMCallBack cb) {
        int code = check(groupId, self());
        if (code == 0 && check(groupId, identifier) != 0) {
            answer(cb, 10007);
            return;
        }
        modify(groupId, cb, group -> group.mOwner = identifier);
    }

    private interface Change {
        void apply(TIMGroupDetailInfo group);
    }

    private void modify(String groupId, TIMCallBack cb, Change change) {
        int code = check(groupId, self());
        if (code == 0) {
            TIMGroupDetailInfo group = mGroups.get(groupId);
            change.apply(group);
            tip(group, false, self(), TIMGroupTipsType.ModifyGroupInfo, Collections.<String>emptyList());
        }
        answer(cb, code);
    }

    public void modifyReceiveMessageOpt(String groupId, TIMGroupReceiveMessageOpt opt, TIMCallBack cb) {
        int code = check(groupId, self());
        if (code == 0) mGroups.get(groupId).mMembers.get(self()).mRecvOpt = opt;
        answer(cb, code);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        int code = check(groupId, self());
        if (code == 0) {
            TIMGroupDetailInfo group = mGroups.get(groupId);
            group.mMembers.remove(self());
            tip(group, true, self(), TIMGroupTipsType.Quit, Collections.singletonList(self()));
        }
        answer(cb, code);
    }

    /** Dismisses the group. */
    public void deleteGroup(String groupId, TIMCallBack cb) {
        TIMGroupDetailInfo group = mGroups.remove(groupId);
        if (group != null) {
            notice(group, false, group.mOwner, new TIMGroupSystemElem(TIMGroupSystemElemType.Delete, groupId));
        }
        answer(cb, group == null ? 10010 : 0);
    }

    /** Sends a request to join; the owner decides on it elsewhere, so membership stays as it is. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        answer(cb, mGroups.containsKey(groupId) ? 0 : 10010);
    }

    // ---- host side: what the server does through the service ----

    /** The service's record of the group, null when there is none. */
    public TIMGroupDetailInfo getGroup(String groupId) {
        return mGroups.get(groupId);
    }

    public void createGroup(String groupId, String name, String owner, List<String> members) {
        mGroups.put(groupId, new TIMGroupDetailInfo(groupId, name, owner));
        List<String> all = new ArrayList<>(members);
        if (!all.contains(owner)) all.add(0, owner);
        addMembers(groupId, all);
    }

    public void addMembers(String groupId, List<String> users) {
        TIMGroupDetailInfo group = mGroups.get(groupId);
        boolean wasMember = group.mMembers.containsKey(self());
        for (String user : users) {
            group.mMembers.putIfAbsent(user, new TIMGroupSelfInfo(user));
        }
        tip(group, wasMember, group.mOwner, TIMGroupTipsType.Join, users);
    }

    public void removeMembers(String groupId, List<String> users) {
        TIMGroupDetailInfo group = mGroups.get(groupId);
        boolean wasMember = group.mMembers.containsKey(self());
        group.mMembers.keySet().removeAll(users);
        tip(group, wasMember, group.mOwner, TIMGroupTipsType.Kick, users);
    }

    /** Mutes user in the group for seconds from now; 0 lifts it. */
    public void setMemberSilence(String groupId, String user, long seconds) {
        TIMGroupDetailInfo group = mGroups.get(groupId);
        group.mMembers.get(user).mSilenceSeconds = seconds > 0 ? TIMManager.now() + seconds : 0;
        notice(group, false, group.mOwner, new TIMGroupTipsElem(TIMGroupTipsType.ModifyMemberInfo, groupId,
                group.mOwner, Collections.singletonList(user),
                Collections.singletonList(new TIMGroupTipsElemMemberInfo(user, seconds))));
    }
}
