// Stand-in for the IM SDK's group member: who, and muted until when (seconds since 1970, 0 if not).
package com.tencent;

public class TIMGroupMemberInfo {
    private final String mUser;
    long mSilenceSeconds;

    TIMGroupMemberInfo(String user) {
        mUser = user;
    }

    public String getUser() {
        return mUser;
    }

    public long getSilenceSeconds() {
        return mSilenceSeconds;
    }
}
