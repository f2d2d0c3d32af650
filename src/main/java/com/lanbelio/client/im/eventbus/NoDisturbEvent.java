/*
 * Carries a conversation id and whether no-disturb is now on for it.
 */
package com.lanbelio.client.im.eventbus;

public class NoDisturbEvent {

    public String conversationID;
    public boolean isNoDisturb;

    public NoDisturbEvent(String id, boolean isNoDisturb){
        conversationID = id;
        this.isNoDisturb = isNoDisturb;
    }
}
