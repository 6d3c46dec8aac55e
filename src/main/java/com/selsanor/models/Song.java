package com.selsanor.models;

/**
 * One song file: title is the file's name with its extension, location its path, duration in ms.
 */
public class Song {

    private final String title;
    private final String artist;
    private final String location;
    /**
     * Milliseconds, from the media store's duration column; Utilities.convertDuration turns 125000
     * into "2:05".
     */
    private final long duration;

    public Song(String title, String artist, String location, long duration) {
        this.title = title;
        this.artist = artist;
        this.location = location;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getLocation() {
        return location;
    }

    public long getDuration() {
        return duration;
    }
}
