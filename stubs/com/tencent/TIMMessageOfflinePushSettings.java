// Stand-in for the IM SDK's offline-push text and extras of a message (no push channel here).
package com.tencent;

public class TIMMessageOfflinePushSettings {
    String mDescr;
    byte[] mExt;

    public void setDescr(String descr) {
        mDescr = descr;
    }

    public void setExt(byte[] ext) {
        mExt = ext;
    }
}
