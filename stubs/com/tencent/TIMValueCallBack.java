// Stand-in for the IM SDK's callback of a call that gives back a value.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
