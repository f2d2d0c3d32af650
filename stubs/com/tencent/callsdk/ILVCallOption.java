// Stand-in for the call SDK's options of one call: the heartbeat period and the member listener act.
package com.tencent.callsdk;

import com.tencent.ilivesdk.core.ILiveRoomOption;

public class ILVCallOption extends ILiveRoomOption {
    int mHeartBeat = 10;
    ILVBCallMemberListener mMemberListener;

    public ILVCallOption(String hostId) {
    }

    public ILVCallOption callTips(String tips) {
        return this;
    }

    public ILVCallOption setCallType(int callType) {
        return this;
    }

    public ILVCallOption heartBeatInterval(int seconds) {
        mHeartBeat = seconds;
        return this;
    }

    public ILVCallOption setMemberListener(ILVBCallMemberListener listener) {
        mMemberListener = listener;
        return this;
    }

    void audioReady() {
        if (mAudioListener != null) mAudioListener.onAudioInitCompleted();
    }
}
