/*
 * Stand-in for the upgrade service (Tencent Bugly Beta). There is no upgrade server here, so a
 * check finds no new version and there is never upgrade info. It needs no set-up or key.
 */
package com.tencent.bugly.beta;

public class Beta {

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
    }

    public static UpgradeInfo getUpgradeInfo() {
        return null;
    }
}
