// Stand-in for the call SDK's settings: the notice listener and the seconds a call may ring.
package com.tencent.callsdk;

public class ILVCallConfig {
    ILVCallNotificationListener mNotificationListener;
    int mTimeOut = 60;

    public ILVCallConfig setNotificationListener(ILVCallNotificationListener listener) {
        mNotificationListener = listener;
        return this;
    }

    public ILVCallConfig setTimeOut(int seconds) {
        mTimeOut = seconds;
        return this;
    }
}
