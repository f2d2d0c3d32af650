/*
 * Empty marker event with no fields or declared constructor.
 */
package com.lanbelio.client.event;

public class ReLoginEvent {
}
