// Stand-in for the IM SDK's group details; the service's record of a group and its members.
package com.tencent;

import java.util.LinkedHashMap;
import java.util.Map;

public class TIMGroupDetailInfo {
    final String mGroupId;
    String mName;
    String mIntroduction = "";
    String mNotification = "";
    String mOwner;
    final Map<String, TIMGroupSelfInfo> mMembers = new LinkedHashMap<>();

    TIMGroupDetailInfo(String groupId, String name, String owner) {
        mGroupId = groupId;
        mName = name;
        mOwner = owner;
    }

    public String getGroupName() {
        return mName;
    }

    public String getGroupIntroduction() {
        return mIntroduction;
    }

    public String getGroupNotification() {
        return mNotification;
    }

    public String getGroupOwner() {
        return mOwner;
    }

    public long getMemberNum() {
        return mMembers.size();
    }
}
