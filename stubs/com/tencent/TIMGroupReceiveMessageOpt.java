// Stand-in for the IM SDK's per-member receive option of a group.
package com.tencent;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, ReceiveNotNotify
}
