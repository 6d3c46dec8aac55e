package com.selsanor.events;

/**
 * A message from MusicService that MainActivity shows as a snackbar.
 */
public class MessageEvent {

    private final String message;
    /**
     * True when the message reports a failure, such as a song that cannot be played.
     */
    private final boolean error;

    public MessageEvent(String message, boolean error) {
        this.message = message;
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public boolean is_error() {
        return error;
    }
}
