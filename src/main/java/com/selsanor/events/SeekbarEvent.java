package com.selsanor.events;

/**
 * Posted by MusicService while a song plays: max and progress in ms, and both as "m:ss".
 */
public class SeekbarEvent {

    public final int max;
    public final int progress;
    /**
     * Both strings come from Utilities.convertDuration, so 125000 ms shows as "2:05".
     */
    public final String current_duration;
    public final String max_duration;

    public SeekbarEvent(int max, int progress, String current_duration, String max_duration) {
        this.max = max;
        this.progress = progress;
        this.current_duration = current_duration;
        this.max_duration = max_duration;
    }
}
