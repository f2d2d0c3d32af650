/*
 * Carries a single int count, assigned in the constructor; no range check.
 */
package com.lanbelio.client.ebook.event;

public class CheckBooksEvent {

    public CheckBooksEvent(int checkCount){
        this.checkCount = checkCount;
    }

    public int checkCount;

}
