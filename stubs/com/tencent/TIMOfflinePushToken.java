// Stand-in for the IM SDK's offline-push token of this device.
package com.tencent;

public class TIMOfflinePushToken {
    String mToken;
    long mBussid;

    public void setToken(String token) {
        mToken = token;
    }

    public void setBussid(long bussid) {
        mBussid = bussid;
    }
}
