// Stand-in for the IM SDK's group tip kinds.
package com.tencent;

public enum TIMGroupTipsType {
    Join, Quit, Kick, ModifyGroupInfo, ModifyMemberInfo
}
