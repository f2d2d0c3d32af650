// Stand-in for the IM SDK's group system notice: the service puts one in a group's conversation
// when the group is dismissed.
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {
    private final TIMGroupSystemElemType mSubtype;
    private final String mGroupId;

    TIMGroupSystemElem(TIMGroupSystemElemType subtype, String groupId) {
        mSubtype = subtype;
        mGroupId = groupId;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }

    public TIMGroupSystemElemType getSubtype() {
        return mSubtype;
    }

    public String getGroupId() {
        return mGroupId;
    }
}
