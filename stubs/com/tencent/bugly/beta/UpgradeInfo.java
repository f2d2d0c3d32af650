/*
 * Stand-in for the upgrade service's UpgradeInfo (Tencent Bugly Beta): a new version on offer. The
 * app only tells whether there is one.
 */
package com.tencent.bugly.beta;

public class UpgradeInfo {
}
