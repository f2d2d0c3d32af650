// Stand-in for the IM SDK's kept video of a video element.
package com.tencent;

import java.io.File;

public class TIMVideo {
    String mPath;
    String mUuid;
    private String mType;
    private long mDuration;

    public void setType(String type) {
        mType = type;
    }

    public long getDuaration() {
        return mDuration;
    }

    public void setDuaration(long duration) {
        mDuration = duration;
    }

    public String getUuid() {
        return mUuid;
    }

    public long getSize() {
        return mPath == null ? 0 : new File(mPath).length();
    }

    /** Copies the kept video to path. */
    public void getVideo(String path, TIMCallBack cb) {
        TIMElem.copy(mPath, path, cb);
    }
}
