package com.lanbelio.client.event;

/**
 * The contacts should be synced again; force asks for a sync even when nothing is known to have
 * changed.
 */
public class ArtContactRefreshEvent {
    public boolean force;

    public ArtContactRefreshEvent(boolean force) {
        this.force = force;
    }
}
