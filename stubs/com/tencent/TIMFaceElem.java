// Stand-in for the IM SDK's face (emoji) element.
package com.tencent;

public class TIMFaceElem extends TIMElem {
    private int mIndex;
    private byte[] mData;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Face;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }
}
