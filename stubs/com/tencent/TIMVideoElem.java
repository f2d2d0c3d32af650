// Stand-in for the IM SDK's short-video element: the video and its snapshot picture.
package com.tencent;

/**
 * Upload needs the video and snapshot info objects set and both files present; while the video
 * still has no uuid, it then gives both objects their paths and uuids.
 */
public class TIMVideoElem extends TIMElem {
    private String mVideoPath;
    private String mSnapshotPath;
    private TIMVideo mVideo;
    private TIMSnapshot mSnapshot;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String path) {
        mVideoPath = path;
    }

    public String getSnapshotPath() {
        return mSnapshotPath;
    }

    public void setSnapshotPath(String path) {
        mSnapshotPath = path;
    }

    public TIMVideo getVideoInfo() {
        return mVideo;
    }

    public void setVideo(TIMVideo video) {
        mVideo = video;
    }

    public TIMSnapshot getSnapshotInfo() {
        return mSnapshot;
    }

    public void setSnapshot(TIMSnapshot snapshot) {
        mSnapshot = snapshot;
    }

    @Override
    int upload() {
        if (mVideo == null || mSnapshot == null || !exists(mVideoPath) || !exists(mSnapshotPath)) {
            return ERR_NO_FILE;
        }
        if (mVideo.mUuid == null) {
            mVideo.mPath = mVideoPath;
            mVideo.mUuid = newUuid(4);
            mSnapshot.mPath = mSnapshotPath;
            mSnapshot.mUuid = newUuid(5);
        }
        return 0;
    }
}
