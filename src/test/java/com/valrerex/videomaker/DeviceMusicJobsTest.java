/*
 * Drives the music picker screen under Robolectric against two real MP3 files, which are copied
 * into the emulated external Music folder and registered, along with two decoys, in the test media
 * store. Background loading runs on real threads, so waitFor sleeps and idles the main looper
 * until a condition holds, while idle and frames move the looper clock. frames also draws the
 * waveform into a bitmap, because the screen's easing, playing and flinging go on from the
 * waveform's draw callback. Tests cover the list, drawing, marker dragging and typing, playback,
 * switching and cancelling a load, writing the chosen section, going back, and SoundFile's parsing
 * on its own.
 */
package com.valrerex.videomaker;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.*;
import android.os.Environment;
import static android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
import android.view.*;
import android.widget.*;

import app.slideshow.common.audio.SoundFile;
import app.slideshow.core.storage.StoragePaths;
import app.ui.callbacks.LoadCallback;
import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.activity.SelectMusicActivity;
import com.valrerex.videomaker.activity.VideoMakerActivity;
import com.valrerex.videomaker.view.WaveformView;
import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/** Issue 5: two real MP3s (ffprobe: 193 frames at 44100 Hz, 79 at 22050 Hz). */
@RunWith(RobolectricTestRunner.class)
public class DeviceMusicJobsTest {
    /**
     * Kept read-only: setUp copies them so the screen reads its own files, and two tests compare
     * output and offsets against these originals.
     */
    static final File LONG = new File("src/test/resources/devmusic/long.mp3");
    static final File SHORT = new File("src/test/resources/devmusic/short.mp3");

    @Before
    public void setUp() throws Exception {
        // Every MediaStore query, insert and delete made through the content resolver under
        // authority media lands in DeviceMusicMediaStore's single table.
        Robolectric.setupContentProvider(DeviceMusicMediaStore.class, "media");
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        Files.copy(LONG.toPath(), new File(music, "long.mp3").toPath());
        Files.copy(SHORT.toPath(), new File(music, "short.mp3").toPath());
        // Four rows are added: the two MP3s as music, one MP3 with is_music 0, and one WAV marked
        // as music. The list test expects only the first two to show, and the ringtone and WAV
        // files are never created.
        add("A Long Tone", "Test Artist", music + "/long.mp3", 1);
        add("B Short Tone", "<unknown>", music + "/short.mp3", 1);
        add("0 Ringtone", null, music + "/ring.mp3", 0);
        add("0 Wave", null, music + "/wave.wav", 1);
        // Any data source reports a 5042 ms duration with no preparation delay, so MediaPlayer
        // setup and seeking work without real decoding.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5042, 0));
    }

