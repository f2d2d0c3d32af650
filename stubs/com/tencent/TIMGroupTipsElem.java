// Stand-in for the IM SDK's group tip element: the service puts one in a group's conversation
// when members join or leave, the group's info changes or a member is muted.
package com.tencent;

import java.util.List;

public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType mTipsType;
    private final String mGroupId;
    private final String mOpUser;
    private final List<String> mUsers;
    private final List<TIMGroupTipsElemMemberInfo> mMemberInfos;

    TIMGroupTipsElem(TIMGroupTipsType tipsType, String groupId, String opUser, List<String> users,
                     List<TIMGroupTipsElemMemberInfo> memberInfos) {
        mTipsType = tipsType;
        mGroupId = groupId;
        mOpUser = opUser;
        mUsers = users;
        mMemberInfos = memberInfos;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }

    public TIMGroupTipsType getTipsType() {
        return mTipsType;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getOpUser() {
        return mOpUser;
    }

    /** The members who joined, left or were removed. */
    public List<String> getUserList() {
        return mUsers;
    }

    /** The members whose mute time changed. */
    public List<TIMGroupTipsElemMemberInfo> getMemberInfoList() {
        return mMemberInfos;
    }
}
