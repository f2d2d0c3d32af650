/*
 * Stand-in for the share service's WeChat callback screen (Umeng social share). WeChat can't call
 * back here, so the screen closes as soon as it is opened.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
