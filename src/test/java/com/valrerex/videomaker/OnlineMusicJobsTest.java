/*
 * Drives the online-music screen end to end under Robolectric, with a temporary folder holding the
 * bucket files the screen lists. setUp points the storage emulator property at that folder and
 * empties the music directory, so each test begins with no downloads; fillBucket and downloadedA
 * then stage the remote tracks and an already downloaded copy. Every test opens the screen through
 * open, which waits for the listing to finish, then reads rows through row and classifies them
 * with state. Tests click rows and buttons and check row widgets, the shared media player and what
 * Done hands to the editor.
 */
package com.valrerex.videomaker;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.adapter.MusicAdapter;
import app.slideshow.core.storage.StoragePaths;
import c.f.d.w.e0;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.activity.SelectMusicOnlineActivity;
import com.valrerex.videomaker.activity.VideoMakerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Issue 6: the online list, download with progress, play, Done and Back. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMusicJobsTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so the bucket tree and
     * copied tracks never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A relative path resolves against the working directory, so the tests must run from the
     * module root for the sample track to be found.
     */
    private final File mp3 = new File("src/test/resources/online/tone.mp3");
    private File buckets;
    private SelectMusicOnlineActivity activity;

    @Before
    public void setUp() throws Exception {
        buckets = tmp.newFolder("buckets");
        // The screen finds the bucket files through this property, so it is set before any test
        // opens the screen.
        System.setProperty("storage.emulator.dir", buckets.getPath());
        // Removes downloads left by earlier tests, so a row counts as downloaded only when a test
        // stages it with downloadedA.
        StoragePaths.deleteFile(StoragePaths.musicDirectory);
    }

    @After
    public void tearDown() {
        // Cleared after each test so the redirect does not reach other test classes running in the
        // same JVM.
        System.clearProperty("storage.emulator.dir");
    }

    /** The app's bucket gets music/a.mp3 and music/b.mp3. */
    private void fillBucket() throws Exception {
        // The layout is <buckets>/<bucket name from resources>/music; two copies of one sample
        // give the list two rows.
        File music = new File(buckets, RuntimeEnvironment.getApplication().getString(R.string.google_storage_bucket) + "/music");
        music.mkdirs();
        Files.copy(mp3.toPath(), new File(music, "a.mp3").toPath());
        Files.copy(mp3.toPath(), new File(music, "b.mp3").toPath());
    }

    /** a.mp3 as if downloaded before, playable by the shadow player. */
    private File downloadedA() throws Exception {
        File file = new File(StoragePaths.musicDirectory, "a.mp3");
        file.getParentFile().mkdirs();
        Files.copy(mp3.toPath(), file.toPath());
        // Registers the file with ShadowMediaPlayer with a 3000 ms duration and no preparation
        // delay, so preparing and starting it succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return file;
    }

    private void open() throws Exception {
        // setup() runs create, start and resume, so the listing has already begun when it returns.
        activity = Robolectric.buildActivity(SelectMusicOnlineActivity.class).setup().get();
        // The loading dialog must already be showing; the wait below then runs main-looper tasks
        // until the listing's callback dismisses it.
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.loadingDialog));
        waitFor(() -> !activity.loadingDialog.isShowing(), true);
    }

    private void waitFor(BooleanSupplier done, boolean idleMain) throws Exception {
        // Polls every 5 ms for at most 10 seconds and fails with "timed out" after that; with
        // idleMain true each round also runs queued main-thread tasks, so callbacks posted by
        // background work get delivered.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (idleMain) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(5);
        }
    }

    private MusicAdapter.MusicViewHolder row(int i) {
        // Returns null for a position that is not laid out, so only rows on screen can be read.
        return (MusicAdapter.MusicViewHolder) activity.musicList.findViewHolderForAdapterPosition(i);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String state(MusicAdapter.MusicViewHolder h) {
        // Checked in priority order: the loading bar wins over the ring, which wins over the play
        // icon; a row whose ring shows 40 reads "ring 40", and a row showing none of the three
        // reads "none".
        if (h.loadingBar.getVisibility() == View.VISIBLE) return "loading";
        if (h.circularProgress.getVisibility() == View.VISIBLE) return "ring " + h.circularProgress.getProgress();
        return h.playIcon.getVisibility() == View.VISIBLE ? "play" : "none";
    }

    @Test
    public void listShowsTheBucketsTracksAsRows() throws Exception {
        fillBucket();
        open();
        assertEquals(2, activity.musicAdapter.getItemCount());
        assertEquals("a.mp3", row(0).nameText.getText().toString());
        assertEquals("b.mp3", row(1).nameText.getText().toString());
    }

    @Test
    public void newRowOffersDownloadWhichCopiesItThroughTheProgressStates() throws Exception {
        fillBucket();
        open();
        // Clicking a row with no local copy selects it and shows the Download button.
        row(1).itemView.performClick();
        assertEquals(View.VISIBLE, activity.downloadButton.getVisibility());

        click(R.id.btDownload);
        File target = new File(StoragePaths.musicDirectory, "b.mp3");
        long n = mp3.length();
        // Waits without idling the main looper, so the progress callbacks posted during the copy
        // stay queued and can be replayed one at a time below.
        waitFor(() -> target.length() == n && e0.g.getActiveCount() == 0, false);
        // The copy has ended; its events wait on the main thread: run them one at a time.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Starts with the state before any queued event runs, then appends a state only when it
        // differs from the last one, so repeated posts that look the same collapse into one entry.
        List<String> states = new ArrayList<>(Arrays.asList(state(row(1))));
        while (!main.isIdle()) {
            main.runOneTask();
            String now = state(row(1));
            if (!now.equals(states.get(states.size() - 1))) states.add(now);
        }
        // 8 KB chunks: at 0 the loading bar, then the ring at each chunk, then neither at 100 %.
        assertEquals(Arrays.asList("none", "loading", "ring " + 8192 * 100 / n, "ring " + 16384 * 100 / n, "none"), states);
        // A byte-for-byte comparison shows the chunked copy neither drops nor reorders data.
        assertArrayEquals(Files.readAllBytes(mp3.toPath()), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void downloadedRowPlaysBlinksAndHidesDownload() throws Exception {
        fillBucket();
        downloadedA();
        open();
        // Row 1 is selected first so the test can check that selecting row 0 afterwards clears row
        // 1's state.
        row(1).itemView.performClick();
        row(0).itemView.performClick();
        // Download stays hidden because row 0's file already sits in the music directory.
        assertEquals(View.GONE, activity.downloadButton.getVisibility());
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals("play", state(row(0)));
        // A non-null animation on the play icon is the blink checked here.
        assertNotNull(row(0).playIcon.getAnimation());
        assertEquals("none", state(row(1)));
    }

    @Test
    public void aDownloadedTrackThatWillNotPlayLeavesTheScreenOpen() throws Exception {
        fillBucket();
        File a = downloadedA();
        // Makes the shadow player throw IOException for this source, so playback fails once the
        // row is selected.
        ShadowMediaPlayer.addException(DataSource.toDataSource(a.getAbsolutePath()), new IOException("corrupt"));
        open();
        row(0).itemView.performClick();
        // The screen stays open with the player stopped and no play icon on the row.
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals("none", state(row(0)));
    }

    @Test
    public void doneHandsTheDownloadedTrackToTheApp() throws Exception {
        fillBucket();
        File a = downloadedA();
        // The editor is built first only to check that it requests this screen with code 101;
        // Robolectric records that request without running it, so open builds the screen directly.
        VideoMakerActivity editor = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        editor.findViewById(R.id.bt_online_music).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SelectMusicOnlineActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(101, request.requestCode);
        open();
        row(0).itemView.performClick();
        click(R.id.btDone);
        assertEquals(RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Done stores the chosen file's path on the application's music object before finishing.
        assertEquals(a.getPath(), MyApplication.instance.music.folderName);
        // The editor rebuilds its music player from the handed track.
        shadowOf(editor).receiveResult(request.intent, RESULT_OK, null);
        assertTrue(editor.application.isRunning);
        // The editor's player must point at the same path that Done stored.
        assertEquals(DataSource.toDataSource(a.getPath()), shadowOf(editor.mediaPlayer).getDataSource());
    }

    @Test
    public void backCloses() throws Exception {
        fillBucket();
        open();
        click(R.id.ivBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedListingDismissesTheDialogAndSaysSo() throws Exception {
        // With no bucket folder the listing fails, yet open still returns, because the dialog is
        // dismissed on failure too.
        open(); // no bucket folder
        // No adapter is created when the listing fails.
        assertNull(activity.musicAdapter);
        assertEquals(activity.getString(R.string.online_list_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneWithNothingChosenJustCloses() throws Exception {
        fillBucket();
        open();
        click(R.id.btDone);
        assertTrue(activity.isFinishing());
        // RESULT_CANCELED is the default result code, so this shows that Done sets no result and
        // stores no music when nothing was chosen.
        assertEquals(RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(MyApplication.instance.music);
    }
}
