// Stand-in for the IM SDK's new-message listener: it hears the messages that reach this device.
// Returning true keeps them from the listeners added after it.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
