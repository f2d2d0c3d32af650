// Stand-in for the IM SDK's message: its elements, sender, time (seconds), state and read mark.
// A new message is the signed-in user's own; one that TIMManager.deliver hands in is another's.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private static long sNextId = 1;

    final List<TIMElem> mElems = new ArrayList<>();
    private final long mUniqueId = sNextId++;
    String mSender = TIMManager.getInstance().getLoginUser();
    boolean mSelf = true;
    boolean mRead;
    long mTime = TIMManager.now();
    TIMMessageStatus mStatus = TIMMessageStatus.Sending;
    TIMConversation mConversation;
    private int mCustomInt;
    private String mCustomStr;
    private TIMMessageOfflinePushSettings mPushSettings;

    public int addElement(TIMElem elem) {
        mElems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < mElems.size() ? mElems.get(i) : null;
    }

    public long getElementCount() {
        return mElems.size();
    }

    /** Takes the other message's elements. */
    public boolean copyFrom(TIMMessage other) {
        mElems.clear();
        mElems.addAll(other.mElems);
        return true;
    }

    public String getSender() {
        return mSender;
    }

    public boolean isSelf() {
        return mSelf;
    }

    public boolean isRead() {
        return mSelf || mRead;
    }

    public long timestamp() {
        return mTime;
    }

    public long getMsgUniqueId() {
        return mUniqueId;
    }

    public TIMMessageStatus status() {
        return mStatus;
    }

    public TIMConversation getConversation() {
        return mConversation;
    }

    /** Deletes the message from its conversation's local history. */
    public boolean remove() {
        mStatus = TIMMessageStatus.HasDeleted;
        return mConversation != null && mConversation.mMessages.remove(this);
    }

    public int getCustomInt() {
        return mCustomInt;
    }

    public void setCustomInt(int value) {
        mCustomInt = value;
    }

    public String getCustomStr() {
        return mCustomStr;
    }

    public void setCustomStr(String value) {
        mCustomStr = value;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        mPushSettings = settings;
    }
}
