/*
 * Event type with no data; only its delivery carries meaning.
 */
package com.lanbelio.client.event;

public class FoundRefreshEvent {
    public FoundRefreshEvent() {
    }
}
