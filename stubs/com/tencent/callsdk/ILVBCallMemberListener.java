// Stand-in for the call SDK's listener of members' camera and microphone.
package com.tencent.callsdk;

public interface ILVBCallMemberListener {
    void onCameraEvent(String identifier, boolean enabled);

    void onMicEvent(String identifier, boolean enabled);
}
