package com.selsanor.events;

import com.selsanor.models.Song;

/**
 * Posted by MainAdapter when a row is tapped; position is the row's 1-based position.
 */
public class SongClickedEvent {

    private final Song mSong;
    /**
     * 1-based, so used as an index into the song list it names the next song.
     */
    public final int position;

    public SongClickedEvent(Song mSong, int position) {
        this.mSong = mSong;
        this.position = position;
    }

    public Song getmSong() {
        return mSong;
    }
}
