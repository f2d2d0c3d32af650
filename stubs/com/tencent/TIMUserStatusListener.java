// Stand-in for the IM SDK's user-status listener; TIMManager's host side drives it.
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
