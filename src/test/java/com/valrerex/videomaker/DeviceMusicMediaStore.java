/*
 * Backs every media URI with one in-memory SQLite table and ignores the URI in query, insert and
 * delete; update changes nothing and returns 0. Query results are kept in a static field, so tests
 * can check that the screen closed its cursor.
 */
package com.valrerex.videomaker;

import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** Test stand-in for the device's MediaStore (authority "media"), as on Android 9: one SQLite table for every URI. */
public class DeviceMusicMediaStore extends ContentProvider {
    SQLiteDatabase db;
    /**
     * The latest cursor handed out, shared across instances.
     */
    static Cursor last;

    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, title, artist, _data, _display_name, duration, is_music, mime_type)");
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return last = db.query("files", projection, selection, args, null, null, order);
    }

    public Uri insert(Uri uri, ContentValues values) {
        // Returns the given URI with the new row id appended; a failing insert throws.
        return ContentUris.withAppendedId(uri, db.insertOrThrow("files", null, values));
    }

    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", selection, args);
    }

    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }
}
