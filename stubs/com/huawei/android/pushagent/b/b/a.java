// Stand-in for an obfuscated type of the Huawei push agent, named by b.java beside it: the
// owner of the service-address query thread. Nothing in the app makes one.
package com.huawei.android.pushagent.b.b;

import android.content.Context;

import com.huawei.android.pushagent.a.e;

abstract class a {
    Context d;

    abstract String a();

    abstract String b();

    abstract void a(e response);
}
