/*
 * Stand-in for the share service's platform list (Umeng social share): the platforms the app
 * offers.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
