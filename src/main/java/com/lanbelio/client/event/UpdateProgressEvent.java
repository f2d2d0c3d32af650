/*
 * Event pairing an id string with an int progress value.
 */
package com.lanbelio.client.event;

public class UpdateProgressEvent {
    public String _id;
    public int progress;

    public UpdateProgressEvent(String _id, int progress) {
        this._id = _id;
        this.progress = progress;
    }
}
