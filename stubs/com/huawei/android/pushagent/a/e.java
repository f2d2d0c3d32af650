// Stand-in for an obfuscated type of the Huawei push agent: a push service-address answer; none
// is ever valid here, as there is no push server.
package com.huawei.android.pushagent.a;

import android.content.Context;

public class e {

    public e(Context context) {
    }

    public boolean V() {
        return false;
    }
}
