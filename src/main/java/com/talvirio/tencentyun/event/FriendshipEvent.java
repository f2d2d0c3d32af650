package com.talvirio.tencentyun.event;

/**
 * Friendship notices of the IM SDK. The app keeps its contacts on its own server (ContactsManager)
 * and the IM service sends it no friendship notices, so init has nothing to subscribe to.
 */
public class FriendshipEvent {

    private static FriendshipEvent instance = new FriendshipEvent();

    private FriendshipEvent() {
    }

    public static FriendshipEvent getInstance() {
        return instance;
    }

    public void init() {
    }
}
