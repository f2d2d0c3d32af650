/*
 * Event type with no fields; its arrival alone is the message.
 */
package com.lanbelio.client.event;

public class BindStudentEvent {

    //  刷新孩子消息
    public BindStudentEvent() {
    }
}
