package com.lanbelio.client.event;

/**
 * A tip for the call screen to show.
 */
public class VoiceTipEvent {
    private String message;

    public VoiceTipEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
