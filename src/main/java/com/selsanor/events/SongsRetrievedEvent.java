package com.selsanor.events;

import com.selsanor.models.Song;

import java.util.ArrayList;

/**
 * Posted by MusicService with the songs of the picked folder.
 */
public class SongsRetrievedEvent {

    /**
     * The very list the service plays from; each retrieval makes a fresh list rather than clearing
     * this one.
     */
    private final ArrayList<Song> mSong;

    public SongsRetrievedEvent(ArrayList<Song> mSong) {
        this.mSong = mSong;
    }

    public ArrayList<Song> getmSong() {
        return mSong;
    }
}
