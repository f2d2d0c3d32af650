// Stand-in for the IM SDK's group system notice kinds.
package com.tencent;

public enum TIMGroupSystemElemType {
    Delete
}
