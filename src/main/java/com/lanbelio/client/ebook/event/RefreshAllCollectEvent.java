/*
 * Stateless empty class; any instance differs only by its type.
 */
package com.lanbelio.client.ebook.event;

public class RefreshAllCollectEvent {
}
