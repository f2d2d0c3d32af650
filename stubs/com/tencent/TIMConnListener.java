// Stand-in for the IM SDK's connection listener; the connection never drops here, so it is never
// called.
package com.tencent;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
