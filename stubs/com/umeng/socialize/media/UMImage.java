/*
 * Stand-in for the share service's image (Umeng social share): a picture named by its URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String mUrl;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    @Override
    public String toString() {
        return mUrl;
    }
}
