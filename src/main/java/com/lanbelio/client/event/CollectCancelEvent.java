/*
 * Event carrying a single collect id string, passed in through the constructor.
 */
package com.lanbelio.client.event;

public class CollectCancelEvent {

    public String collectId;

    public CollectCancelEvent(String collectId) {
        this.collectId = collectId;
    }
}
