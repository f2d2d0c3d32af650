/*
 * Marker event with no fields or constructor beyond the default one.
 */
package com.lanbelio.client.event;

public class ContactsChangeEvent {
}
