/*
 * Tests song playback end to end. Each test launches MainActivity on a scanned temporary folder
 * and acts on the screen. It then calls Host.pump to hand the recorded service intents to
 * MusicService, and idleFor to advance the main looper's clock so that ticks and song ends happen.
 * Every file that folder() writes is 80000 bytes, which Host turns into 80000 / 16 = 5000 ms,
 * shown as "0:05".
 */
package com.selsanor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selsanor.AppTest;
import com.selsanor.R;
import com.selsanor.host.Host;
import com.selsanor.view.main.MainActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest extends AppTest {

    /**
     * Set by tapFirstRow or by a test; read by the screen helpers below.
     */
    private MainActivity activity;

    /**
     * a.mp3 sorts before b.ogg by display name, so it is row 0.
     */
    private MusicService tapFirstSong() throws Exception {
        return tapFirstRow(folder("songs", "a.mp3", "b.ogg"));
    }

    private MusicService tapFirstRow(File folder) {
        activity = launch(folder);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_main);
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt(0)
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        // Delivers whatever service intents the tap recorded and returns the service.
        return Host.pump();
    }

    private SeekBar seekBar() {
        return (SeekBar) activity.findViewById(R.id.seekBar_main);
    }

    private TextView snackbar() {
        return (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
    }

    private boolean snackbarInErrorColour() {
        // Compares the background of the text's parent with the error colour; any other background
        // counts as a plain snackbar.
        Drawable background = ((View) snackbar().getParent()).getBackground();
        return background instanceof ColorDrawable
                && ((ColorDrawable) background).getColor() == ContextCompat.getColor(activity, R.color.error);
    }

    private String position() {
        return Host.text(activity.getWindow().getDecorView(), R.id.textView_current_duration);
    }

    @Test
    public void startListsFolderSongs() throws Exception {
        MainActivity activity = launch(folder("songs", "a.mp3", "b.ogg", "notes.txt"));
        // notes.txt is not an audio file, so the scan leaves it out of the media store.
        assertEquals(Arrays.asList("a | 0:05", "b | 0:05"), Host.rows(activity));
    }

    @Test
    public void emptyFolderShowsMessage() throws Exception {
        activity = launch(folder("empty"));
        // retrieve_songs posts no_songs_found with error set to false, hence the plain colour.
        assertEquals(activity.getString(R.string.no_songs_found), snackbar().getText().toString());
        assertFalse(snackbarInErrorColour());
    }

    @Test
    public void tapPlaysSongWithNotificationAndSeekBar() throws Exception {
        MusicService service = tapFirstSong();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayout_audiocontrols).getVisibility());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("a.mp3", shadowOf(notification).getContentTitle());
        assertEquals("<unknown>", shadowOf(notification).getContentText());

        // Ticks ran at about 0, 1000 and 2000 ms; the last one shows 2000 ms as "0:02" against a
        // 5000 ms maximum.
        idleFor(2000);
        assertEquals(5000, seekBar().getMax());
        assertEquals(2, seekBar().getProgress() / 1000);
        assertEquals("0:02", position());
        assertEquals("0:05", Host.text(activity.getWindow().getDecorView(), R.id.textView_max_duration));
    }

    @Test
    public void pauseAndPlayButtons() throws Exception {
        tapFirstSong();
        idleFor(1000);
        View play = activity.findViewById(R.id.imageButton_play);
        View pause = activity.findViewById(R.id.imageButton_pause);

        pause.performClick();
        Host.pump();
        // Two seconds pass while paused, but the ticks post nothing then, so the shown position
        // stays at 0:01.
        idleFor(2000);
        assertEquals("0:01", position());
        assertTrue(pause.isSelected());
        assertFalse(play.isSelected());

        play.performClick();
        Host.pump();
        idleFor(1000);
        assertEquals("0:02", position());
        assertTrue(play.isSelected());
        assertFalse(pause.isSelected());
    }

    @Test
    public void seekBarDragJumpsThere() throws Exception {
        tapFirstSong();
        // Calls the listener as a user drag to 3000 ms would; the next tick shows 0:03.
        shadowOf(seekBar()).getOnSeekBarChangeListener().onProgressChanged(seekBar(), 3000, true);
        Host.pump();
        idleFor(1000);
        assertEquals("0:03", position());
    }

    @Test
    public void headsetKeyTogglesPlayback() throws Exception {
        tapFirstSong();
        idleFor(1000);
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);

        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, key);
        Host.pump();
        idleFor(2000);
        assertEquals("0:01", position());

        // The same key pressed again must resume playback, so the position moves on from 0:01.
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, key);
        Host.pump();
        idleFor(1000);
        assertEquals("0:02", position());
    }

    @Test
    public void endedSongPlaysNextAndLastStops() throws Exception {
        MusicService service = tapFirstSong();
        // 5500 ms passes the 5000 ms end, so onCompletion starts the second song, whose title is
        // now in the notification.
        idleFor(5500);
        assertEquals("b.ogg", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());

        // The second song ends with current_position equal to the list size of 2, so stop() ends
        // the foreground state.
        idleFor(5500);
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void unplayableSongShowsErrorSnackbar() throws Exception {
        File folder = folder("songs", "a.mp3");
        // The row stays in the media store, but Host gives no media info for a missing file.
        // prepare therefore fails, and play posts cannot_play as an error.
        new File(folder, "a.mp3").delete();
        tapFirstRow(folder);
        assertEquals(activity.getString(R.string.cannot_play, "a.mp3"), snackbar().getText().toString());
        assertTrue(snackbarInErrorColour());
    }

    @Test
    public void refreshScansStorageThenShowsSnackbar() throws Exception {
        activity = launch(null);
        // The media store starts empty, so a count of 1 after the refresh shows that the scan
        // reached the new file under Music.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdir();
        new File(music, "new.mp3").createNewFile();

        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        Host.pump();

        assertEquals(activity.getString(R.string.scanning_completed), snackbar().getText().toString());
        try (Cursor scanned = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, scanned.getCount());
        }
    }
}
