// Stand-in for the IM SDK's changed member of a group tip: who, and muted for how many seconds.
package com.tencent;

public class TIMGroupTipsElemMemberInfo {
    private final String mIdentifier;
    private final long mShutupTime;

    TIMGroupTipsElemMemberInfo(String identifier, long shutupTime) {
        mIdentifier = identifier;
        mShutupTime = shutupTime;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public long getShutupTime() {
        return mShutupTime;
    }
}
