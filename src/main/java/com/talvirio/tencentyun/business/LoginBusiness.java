package com.talvirio.tencentyun.business;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

/**
 * Signs the user in to and out of the IM service.
 */
public class LoginBusiness {

    /**
     * Signs in to the IM SDK alone, with the identifier and signature kept from the last login;
     * used when there is no network, so the local conversations can still be read.
     */
    public static void loginCacheIm(String identify, String userSig, final ILiveCallBack callBack) {
        TIMManager.getInstance().login(identify, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError("IMSDK", code, desc);
            }

            @Override
            public void onSuccess() {
                callBack.onSuccess(null);
            }
        });
    }

    public static void logout(ILiveCallBack callBack) {
        ILiveLoginManager.getInstance().iLiveLogout(callBack);
    }
}
