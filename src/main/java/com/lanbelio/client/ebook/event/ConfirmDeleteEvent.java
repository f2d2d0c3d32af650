/*
 * Empty class with no fields; an instance conveys only its type.
 */
package com.lanbelio.client.ebook.event;

public class ConfirmDeleteEvent {
}
