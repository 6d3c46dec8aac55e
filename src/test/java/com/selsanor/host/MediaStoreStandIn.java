/*
 * Stand-in for Android's media store, which Robolectric lacks: the provider of authority "media",
 * over one in-memory SQLite table of audio files.
 */
package com.selsanor.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Only query and insert do anything, and the URI is ignored, so every audio URI reaches the same
 * table.
 */
public class MediaStoreStandIn extends ContentProvider {

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        // Passing null makes an in-memory database, so each provider that Host.install sets up
        // starts empty.
        database = SQLiteDatabase.create(null);
        // The column names are the media store's own, so the app's projection, selection and sort
        // run unchanged. UNIQUE _data lets a second insert of the same path replace its row.
        database.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, artist TEXT, duration INTEGER, is_music INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Example: a file inserted with artist "<unknown>" and then with "Adele" keeps one row,
        // with artist "Adele".
        return ContentUris.withAppendedId(uri, database.insertWithOnConflict("audio", null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
