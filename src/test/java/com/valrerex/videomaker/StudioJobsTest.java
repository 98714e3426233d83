/*
 * Tests the studio list screen against real MP4 samples under Robolectric. Each test copies sample
 * videos into the shared movies folder and backdates their modification times. It then registers
 * with the shadowed media retriever the duration and first frame that the ffprobe and ffmpeg tools
 * read from each file. The screen is built through its full lifecycle and checked through its
 * holders and package-visible fields: the newest-first order, each row's text and thumbnail
 * colour, the tap and delete actions, the .mp4 filter, a stale menu position, and the
 * storage-permission gate on home. The folder is deleted before every test, so no files carry over
 * between tests.
 */
package com.valrerex.videomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.adapter.CreatedVideosAdapter.VideoViewHolder;
import app.adapter.MoreMenuClickListener;
import app.slideshow.core.storage.StoragePaths;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.activity.CreatedVideoActivity;
import com.valrerex.videomaker.activity.StartActivity;
import com.valrerex.videomaker.activity.VideoExportDoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.DateFormat;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudioJobsTest {
    /**
     * Milliseconds in a day: 24 * 3600 * 1000 = 86,400,000, kept long so the day offsets below are
     * computed in long arithmetic.
     */
    static final long DAY = 24L * 3600 * 1000;
    /**
     * Rounded down to whole seconds, for example 12345 ms becomes 12000, so modification times set
     * from it survive file systems that keep only second precision.
     */
    final long now = System.currentTimeMillis() / 1000 * 1000;

    @Before
    public void clearFolder() {
        // Runs before each test. The empty-list test depends on the folder being absent when the
        // screen opens.
        StoragePaths.deleteFile(StoragePaths.moviesDir);
    }

    /**
     * Starts the command and returns all it writes to standard output, read until that stream
     * closes. The tool must be on the PATH, or start throws IOException.
     */
    static byte[] run(String... command) throws Exception {
        return new ProcessBuilder(command).start().getInputStream().readAllBytes();
    }

    /** Copies a test MP4 into the movies folder, dated ageDays back; the shadowed media retriever
     * gets the duration and first frame Debian's ffmpeg reads from the real file. */
    File video(String res, String name, int ageDays) throws Exception {
        StoragePaths.moviesDir.mkdirs();
        File file = new File(StoragePaths.moviesDir, name);
        try (InputStream in = getClass().getResourceAsStream("/studio/" + res)) {
            Files.copy(in, file.toPath());
        }
        // ageDays * DAY is long arithmetic. For example, 3 days sets the time 259,200,000 ms
        // before now.
        file.setLastModified(now - ageDays * DAY);
        // ffprobe prints the container duration in seconds as one text line, which is trimmed
        // before parsing.
        double seconds = Double.parseDouble(new String(run("ffprobe", "-v", "error", "-show_entries",
                "format=duration", "-of", "csv=p=0", file.getPath())).trim());
        // Stored in whole milliseconds. For example, 1.5004 s becomes "1500".
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(seconds * 1000)));
        // Writes the first video frame as one PNG to standard output, which is then decoded into
        // the bitmap registered below for the same path.
        byte[] png = run("ffmpeg", "-v", "error", "-i", file.getPath(), "-frames:v", "1", "-f", "image2pipe",
                "-vcodec", "png", "-");
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, BitmapFactory.decodeByteArray(png, 0, png.length));
        return file;
    }

    /**
     * setup runs create, start and resume, so the list is loaded and laid out before any holder is
     * looked up.
     */
    CreatedVideoActivity open() {
        return Robolectric.buildActivity(CreatedVideoActivity.class).setup().get();
    }

    /**
     * The cast assumes the studio adapter's holder type. An out-of-range position gives null.
     */
    VideoViewHolder row(CreatedVideoActivity studio, int position) {
        return (VideoViewHolder) studio.videoList.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listShowsEveryVideoNewestFirstWithTitleDateAndDuration() throws Exception {
        File older = video("red.mp4", "VideoPhotos_1.mp4", 3);
        File newer = video("blue.mp4", "VideoPhotos_2.mp4", 0);
        CreatedVideoActivity studio = open();

        // The blue file is 0 days old and the red one 3, so newest first puts blue at row 0.
        assertEquals(2, studio.adapter.getItemCount());
        File[] expected = {newer, older};
        String[] durations = {"00:02", "00:01"};
        int[] colours = {Color.BLUE, Color.RED};
        for (int i = 0; i < 2; i++) {
            VideoViewHolder holder = row(studio, i);
            assertEquals(expected[i].getPath(), studio.videos.get(i).path);
            assertEquals(expected[i].getName(), holder.title.getText().toString());
            // The date text must match the default locale's date format of the file's modification
            // time.
            assertEquals(DateFormat.getDateInstance().format(expected[i].lastModified()), holder.date.getText().toString());
            assertEquals(durations[i], holder.duration.getText().toString());
            // NATIVE graphics mode gives real pixel data. A pixel sampled at (32, 32) is compared
            // per channel within 16, since lossy video coding shifts colours.
            int pixel = ((BitmapDrawable) holder.thumb.getDrawable()).getBitmap().getPixel(32, 32);
            assertTrue(Math.abs(Color.red(pixel) - Color.red(colours[i])) < 16);
            assertTrue(Math.abs(Color.blue(pixel) - Color.blue(colours[i])) < 16);
        }
    }

    @Test
    public void tappingAThumbnailOpensTheDoneScreenForThatFile() throws Exception {
        File older = video("red.mp4", "VideoPhotos_1.mp4", 3);
        video("blue.mp4", "VideoPhotos_2.mp4", 0);
        CreatedVideoActivity studio = open();

        // Row 1 is the older, red file, because rows run newest first.
        row(studio, 1).thumb.performClick();

        Intent started = shadowOf(studio).getNextStartedActivity();
        assertEquals(VideoExportDoneActivity.class.getName(), started.getComponent().getClassName());
        // The done screen receives the file path as EXTRA_TEXT.
        assertEquals(older.getPath(), started.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rowMenuShowsDeleteWhichRemovesTheFileAndItsRow() throws Exception {
        File older = video("red.mp4", "VideoPhotos_1.mp4", 3);
        File newer = video("blue.mp4", "VideoPhotos_2.mp4", 0);
        CreatedVideoActivity studio = open();

        // Row 0 is the newer file, so deleting from this menu must remove it and leave the older
        // one.
        row(studio, 0).menuButton.performClick();

        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        assertEquals(1, popup.getMenu().size());
        MenuItem delete = popup.getMenu().getItem(0);
        assertEquals(R.id.action_delete, delete.getItemId());
        assertEquals("Delete", delete.getTitle().toString());

        // The listener must report the click as handled, delete the file and drop its row, leaving
        // the older file as the only row.
        assertTrue(shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(delete));
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, studio.videos.size());
        assertEquals(1, studio.adapter.getItemCount());
        assertEquals(older.getName(), row(studio, 0).title.getText().toString());
    }

    @Test
    public void onlyMp4FilesAreListedNewestFirstAndNoFolderGivesAnEmptyList() throws Exception {
        CreatedVideoActivity studio = open();
        assertTrue(studio.videos.isEmpty());
        assertEquals(0, studio.adapter.getItemCount());

        // Ages of 2, 5 and 1 days put the files in the order a, b, c newest first. The mp3 file
        // and the directory named folder.mp4 must both be left out.
        video("red.mp4", "VideoPhotos_b.mp4", 2);
        video("blue.mp4", "VideoPhotos_c.mp4", 5);
        video("red.mp4", "VideoPhotos_a.mp4", 1);
        Files.write(new File(StoragePaths.moviesDir, "audio.mp3").toPath(), new byte[]{1, 2, 3});
        new File(StoragePaths.moviesDir, "folder.mp4").mkdirs();
        // The screen opened on a missing folder, so the list is reloaded in place to pick up the
        // new files.
        studio.loadVideos();

        assertEquals(3, studio.videos.size());
        assertEquals("VideoPhotos_a.mp4", studio.videos.get(0).title);
        assertEquals("VideoPhotos_b.mp4", studio.videos.get(1).title);
        assertEquals("VideoPhotos_c.mp4", studio.videos.get(2).title);
    }

    @Test
    public void menuOnAStalePositionShowsNothing() throws Exception {
        File only = video("red.mp4", "VideoPhotos_1.mp4", 0);
        CreatedVideoActivity studio = open();

        // The listener is built for position 1 while only position 0 exists, so no popup may
        // appear and nothing may be deleted.
        new MoreMenuClickListener(studio.adapter, 1).onClick(row(studio, 0).menuButton);

        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        assertTrue(only.exists());
        assertEquals(1, studio.videos.size());
    }

    @Test
    public void homeMyStudioAsksForStoragePermissionFirstThenOpensTheList() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        // Drains the activities started during setup, so the null check below sees only what the
        // click started.
        while (shadow.getNextStartedActivity() != null) {
        }
        // Kept to detect a new request by identity. It may be null.
        ShadowActivity.PermissionsRequest before = shadow.getLastRequestedPermission();

        home.findViewById(R.id.iv_my_studio).performClick();
        // assertNotSame compares references, so the click must make a new request even if its
        // contents repeat the earlier one.
        assertNotSame(before, shadow.getLastRequestedPermission());
        assertTrue(java.util.Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertNull(shadow.getNextStartedActivity());

        // Both storage permissions are granted at application level. The second click must then
        // open the studio without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.iv_my_studio).performClick();
        assertEquals(CreatedVideoActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
