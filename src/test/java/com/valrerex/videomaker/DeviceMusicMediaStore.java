package com.valrerex.videomaker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** Test stand-in for the device's MediaStore (authority "media"): one SQLite table for every URI. */
public class DeviceMusicMediaStore extends ContentProvider {
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, _data TEXT,"
                + " _display_name TEXT, duration INTEGER, is_music INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("files", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
