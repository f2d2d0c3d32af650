/*
 * Empty marker event; the type itself is the only information.
 */
package com.lanbelio.client.event;

public class PowerChangeEvent {
}
