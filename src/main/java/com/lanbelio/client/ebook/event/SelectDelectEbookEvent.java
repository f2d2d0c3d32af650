/*
 * Pairs a select-all flag with a category id string, both set by the constructor.
 */
package com.lanbelio.client.ebook.event;

public class SelectDelectEbookEvent {
    public SelectDelectEbookEvent(boolean isSelectAll,String catId) {
        this.isSelectAll = isSelectAll;
        this.catId = catId;
    }

    public boolean isSelectAll;
    public String catId;


}
