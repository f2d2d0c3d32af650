/*
 * Registers itself with the IM SDK as a message listener and scans every element of every new
 * message: group tips go to onTips, and a group system element of subtype Delete is reported
 * through onGroupDelete. onTips decides by whether the signed-in user is among the tip's users.
 * For members joining and for changed details it first asks the SDK for member records or group
 * details, and reports from that asynchronous callback. init has to run before any tips arrive,
 * and a listener has to be set, since with none the messages are skipped.
 */
package com.talvirio.tencentyun.event;

import com.tencent.TIMElem;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns the group tips and system notices that the IM SDK puts into group conversations into
 * group events for one listener: the user joined or left a group, members joined or left, a
 * group's details changed, or the group was dismissed.
 */
public class GroupEvent implements TIMMessageListener {

    /**
     * Built eagerly with the class; the private constructor keeps this the only instance.
     */
    private static GroupEvent instance = new GroupEvent();

    /**
     * The single receiver of all events; setting another replaces it, and null makes onNewMessages
     * skip every message.
     */
    private OnGroupEventListener listener;

    private GroupEvent() {
    }

    public static GroupEvent getInstance() {
        return instance;
    }

    /**
     * Safe to call on every login: the SDK listener is removed before it is added again.
     */
    public void init() {
        TIMManager.getInstance().removeMessageListener(this);
        TIMManager.getInstance().addMessageListener(this);
    }

    public void setOnGroupEventListener(OnGroupEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // Checked once per batch, so tips that arrive while no listener is set are dropped, not
        // held back for later.
        if (listener == null) {
            return false;
        }
        for (TIMMessage message : list) {
            // Every element is read, so one message carrying several tips yields several events,
            // in element order.
            for (int i = 0; i < message.getElementCount(); i++) {
                TIMElem elem = message.getElement(i);
                if (elem instanceof TIMGroupTipsElem) {
                    onTips((TIMGroupTipsElem) elem);
                } else if (elem instanceof TIMGroupSystemElem) {
                    // Other system subtypes are ignored.
                    if (((TIMGroupSystemElem) elem).getSubtype() == TIMGroupSystemElemType.Delete) {
                        listener.onGroupDelete(((TIMGroupSystemElem) elem).getGroupId());
                    }
                }
            }
        }
        // False leaves the messages to the SDK's other listeners, such as MessageEvent.
        return false;
    }

    private void onTips(TIMGroupTipsElem elem) {
        final String groupId = elem.getGroupId();
        final List<String> users = elem.getUserList();
        // True when the login user is anywhere in the list: a Join tip naming [me, bob] reports
        // only onGroupAdd, and no member join for bob.
        boolean isSelf = users.contains(TIMManager.getInstance().getLoginUser());
        switch (elem.getTipsType()) {
            case Join:
                if (isSelf) {
                    listener.onGroupAdd(groupId);
                } else {
                    // The tip names the members; their member records come from the group.
                    TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                        @Override
                        public void onError(int code, String desc) {
                        }

                        @Override
                        public void onSuccess(List<TIMGroupMemberInfo> members) {
                            // Keeps only the members the tip named: members [a, b, c] with tip
                            // users [c] give [c].
                            List<TIMGroupMemberInfo> joined = new ArrayList<>();
                            for (TIMGroupMemberInfo member : members) {
                                if (users.contains(member.getUser())) {
                                    joined.add(member);
                                }
                            }
                            // Checked again because this runs later, after the listener may have
                            // been cleared.
                            if (listener != null) {
                                listener.onMemberJoin(groupId, joined);
                            }
                        }
                    });
                }
                break;
            // Quit and Kick are handled alike: the user's own exit reports the group as gone
            // through the same call as a dismissal, and others' exits pass the raw user IDs with
            // no member lookup.
            case Quit:
            case Kick:
                if (isSelf) {
                    listener.onGroupDelete(groupId);
                } else {
                    listener.onMemberQuit(groupId, users);
                }
                break;
            case ModifyGroupInfo:
                // Fetches fresh details for this one group and reports the first entry; an empty
                // answer reports nothing.
                TIMGroupManager.getInstance().getGroupDetailInfo(Collections.singletonList(groupId), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMGroupDetailInfo> infos) {
                        if (listener != null && infos.size() > 0) {
                            listener.onGroupUpdate(groupId, infos.get(0));
                        }
                    }
                });
                break;
            // Other tip types send no event.
            default:
                break;
        }
    }

    /**
     * onMemberJoin and onGroupUpdate arrive later from SDK callbacks; the other three are called
     * during onNewMessages itself.
     */
    public interface OnGroupEventListener {
        void onMemberJoin(String groupID, List<TIMGroupMemberInfo> member);

        void onMemberQuit(String groupID, List<String> member);

        void onGroupDelete(String groupID);

        void onGroupAdd(String groupID);

        void onGroupUpdate(String groupID, TIMGroupDetailInfo info);
    }
}
