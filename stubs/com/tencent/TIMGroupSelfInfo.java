// Stand-in for the IM SDK's own membership of a group: the member and their receive option.
package com.tencent;

public class TIMGroupSelfInfo extends TIMGroupMemberInfo {
    TIMGroupReceiveMessageOpt mRecvOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

    TIMGroupSelfInfo(String user) {
        super(user);
    }

    public TIMGroupReceiveMessageOpt getRecvMsgOption() {
        return mRecvOpt;
    }
}
