// Stand-in for the live SDK's room options; the only one that acts is the listener told when the
// call's audio is ready (there is no audio room here).
package com.tencent.ilivesdk.core;

public class ILiveRoomOption {
    protected onAudioInitCompletedListener mAudioListener;

    public ILiveRoomOption audioInitCompletedListener(onAudioInitCompletedListener listener) {
        mAudioListener = listener;
        return this;
    }

    public ILiveRoomOption controlRole(String role) {
        return this;
    }

    public ILiveRoomOption groupType(String type) {
        return this;
    }

    public interface onAudioInitCompletedListener {
        void onAudioInitCompleted();
    }
}
