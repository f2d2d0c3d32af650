package com.lanbelio.client;

import android.util.Log;

import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.tencent.ilivesdk.ILiveCallBack;
import com.talvirio.tencentyun.business.LoginBusiness;
import com.talvirio.tencentyun.event.MessageEvent;

/**
 * Result of an IM login. On success the conversation screens reload, since the signed-in user's
 * conversations are only readable now. A failed online login falls back to the cached login.
 */
public class ImLoginCallBack implements ILiveCallBack {

    private boolean isCache;

    /**
     * @param isCache true for the cached (offline) login of LoginBusiness.loginCacheIm
     */
    public ImLoginCallBack(boolean isCache) {
        this.isCache = isCache;
    }

    @Override
    public void onSuccess(Object data) {
        Log.i("ImLogin", "onSuccess isCache=" + isCache);
        MessageEvent.getInstance().onNewMessage(null);
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        Log.i("ImLogin", module + "|login fail " + errCode + " " + errMsg);
        if (!isCache) {
            LoginBusiness.loginCacheIm(GlobalConstants.im_id, GlobalConstants.im_token, new ImLoginCallBack(true));
        } else {
            ShowUtils.toast(module + "|login fail " + errCode + " " + errMsg);
        }
    }
}
