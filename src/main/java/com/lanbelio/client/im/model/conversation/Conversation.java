package com.lanbelio.client.im.model.conversation;

import com.tencent.TIMConversationType;

/**
 * One conversation as a list row shows it: who or which group, its name and its picture.
 */
public abstract class Conversation {

    protected String identify;
    public TIMConversationType type;

    public String getIdentify() {
        return identify;
    }

    public abstract String getName();

    public abstract String getAvatar();
}
