// Stand-in for the call SDK's call listener.
package com.tencent.callsdk;

public interface ILVCallListener {
    void onCallEstablish(int callId);

    void onCallEnd(int callId, int endResult, String endInfo);

    void onException(int exceptionId, int errCode, String errMsg);
}
