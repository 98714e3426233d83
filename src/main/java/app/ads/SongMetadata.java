/*
 * Fills title and artist for one audio path entirely in the constructor, trying the media
 * database, then the file's embedded tags, then the file name. Each later source runs only while
 * title is still blank, and artist is normalised last.
 */
package app.ads;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import java.io.File;

/**
 * Title and artist of an audio file: its MediaStore row, else the file's own tags, else the file
 * name without its extension as the title. artist stays null when unknown.
 */
public class SongMetadata {
    public String title;
    public String artist;

    public SongMetadata(Context context, String path) {
        // Matches the DATA column exactly against path; a query failure is only logged, which
        // leaves both fields null for the fallbacks.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                MediaStore.Audio.Media.DATA + " = ?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                title = cursor.getString(0);
                artist = cursor.getString(1);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (isEmpty(title)) {
            // This also replaces artist, even one already found in the database row.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    // release runs even when setDataSource throws, and any failure of its own is
                    // ignored.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        if (isEmpty(title)) {
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            // dot > 0 keeps a name like .mp3 whole, while song.final.mp3 becomes song.final.
            title = dot > 0 ? name.substring(0, dot) : name;
        }
        // MediaStore writes "<unknown>" for a missing artist.
        if (isEmpty(artist) || MediaStore.UNKNOWN_STRING.equals(artist)) {
            artist = null;
        }
    }

    /**
     * Whitespace-only strings count as empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
