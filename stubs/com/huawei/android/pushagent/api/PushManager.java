/*
 * Stand-in for the Huawei push service's PushManager. There is no push channel here: the token
 * request and the tags are taken and logged; no token or message ever arrives.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class PushManager {
    private static final String TAG = "PushManager";

    public static void requestToken(Context context) {
        Log.d(TAG, "requestToken " + context.getPackageName());
    }

    public static void setTags(Context context, Map<String, String> tags) {
        Log.d(TAG, "tags=" + tags);
    }
}
