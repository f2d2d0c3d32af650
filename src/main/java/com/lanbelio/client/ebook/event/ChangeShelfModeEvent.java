/*
 * Holds one delete-mode flag; the public field, getter and setter all read and write the same
 * value.
 */
package com.lanbelio.client.ebook.event;

public class ChangeShelfModeEvent {

    public boolean isDeleteMode;

    public ChangeShelfModeEvent(boolean isDeleteMode){
        this.isDeleteMode = isDeleteMode;
    }
    public boolean isDeleteMode() {
        return isDeleteMode;
    }
    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
    }
}
