// Stand-in for the AV SDK's audio control: keeps the output mode (1 speaker, 0 earpiece); no audio.
package com.tencent.av.sdk;

public class AVAudioCtrl {
    private int mOutputMode;

    public boolean setAudioOutputMode(int mode) {
        mOutputMode = mode;
        return true;
    }
}
