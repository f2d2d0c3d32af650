// Stand-in for the live SDK's entry point: nothing to set up, the IM service here is in memory;
// it holds the audio control.
package com.tencent.ilivesdk;

import android.content.Context;

import com.tencent.av.sdk.AVAudioCtrl;

public class ILiveSDK {
    private static final ILiveSDK sInstance = new ILiveSDK();

    private final AVAudioCtrl mAudioCtrl = new AVAudioCtrl();

    public static ILiveSDK getInstance() {
        return sInstance;
    }

    public void initSdk(Context context, int appId, int accountType) {
        // no keys or native parts to load
    }

    public AVAudioCtrl getAvAudioCtrl() {
        return mAudioCtrl;
    }
}
