/*
 * Stand-in for the crash and upgrade service's start-up (Tencent Bugly). There is no service here:
 * nothing is reported, any app id (or none) is taken, and Beta answers on its own.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
    }
}
