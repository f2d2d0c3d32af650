/*
 * Adds no code of its own; all of its behavior comes from WXCallbackActivity.
 */
package com.talvirio.yzxjyy.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
