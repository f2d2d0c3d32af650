/*
 * Declares an empty presenter class with no fields or methods.
 */
package com.lanbelio.client.contacts.presenter;

public class ArtContactsPresenter {
}
