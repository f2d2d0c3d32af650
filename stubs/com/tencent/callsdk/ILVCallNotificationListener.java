// Stand-in for the call SDK's listener of notices from the other side of a call.
package com.tencent.callsdk;

public interface ILVCallNotificationListener {
    void onRecvNotification(int callId, ILVCallNotification notification);
}
