// Stand-in for the IM SDK's voice element: a recorded file or bytes, and its length in seconds.
package com.tencent;

/**
 * Playback prefers bytes given by setData over the file; upload needs the bytes or an existing
 * file, and it gives the uuid only once.
 */
public class TIMSoundElem extends TIMElem {
    private String mPath;
    private byte[] mData;
    private long mDuration;
    private String mUuid;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public String getUuid() {
        return mUuid;
    }

    public void getSound(TIMValueCallBack<byte[]> cb) {
        if (mData != null) {
            TIMManager.post(() -> cb.onSuccess(mData));
        } else {
            read(mPath, cb);
        }
    }

    @Override
    int upload() {
        if (mData == null && !exists(mPath)) return ERR_NO_FILE;
        if (mUuid == null) mUuid = newUuid(3);
        return 0;
    }
}
