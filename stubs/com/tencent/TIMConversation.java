// Stand-in for the IM SDK's conversation: its local history in arrival order, unread count, read
// marks and draft. Sending stores the message and answers on the main looper; it fails when no one
// is signed in (6014) or a file is missing (6004), and a group refuses a message from a non-member
// (10007), a muted member (10017) or to no such group (10010).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private TIMConversationType mType;
    private String mPeer = "";
    final List<TIMMessage> mMessages = new ArrayList<>();
    private TIMMessageDraft mDraft;
    long mOrder;

    public TIMConversation() {
    }

    TIMConversation(TIMConversationType type, String peer) {
        mType = type;
        mPeer = peer;
    }

    public String getPeer() {
        return mPeer;
    }

    public TIMConversationType getType() {
        return mType;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        String self = TIMManager.getInstance().getLoginUser();
        int code = self.isEmpty() ? 6014
                : mType == TIMConversationType.Group ? TIMGroupManager.getInstance().checkSend(mPeer, self) : 0;
        msg.mSender = self;
        msg.mSelf = true;
        msg.mStatus = TIMMessageStatus.Sending;
        int uploaded = store(msg);
        int result = code != 0 ? code : uploaded;
        TIMManager.post(() -> {
            msg.mStatus = result == 0 ? TIMMessageStatus.SendSucc : TIMMessageStatus.SendFail;
            if (result == 0) {
                cb.onSuccess(msg);
            } else {
                cb.onError(result, "send failed");
            }
        });
    }

    /** Puts msg (a resent one too) at the end of the history; returns the upload result. */
    int store(TIMMessage msg) {
        int code = 0;
        for (TIMElem elem : msg.mElems) {
            code = code != 0 ? code : elem.upload();
        }
        msg.mConversation = this;
        msg.mTime = TIMManager.now();
        mMessages.remove(msg);
        mMessages.add(msg);
        mOrder = TIMManager.sOrder++;
        return code;
    }

    /** Up to count messages before last (from the newest when last is null), newest first. */
    public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        int end = last == null ? mMessages.size() : mMessages.indexOf(last);
        List<TIMMessage> page = new ArrayList<>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(mMessages.get(i));
        }
        TIMManager.post(() -> cb.onSuccess(page));
    }

    public TIMMessage getLastMsg() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }

    public long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage msg : mMessages) {
            if (!msg.isRead()) n++;
        }
        return n;
    }

    /** Marks every message read. */
    public void setReadMessage() {
        for (TIMMessage msg : mMessages) {
            msg.mRead = true;
        }
    }

    /** Saves the draft, or clears it when null. */
    public void setDraft(TIMMessageDraft draft) {
        mDraft = draft;
    }

    public TIMMessageDraft getDraft() {
        return mDraft;
    }

    public boolean hasDraft() {
        return mDraft != null;
    }
}
