// Stand-in for the live SDK's sign-in: signs the user in and out of the IM stand-in (TIMManager).
package com.tencent.ilivesdk.core;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;

/**
 * Sends sign-in and sign-out straight to TIMManager and turns its callback into an ILiveCallBack
 * with module "IMSDK".
 */
public class ILiveLoginManager {
    private static final ILiveLoginManager sInstance = new ILiveLoginManager();

    public static ILiveLoginManager getInstance() {
        return sInstance;
    }

    public String getMyUserId() {
        return TIMManager.getInstance().getLoginUser();
    }

    public void iLiveLogin(String id, String sig, ILiveCallBack cb) {
        TIMManager.getInstance().login(id, sig, answer(cb));
    }

    public void iLiveLogout(ILiveCallBack cb) {
        TIMManager.getInstance().logout(answer(cb));
    }

    private static TIMCallBack answer(ILiveCallBack cb) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                cb.onError("IMSDK", code, desc);
            }

            @Override
            public void onSuccess() {
                cb.onSuccess(null);
            }
        };
    }
}
