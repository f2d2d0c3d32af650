package com.lanbelio.client.ebook.event;

/**
 * Holder for a single category id string, set by the constructor.
 */
public class AddBookInShelfEvent {

    public String catId;

    public AddBookInShelfEvent(String catId) {
        this.catId = catId;
    }
}
