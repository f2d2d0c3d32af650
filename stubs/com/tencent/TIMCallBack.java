// Stand-in for the IM SDK's callback of a call that gives back no value.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
