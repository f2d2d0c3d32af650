/*
 * Stand-in for the share service's UMShareAPI (Umeng social share). get(Context) is all the set-up
 * it takes, with no keys. No platform app answers here, so a result handed on from an activity has
 * no share waiting for it.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
