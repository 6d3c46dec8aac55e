/*
 * Lists the stored folder's music through the media store and plays one song at a time with a
 * single MediaPlayer. The service is in the foreground only while a song plays. MainActivity sends
 * action intents to onStartCommand, and results go back over EventBus. stop() must run before any
 * new data source is set, because it resets the player and cancels the progress loop that play()
 * restarts. When a song ends, onCompletion walks the list using the shared static
 * current_position.
 */
package com.selsanor.music;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;

import com.selsanor.R;
import com.selsanor.data.PreferencesHelper;
import com.selsanor.events.MessageEvent;
import com.selsanor.events.SeekbarEvent;
import com.selsanor.events.SongsRetrievedEvent;
import com.selsanor.models.Song;
import com.selsanor.util.Utilities;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the picked folder's songs and plays them. MainActivity drives it with action intents; it
 * answers with EventBus events.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {

    /**
     * 1-based position of the playing song in the list, set by MainActivity on a tap; as an index
     * it points at the next song.
     */
    public static int current_position = 0;

    private static final int NOTIFICATION_ID = 1;

    /**
     * Bound to the thread that creates the service, so progress_updater runs on the main thread.
     */
    private final Handler handler = new Handler();
    private MediaPlayer mediaPlayer;
    /**
     * Each retrieve_songs call replaces this list rather than clearing it, so a list already
     * posted in a SongsRetrievedEvent is not changed afterwards.
     */
    private ArrayList<Song> songArrayList = new ArrayList<>();

    /** Sends the seek bar the song's position once a second while it plays. **/
    private final Runnable progress_updater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                int max = mediaPlayer.getDuration();
                int progress = mediaPlayer.getCurrentPosition();
                EventBus.getDefault().post(new SeekbarEvent(max, progress,
                        Utilities.convertDuration(progress), Utilities.convertDuration(max)));
            }
            // Reschedules itself even while paused, so ticks resume after PLAY with no new post;
            // only stop() and onDestroy end the loop.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // STOP resets the player and reloads the list but leaves the service running. URL loads
        // and starts the song named by its extras.
        switch (intent.getAction()) {
            case "STOP":
                stop();
                retrieve_songs();
                break;
            case "URL":
                play(intent.getStringExtra("title"), intent.getStringExtra("artist"), intent.getStringExtra("location"));
                break;
            case "PLAY":
                mediaPlayer.start();
                break;
            case "PAUSE":
                mediaPlayer.pause();
                break;
            case "TOGGLE_PLAYBACK":
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
                break;
            case "SEEK":
                // Position in milliseconds; a missing extra seeks to 0.
                mediaPlayer.seekTo(intent.getIntExtra("seek_position", 0));
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Example: with two songs and the first tapped, current_position is 1, so index 1 (the
        // second song) plays and the position becomes 2. At the next end, 2 is not below 2, so
        // playback stops.
        if (current_position < songArrayList.size()) {
            Song song = songArrayList.get(current_position++);
            play(song.getTitle(), song.getArtist(), song.getLocation());
        } else {
            stop();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the loop before release, so no pending tick queries a released player.
        handler.removeCallbacks(progress_updater);
        mediaPlayer.release();
        super.onDestroy();
    }

    private void stop() {
        handler.removeCallbacks(progress_updater);
        // reset() returns the player to its idle state, the only one in which setDataSource is
        // accepted. stopForeground(true) also removes the notification.
        mediaPlayer.reset();
        stopForeground(true);
    }

    private void play(String title, String artist, String location) {
        stop();
        try {
            mediaPlayer.setDataSource(location);
            // prepare() is synchronous, so start() below only runs on a loaded source. Any
            // failure, such as a missing file, leaves the player reset, shows no notification and
            // posts an error MessageEvent.
            mediaPlayer.prepare();
        } catch (Exception e) {
            mediaPlayer.reset();
            EventBus.getDefault().post(new MessageEvent(getString(R.string.cannot_play, title), true));
            return;
        }
        mediaPlayer.start();
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title)
                .setContentText(artist)
                .setOngoing(true)
                .build());
        // The first tick runs on the next loop pass; the stop() at the top of play() has already
        // cancelled any earlier chain.
        handler.post(progress_updater);
    }

    /**
     * Reads the music files of the stored folder from the media store and posts them.
     */
    private void retrieve_songs() {
        String folder = new PreferencesHelper(this).getFolderLocation();
        songArrayList = new ArrayList<>();
        // Matches music files whose path begins with the folder plus a slash, subfolders included,
        // sorted by display name. The projection order sets the column indices read below.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + MediaStore.Audio.Media.DATA + " LIKE ?",
                new String[]{folder + "/%"}, MediaStore.Audio.Media.DISPLAY_NAME);
        while (cursor.moveToNext()) {
            songArrayList.add(new Song(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
        }
        cursor.close();

        EventBus.getDefault().post(new SongsRetrievedEvent(songArrayList));
        // The list is posted even when empty; the message that follows is not marked as an error.
        if (songArrayList.isEmpty()) {
            EventBus.getDefault().post(new MessageEvent(getString(R.string.no_songs_found), false));
        }
    }
}
