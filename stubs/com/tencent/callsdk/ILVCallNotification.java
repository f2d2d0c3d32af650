// Stand-in for the call SDK's notice from the other side of a call: its id (130 accepted, 131
// cancelled, 133 refused, 134 hung up, 135 busy, 136 heartbeat, 137 disconnected) and text.
package com.tencent.callsdk;

public class ILVCallNotification {
    private final int mNotifId;
    private final String mNotifDesc;

    ILVCallNotification(int notifId, String notifDesc) {
        mNotifId = notifId;
        mNotifDesc = notifDesc;
    }

    public int getNotifId() {
        return mNotifId;
    }

    public String getNotifDesc() {
        return mNotifDesc;
    }
}
