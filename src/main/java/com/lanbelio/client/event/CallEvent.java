/*
 * Empty event type: a receiver gets no data, only the signal itself.
 */
package com.lanbelio.client.event;

public class CallEvent {

    public CallEvent() {
    }
}
