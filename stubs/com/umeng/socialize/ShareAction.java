/*
 * Stand-in for the share service's ShareAction (Umeng social share). The platforms' apps and the
 * service can't be had here and need no key: share() reports the share to the listener as the
 * service reports one that went through, onStart and then onResult, each posted to the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private UMWeb mWeb;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public void share() {
        Log.d("ShareAction", mPlatform + ": " + mWeb);
        if (mListener == null) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onStart(mPlatform);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onResult(mPlatform);
                    }
                });
            }
        });
    }
}