    static void add(String title, String artist, String path, int isMusic) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("artist", artist);
        v.put("_data", path);
        v.put("_display_name", new File(path).getName());
        v.put("is_music", isMusic);
        MyApplication.instance.getContentResolver().insert(EXTERNAL_CONTENT_URI, v);
    }

    /**
     * Gives up after 500 tries of about 10 ms each, roughly 5 s, then asserts once more, so a
     * condition that is never met fails the test instead of returning silently.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Time passing, a frame at a time, as the screen draws. */
    static Bitmap frames(SelectMusicActivity a, long ms) {
        // The bitmap only gives draw a surface. frames(a, 1000) makes 50 draws, each after 20 ms
        // of looper time, and b holds the last one.
        Bitmap b = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
        for (long t = 0; t < ms; t += 20) {
            idle(20);
            a.waveformView.draw(new Canvas(b));
        }
        return b;
    }

    static SelectMusicActivity launch() throws Exception {
        SelectMusicActivity a = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        // Waits until the sound file is loaded, the player exists and the progress dialog is down;
        // the extra 200 ms lets tasks posted after loading run.
        waitFor(() -> a.soundFileData != null && a.mediaPlayer != null && !a.progressDialog.isShowing());
        idle(200);
        return a;
    }

    /**
     * Matches list rows whose visible text contains name and returns the parent of the first
     * matching view, taken as the row; returns null when nothing matches.
     */
    static View row(Activity a, String name) {
        ArrayList<View> found = new ArrayList<>();
        a.findViewById(R.id.rvMusicList).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (View) found.get(0).getParent();
    }

    static boolean checked(Activity a, String name) {
        return ((RadioButton) row(a, name).findViewById(R.id.radioMusicName)).isChecked();
    }

    /**
     * Down time is fixed at 0 and y at 20; only x and the event time vary, and the event time
     * feeds the fling velocity.
     */
    static void touch(View v, int action, float x, long time) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 20, 0));
    }

    /**
     * Focus, set the text, then clear focus, as a user leaves the field after typing; the tests
     * then assert how the screen reacted.
     */
    static void type(Activity a, int id, String seconds) {
        TextView field = a.findViewById(id);
        field.requestFocus();
        field.setText(seconds);
        field.clearFocus();
    }

    /**
     * idle(0) runs whatever the click posted for the current instant.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(0);
    }

    /**
     * The editor's offline-music button must launch this screen for a result with code 101. The
     * list must then hold only the is_music MP3s, with the first one checked and already loaded.
     */
    @Test
    public void listShowsTheMp3MusicAndLoadsTheFirst() throws Exception {
        VideoMakerActivity editor = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        click(editor, R.id.bt_offline_music);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SelectMusicActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(101, request.requestCode);
        SelectMusicActivity a = launch();
        assertEquals(2, a.musicAdapter.getItemCount());
        assertTrue(checked(a, "long.mp3"));
        assertFalse(checked(a, "short.mp3"));
        assertNull(row(a, "ring.mp3"));
        assertNull(row(a, "wave.wav"));
        assertEquals(a.selectedPath, a.soundFileData.file.getPath());
        assertTrue(a.selectedPath.endsWith("/Music/long.mp3"));
    }

    @Test
    public void noMusicGivesTheToastAndNoListAndLeavesNoCursorOrPollingBehind() throws Exception {
        // Deletes every row, so the screen finds no music at all.
        MyApplication.instance.getContentResolver().delete(EXTERNAL_CONTENT_URI, null, null);
        ActivityController<SelectMusicActivity> screen = Robolectric.buildActivity(SelectMusicActivity.class).setup();
        SelectMusicActivity a = screen.get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Music found in device\nPlease add music in sdCard", ShadowToast.getTextOfLatestToast());
        assertNull(a.musicAdapter);
        // With nothing loaded, formatTime yields an empty string. The cursor must be closed, and
        // the periodic update task stays posted only until destroy.
        assertEquals("", a.formatTime(10));
        assertTrue(DeviceMusicMediaStore.last.isClosed());
        assertTrue(a.handler.hasCallbacks(a.updateTask));
        screen.destroy();
        assertFalse(a.handler.hasCallbacks(a.updateTask));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadingDrawsTheRealGainsWithMarkersTitleAndTimes() throws Exception {
        SelectMusicActivity a = launch();
        assertEquals("A Long Tone - Test Artist", a.getTitle().toString());
        WaveformView w = a.waveformView;
        assertEquals(0, a.startPos);
        // The whole track is selected at load: the end marker sits at the track's length at the
        // chosen zoom.
        assertEquals(w.levelLengths[w.zoomLevel], a.endPos);
        assertEquals("0.00", a.startText.getText().toString());
        assertEquals("5.04", a.endText.getText().toString());
        // The first 2.5 s are 30 dB quieter: their lines are much shorter.
        Bitmap b = frames(a, 20);
        int quiet = 0, loud = 0;
        for (int y = 0; y < 160; y++) {
            // Samples the columns at 1 s and 3.5 s, counting pixels in all 160 rows that differ
            // from the view's background colour.
            quiet += b.getPixel(w.secondsToPixels(1), y) != 0xFF212121 ? 1 : 0;
            loud += b.getPixel(w.secondsToPixels(3.5), y) != 0xFF212121 ? 1 : 0;
        }
        assertTrue(quiet + " / " + loud, quiet > 0 && quiet * 4 < loud);
        // 1 px is 1152 / 88200 s: 306 px is 3.9967 s.
        assertEquals("0.07", a.formatTime(5));
        assertEquals("0.39", a.formatTime(30));
        assertEquals("4.00", a.formatTime(306));
    }

    @Test
    public void draggingTypingAndFlingingKeepTheMarkersInTheTrack() throws Exception {
        SelectMusicActivity a = launch();
        touch(a.startMarker, ACTION_DOWN, 50, 0);
        touch(a.startMarker, ACTION_MOVE, 150, 0);
        touch(a.startMarker, ACTION_UP, 150, 0);
        // The start marker moved by the raw-x delta, 150 - 50 = 100 px, while the end stayed at
        // the track's end.
        assertEquals(100, a.startPos);
        assertEquals(a.maxPos, a.endPos);
        touch(a.endMarker, ACTION_DOWN, 300, 0);
        touch(a.endMarker, ACTION_MOVE, 0, 0);
        touch(a.endMarker, ACTION_UP, 0, 0);
        // Dragging the end marker 300 px left is stopped at the start marker, at 100 px.
        assertEquals(100, a.endPos);
        type(a, R.id.endtext, "99");
        assertEquals(a.maxPos, a.endPos);
        type(a, R.id.starttext, "2");
        // 2 s at 44100 Hz, with 1152 samples a frame and zoom factor 2, is 153.125 px, rounded to
        // 153. Typing 1 s for the end then clamps it up to the start, and typing -3 s clamps the
        // start to 0.
        assertEquals(153, a.startPos);
        type(a, R.id.endtext, "1");
        assertEquals(153, a.endPos);
        type(a, R.id.starttext, "-3");
        assertEquals(0, a.startPos);
        // A left step clamped at 0 moves the end back only as far as the start went.
        a.startPos = 10;
        a.endPos = 100;
        a.onMarkerMoved(a.startMarker, 30);
        assertEquals(0, a.startPos);
        assertEquals(90, a.endPos);
        int v0 = a.viewStart;
        touch(a.waveformView, ACTION_DOWN, 200, 0);
        touch(a.waveformView, ACTION_MOVE, 150, 100);
        // Dragging the waveform 50 px left scrolls the view 50 px further into the track.
        assertEquals(v0 + 50, a.viewStart);
        touch(a.waveformView, ACTION_MOVE, 100, 110);
        // The last two moves, each 50 px in 10 ms, make a fast leftward fling.
        touch(a.waveformView, ACTION_UP, 50, 120);
        frames(a, 1000);
        // The fling runs on until the view's centre is at the track's end.
        assertEquals(a.maxPos - 160, a.viewStart);
    }

    @Test
    public void playStopsAtTheEndMarkerAndTheButtonsJumpOrFocus() throws Exception {
        SelectMusicActivity a = launch();
        // The end marker goes to 2 s, so playback has to stop well before the 5.04 s end of the
        // track.
        type(a, R.id.endtext, "2");
        click(a, R.id.rew);
        // When not playing, rew and ffwd only focus the start or end marker.
        assertTrue(a.startMarker.hasFocus());
        click(a, R.id.ffwd);
        assertTrue(a.endMarker.hasFocus());
        click(a, R.id.play);
        frames(a, 300);
        assertTrue(a.mediaPlayer.isPlaying());
        click(a, R.id.play);
        assertFalse(a.mediaPlayer.isPlaying());
        // Space toggles playback, like the play button.
        a.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        frames(a, 300);
        assertTrue(a.mediaPlayer.isPlaying());
        click(a, R.id.rew);
        // While playing, rew seeks to the start marker at 0 ms.
        assertEquals(0, a.mediaPlayer.getCurrentPosition());
        click(a, R.id.ffwd);
        // ffwd seeks to the end marker: 153 px is 153 × 1000 × 1152 / 88200 = 1998.4 ms, rounded
        // to 1998.
        assertEquals(1998, a.mediaPlayer.getCurrentPosition());
        frames(a, 100);
        // Stopped at the end marker (2 s), not at the track's end.
        assertFalse(a.isPlaying);
        assertFalse(a.mediaPlayer.isPlaying());
    }

    @Test
    public void tappingAnotherRowChecksOnlyItAndLoadsThatTrack() throws Exception {
        SelectMusicActivity a = launch();
        row(a, "short.mp3").performClick();
        // Loading runs in the background; the new sample rate and the closed dialog show that the
        // switch is done.
        waitFor(() -> a.soundFileData.sampleRate == 22050 && !a.progressDialog.isShowing());
        assertTrue(checked(a, "short.mp3"));
        assertFalse(checked(a, "long.mp3"));
        assertEquals(79, a.soundFileData.numFrames);
        // An artist of <unknown> leaves the title without an artist part.
        assertEquals("B Short Tone", a.getTitle().toString());
    }

    @Test
    public void cancellingTheLoadStopsItAndClosesTheScreen() throws Exception {
        SelectMusicActivity a = launch();
        row(a, "short.mp3").performClick();
        // Cancelling the dialog mid-load must finish the screen with RESULT_CANCELED.
        a.progressDialog.cancel();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // Once the screen is finishing, a fresh LoadCallback for it returns false from
        // reportProgress, the answer that makes SoundFile.create stop reading.
        assertFalse(new LoadCallback(a).reportProgress(0.5));
    }

    @Test
    public void doneWritesTheChosenFramesOrSaysTooSmall() throws Exception {
        SelectMusicActivity a = launch();
        // An end at 0 s selects nothing: done must not finish the screen or write a file, and it
        // shows a dialog other than the progress one.
        type(a, R.id.endtext, "0");
        click(a, R.id.btDone);
        waitFor(() -> ShadowDialog.getLatestDialog() != a.progressDialog && !a.progressDialog.isShowing());
        assertFalse(a.isFinishing());
        File out = new File(StoragePaths.audioDir, "temp.mp3");
        assertFalse(out.exists());
        // The selection is 1 s to 3 s, which is 77 px to 230 px, since 88200 / 1152 = 76.56 px a
        // second.
        type(a, R.id.endtext, "3");
        type(a, R.id.starttext, "1");
        click(a, R.id.btDone);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        app.model.FolderInfo track = MyApplication.instance.music;
        assertEquals(out.getPath(), track.folderName);
        // modifiedTime carries the chosen length in ms: 3 s - 1 s.
        assertEquals(2000, track.modifiedTime);
        // 77 px and 230 px are frames 39 and 115.
        SoundFile s = a.soundFileData;
        // The written file must be exactly the original's bytes for frames 39 to 114, with nothing
        // added, and must parse back as 76 frames.
        byte[] chosen = Arrays.copyOfRange(Files.readAllBytes(LONG.toPath()), s.frameToByteOffset(39), s.frameToByteOffset(115));
        assertArrayEquals(chosen, Files.readAllBytes(out.toPath()));
        assertEquals(76, SoundFile.create(out, null).numFrames);
    }

    @Test
    public void backCancelsAndReleasesThePlayer() throws Exception {
        SelectMusicActivity a = launch();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // Back releases the media player and drops it.
        assertNull(a.mediaPlayer);
    }

    @Test
    public void mp3FramesAreParsedAndProgressCanStopTheReading() throws Exception {
        // MPEG 2 behind an ID3v2 tag (90 bytes) and a 182-byte "Info" frame, which is no audio.
        SoundFile s = SoundFile.create(SHORT, null);
        assertEquals(576, s.samplesPerFrame);
        assertEquals(272, s.frameToByteOffset(0));
        // The offset after the last frame equals the file length, so no trailing bytes follow the
        // audio.
        assertEquals(SHORT.length(), s.frameToByteOffset(79));
        // 79 frames × 576 samples / 22050 Hz = 2.0637 s.
        assertEquals(2.0637, 79 * 576.0 / s.sampleRate, 0.0001);
        // MPEG 1, no tag: 5.0416 s.
        SoundFile l = SoundFile.create(LONG, null);
        assertEquals(1152, l.samplesPerFrame);
        assertEquals(193, l.numFrames);
        assertEquals(LONG.length(), l.frameToByteOffset(193));
        ArrayList<Double> seen = new ArrayList<>();
        // The progress callback gets fractions that end at exactly 1.0.
        SoundFile.create(SHORT, f -> seen.add(f));
        assertEquals(1.0, seen.get(seen.size() - 1), 0);
        seen.clear();
        // A callback that returns false on its first call makes create return null after that
        // single call.
        assertNull(SoundFile.create(SHORT, f -> !seen.add(f)));
        assertEquals(1, seen.size());
        File text = File.createTempFile("notes", ".mp3");
        Files.write(text.toPath(), "not an mp3 at all".getBytes());
        // Text in a file with an .mp3 name is rejected with an IOException, not turned into an
        // empty SoundFile.
        assertThrows(IOException.class, () -> SoundFile.create(text, null));
    }
}
