// Stand-in for the IM SDK's kept snapshot picture of a video element.
package com.tencent;

public class TIMSnapshot {
    String mPath;
    String mUuid;
    private String mType;
    private long mWidth;
    private long mHeight;

    public void setType(String type) {
        mType = type;
    }

    public long getWidth() {
        return mWidth;
    }

    public void setWidth(long width) {
        mWidth = width;
    }

    public long getHeight() {
        return mHeight;
    }

    public void setHeight(long height) {
        mHeight = height;
    }

    public String getUuid() {
        return mUuid;
    }

    /** Copies the kept picture to path. */
    public void getImage(String path, TIMCallBack cb) {
        TIMElem.copy(mPath, path, cb);
    }
}
