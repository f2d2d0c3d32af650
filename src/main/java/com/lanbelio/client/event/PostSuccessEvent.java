/*
 * Event wrapping one Topic object in a public field.
 */
package com.lanbelio.client.event;

import com.lanbelio.client.bean.Topic;

public class PostSuccessEvent {
    public PostSuccessEvent(Topic topic) {
        this.topic = topic;
    }

    public Topic topic;
}
