/*
 * Event wrapping one chat Message in a public field set by the constructor.
 */
package com.lanbelio.client.event;

import com.lanbelio.client.im.model.message.Message;

public class ChatAgainSend {

    public Message message;

    public ChatAgainSend(Message message) {
        this.message = message;
    }
}
