/*
 * Stand-in for Android's media scanner, which Robolectric only records: walks each scanned path,
 * puts its audio files in the media store stand-in (artist unknown, as untagged files are), then
 * calls the callback once a path.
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
            scan(context, new File(path));
            if (callback != null) {
                callback.onScanCompleted(path, null);
            }
        }
    }

    private static void scan(Context context, File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                scan(context, child);
            }
        } else if (file.getName().matches("(?i).*\\.(mp3|ogg|m4a|wav|flac)")) {
            insert(context, file, "<unknown>");
        }
    }

    public static void insert(Context context, File file, String artist) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Audio.Media.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.DURATION, Host.duration(file));
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }
}
