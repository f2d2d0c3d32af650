/*
 * Field-less class whose instances carry nothing beyond their type.
 */
package com.lanbelio.client.ebook.event;

public class NotifyAllShelfPageEvent {
}
