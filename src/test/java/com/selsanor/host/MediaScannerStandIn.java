/*
 * Stand-in for Android's media scanner, which Robolectric only records: puts each scanned path that
 * is an audio file in the media store stand-in (artist unknown, as untagged files are); like the
 * scanner of the app's target SDK, it does not walk a folder. Calls the callback once a path.
 */
package com.selsanor.host;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class MediaScannerStandIn {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            File file = new File(path);
            // Only existing files with these extensions, in any case; folders and other files are
            // skipped but still get a callback.
            if (file.isFile() && path.matches("(?i).*\\.(mp3|ogg|m4a|wav|flac)")) {
                insert(context, file, "<unknown>");
            }
            if (callback != null) {
                callback.onScanCompleted(path, null);
            }
        }
    }

    public static void insert(Context context, File file, String artist) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        // Drops the last extension: "Rain.ogg" gives "Rain", "a.b.mp3" gives "a.b".
        values.put(MediaStore.Audio.Media.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        // Same duration the player reports, so list and seek bar agree.
        values.put(MediaStore.Audio.Media.DURATION, Host.duration(file));
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        // _data is unique with replace on conflict, so inserting a file again replaces its row,
        // for example to give it an artist.
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }
}
