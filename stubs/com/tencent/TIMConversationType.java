// Stand-in for the IM SDK's conversation kinds.
package com.tencent;

public enum TIMConversationType {
    C2C, Group
}
