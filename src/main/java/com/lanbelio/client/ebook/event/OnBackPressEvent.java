/*
 * Contains no state; creating one conveys only its class type.
 */
package com.lanbelio.client.ebook.event;

public class OnBackPressEvent {
}
