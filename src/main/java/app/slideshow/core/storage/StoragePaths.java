package app.slideshow.core.storage;

import android.os.Environment;

import app.core.common.format.TimeUtils;

import java.io.File;
import java.io.IOException;

/**
 * The app's folders on external storage: generated frames, music, the frame overlay and the
 * exported videos.
 */
public class StoragePaths {
    public static final File baseDir = new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker");
    public static final File audioDir = new File(baseDir, "audio");
    /**
     * Downloaded online tracks.
     */
    public static final File musicDirectory = new File(baseDir, "music");
    public static final File tempDir = new File(baseDir, ".temp");
    /**
     * The chosen frame overlay, scaled to the video size.
     */
    public static final File frameFile = new File(tempDir, "frame.png");
    /**
     * Where export writes its MP4 files, and where My Studio lists them.
     */
    public static final File moviesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "PhotoVideoMaker");

    /**
     * The folder for the frames of a theme's pair pairIndex, created if missing.
     */
    public static File imageDir(String theme, int pairIndex) {
        File dir = new File(new File(tempDir, theme), String.valueOf(pairIndex));
        dir.mkdirs();
        return dir;
    }

    /**
     * Empties the theme's frame folder so that generation starts clean.
     */
    public static void prepareTheme(String theme) {
        File dir = new File(tempDir, theme);
        deleteFile(dir);
        dir.mkdirs();
    }

    /**
     * Removes an old copy and makes sure the parent folder exists.
     */
    public static void prepareFile(File file) {
        deleteFile(file);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static void clearTempFiles() {
        deleteFile(tempDir);
        tempDir.mkdirs();
    }

    /**
     * Milliseconds as mm:ss, e.g. 75000 as 01:15.
     */
    public static String formatDuration(long millis) {
        return TimeUtils.formatTime(millis);
    }
}
