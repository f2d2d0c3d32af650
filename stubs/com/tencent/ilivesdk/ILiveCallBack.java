// Stand-in for the live SDK's callback: the module, code and text of an error, or the result.
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {
    void onError(String module, int errCode, String errMsg);

    void onSuccess(T data);
}
