// Stand-in for the IM SDK's message element kinds.
package com.tencent;

public enum TIMElemType {
    Text, Image, Sound, Video, Custom, GroupTips, GroupSystem
}
