// Stand-in for the call SDK's incoming-call notice: who calls.
package com.tencent.callsdk;

public class ILVIncomingNotification {
    private final String mSponsorId;

    ILVIncomingNotification(String sponsorId) {
        mSponsorId = sponsorId;
    }

    public String getSponsorId() {
        return mSponsorId;
    }
}
