// Stand-in for the IM SDK's custom element: bytes the app defines.
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private byte[] mData;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }
}
