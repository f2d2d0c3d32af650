// Stand-in for an obfuscated type of the Huawei push agent: the service-address query, which finds
// no push server here.
package com.huawei.android.pushagent.c.c;

import android.content.Context;

import com.huawei.android.pushagent.a.e;

public class f {

    public static e a(Context context, String query) {
        return null;
    }
}
