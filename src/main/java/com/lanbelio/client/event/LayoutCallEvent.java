package com.lanbelio.client.event;

/**
 * A call has ended; endType tells how (CallManager's end codes).
 */
public class LayoutCallEvent {
    private int endType;

    public LayoutCallEvent(int endType) {
        this.endType = endType;
    }

    public int getEndType() {
        return endType;
    }
}
