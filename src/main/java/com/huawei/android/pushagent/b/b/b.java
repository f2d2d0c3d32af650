/*
 * A named thread that, when run, gets a result from f.a with outer.d and outer.b(). If that
 * returns null, a new e built from outer.d is used in its place. The result is passed to outer.a
 * when V() is true; otherwise an error is logged. Any exception is logged rather than thrown.
 */
package com.huawei.android.pushagent.b.b;

import com.huawei.android.pushagent.a.e;
import com.huawei.android.pushagent.c.c.f;

class b extends Thread {
    final a outer;

    b(a outer, String threadName) {
        super(threadName);
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            e trsResponse = f.a(this.outer.d, this.outer.b());
            if (trsResponse == null) {
                trsResponse = new e(this.outer.d);
            }
            if (trsResponse.V()) {
                this.outer.a(trsResponse);
            } else {
                com.huawei.android.pushagent.c.a.e.b("PushLogSC2705", "query trs error:" + this.outer.a());
            }
        } catch (Exception e) {
            com.huawei.android.pushagent.c.a.e.c("PushLogSC2705", e.toString(), e);
        }
    }
}
