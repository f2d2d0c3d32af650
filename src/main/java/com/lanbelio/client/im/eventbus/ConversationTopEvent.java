/*
 * Carries a conversation id, whether it is now on top, and its top time.
 */
package com.lanbelio.client.im.eventbus;

public class ConversationTopEvent {

    public String conversationID;
    public boolean isTop;
    public long topTime;

    public ConversationTopEvent(String id,boolean isTop,long topTime){
        this.conversationID = id;
        this.isTop = isTop;
        this.topTime = topTime;
    }
}
