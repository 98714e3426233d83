package com.valrerex.videomaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.activity.SelectMusicActivity;
import com.valrerex.videomaker.view.WaveformView;

import app.slideshow.common.audio.SoundFile;
import app.slideshow.core.storage.StoragePaths;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: device music, from the list to the trimmed track handed to the editor. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMusicJobsTest {
    File longMp3;
    File shortMp3;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(DeviceMusicMediaStore.class, "media");
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        longMp3 = copy("long.mp3", music);
        shortMp3 = copy("short.mp3", music);
        add("A Long Tone", "Test Artist", longMp3.getPath(), 1);
        add("B Short Tone", "<unknown>", shortMp3.getPath(), 1);
        // Filtered out: not flagged as music, and not an MP3.
        add("0 Ringtone", null, new File(music, "ring.mp3").getPath(), 0);
        add("0 Wave", null, new File(music, "wave.wav").getPath(), 1);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5042, 0));
    }

    static File copy(String name, File dir) throws Exception {
        File file = new File(dir, name);
        Files.copy(new File("src/test/resources/devmusic/" + name).toPath(), file.toPath());
        return file;
    }

    static void add(String title, String artist, String path, int isMusic) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("artist", artist);
        values.put("_data", path);
        values.put("_display_name", new File(path).getName());
        values.put("is_music", isMusic);
        MyApplication.instance.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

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

    /** Lets time pass a frame at a time, drawing the waveform as the screen would. */
    static Bitmap frames(SelectMusicActivity a, long ms) {
        Bitmap b = Bitmap.createBitmap(a.waveformView.getWidth(), a.waveformView.getHeight(), Bitmap.Config.ARGB_8888);
        for (long t = 0; t < ms; t += 20) {
            idle(20);
            a.waveformView.draw(new Canvas(b));
        }
        return b;
    }

    static SelectMusicActivity launch() throws Exception {
        SelectMusicActivity a = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        waitFor(() -> a.soundFileData != null && a.mediaPlayer != null && !a.progressDialog.isShowing());
        idle(200);
        return a;
    }

    static View row(Activity a, String name) {
        ArrayList<View> found = new ArrayList<>();
        a.findViewById(R.id.rvMusicList).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (View) found.get(0).getParent();
    }

    static boolean checked(Activity a, String name) {
        return ((RadioButton) row(a, name).findViewById(R.id.radioMusicName)).isChecked();
    }

    static void touch(View v, int action, float x, long time) {
        MotionEvent e = MotionEvent.obtain(0, time, action, x, 20, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void type(SelectMusicActivity a, int id, String seconds) {
        a.findViewById(id).requestFocus();
        ((android.widget.TextView) a.findViewById(id)).setText(seconds);
        a.findViewById(R.id.rvMusicList).getRootView().findFocus().clearFocus();
    }

    @Test
    public void listShowsTheMp3MusicByTitleAndLoadsTheFirst() throws Exception {
        SelectMusicActivity a = launch();
        assertEquals(2, a.musicAdapter.getItemCount());
        assertTrue(checked(a, "long.mp3"));
        assertFalse(checked(a, "short.mp3"));
        assertNull(row(a, "ring.mp3"));
        assertNull(row(a, "wave.wav"));
        assertEquals(longMp3.getPath(), a.soundFileData.file.getPath());
    }

    @Test
    public void noMusicGivesTheToastAndNoList() throws Exception {
        MyApplication.instance.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        SelectMusicActivity a = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Music found in device\nPlease add music in sdCard", ShadowToast.getTextOfLatestToast());
        assertNull(((androidx.recyclerview.widget.RecyclerView) a.findViewById(R.id.rvMusicList)).getAdapter());
        assertEquals("", a.formatTime(10));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadingDrawsTheRealGainsWithMarkersTitleAndTimes() throws Exception {
        SelectMusicActivity a = launch();
        assertEquals("A Long Tone - Test Artist", a.getTitle().toString());
        WaveformView w = a.waveformView;
        assertEquals(0, a.startPos);
        assertEquals(w.levelLengths[w.zoomLevel], a.endPos);
        assertEquals("0.00", a.startText.getText().toString());
        assertEquals("5.04", a.endText.getText().toString());
        // The first 2.5 s are 30 dB quieter: their lines are much shorter.
        Bitmap b = frames(a, 20);
        int quiet = 0, loud = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            quiet += b.getPixel(w.secondsToPixels(1), y) != 0xFF212121 ? 1 : 0;
            loud += b.getPixel(w.secondsToPixels(3.5), y) != 0xFF212121 ? 1 : 0;
        }
        assertTrue(quiet + " / " + loud, quiet > 0 && quiet * 4 < loud);
    }

    @Test
    public void draggingTypingAndFlingingKeepTheMarkersInTheTrack() throws Exception {
        SelectMusicActivity a = launch();
        long t = SystemClock.uptimeMillis();
        touch(a.startMarker, MotionEvent.ACTION_DOWN, 50, t);
        touch(a.startMarker, MotionEvent.ACTION_MOVE, 150, t);
        touch(a.startMarker, MotionEvent.ACTION_UP, 150, t);
        // The start drags the end along, which stops at the track's end.
        assertEquals(100, a.startPos);
        assertEquals(a.maxPos, a.endPos);
        touch(a.endMarker, MotionEvent.ACTION_DOWN, 300, t);
        touch(a.endMarker, MotionEvent.ACTION_MOVE, 0, t);
        touch(a.endMarker, MotionEvent.ACTION_UP, 0, t);
        assertEquals(100, a.endPos);
        type(a, R.id.endtext, "99");
        assertEquals(a.maxPos, a.endPos);
        type(a, R.id.starttext, "2");
        assertEquals(a.waveformView.secondsToPixels(2), a.startPos);
        type(a, R.id.endtext, "1");
        assertEquals(a.startPos, a.endPos);
        type(a, R.id.starttext, "-3");
        assertEquals(0, a.startPos);
        // A left step clamped at 0 moves the end back only as far as the start went.
        a.startPos = 10;
        a.endPos = 100;
        a.onMarkerMoved(a.startMarker, 30);
        assertEquals(0, a.startPos);
        assertEquals(90, a.endPos);
        int v0 = a.viewStart;
        touch(a.waveformView, MotionEvent.ACTION_DOWN, 200, t);
        touch(a.waveformView, MotionEvent.ACTION_MOVE, 150, t + 100);
        assertEquals(v0 + 50, a.viewStart);
        touch(a.waveformView, MotionEvent.ACTION_MOVE, 100, t + 110);
        touch(a.waveformView, MotionEvent.ACTION_UP, 50, t + 120);
        frames(a, 1000);
        // The fling runs on to the end: the view's centre stops at the track's end.
        assertEquals(a.maxPos - a.waveformWidth / 2, a.viewStart);
    }

    @Test
    public void playStopsAtTheEndMarkerAndTheButtonsJumpOrFocus() throws Exception {
        SelectMusicActivity a = launch();
        type(a, R.id.endtext, "2");
        a.findViewById(R.id.rew).performClick();
        assertTrue(a.startMarker.hasFocus());
        a.findViewById(R.id.ffwd).performClick();
        assertTrue(a.endMarker.hasFocus());
        a.findViewById(R.id.play).performClick();
        assertTrue(a.mediaPlayer.isPlaying());
        frames(a, 1000);
        assertTrue(a.isPlaying);
        a.findViewById(R.id.rew).performClick();
        idle(0);
        assertEquals(0, a.mediaPlayer.getCurrentPosition());
        for (int k = 0; k < 8; k++) { frames(a, 200); System.out.println("DBG " + a.isPlaying + " " + a.mediaPlayer.getCurrentPosition() + " end " + a.playEndPos + " mp " + a.mediaPlayer.isPlaying()); }
        assertTrue(a.isPlaying);
        frames(a, 600);
        // Stopped at the end marker (2 s), not at the track's end.
        assertFalse(a.isPlaying);
        assertEquals(a.playEndPos, a.mediaPlayer.getCurrentPosition(), 40);
        assertFalse(a.mediaPlayer.isPlaying());
        a.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        assertTrue(a.mediaPlayer.isPlaying());
        a.findViewById(R.id.ffwd).performClick();
        idle(0);
        assertEquals(a.playEndPos, a.mediaPlayer.getCurrentPosition());
        a.findViewById(R.id.play).performClick();
        assertFalse(a.mediaPlayer.isPlaying());
    }

    @Test
    public void tappingAnotherRowChecksOnlyItAndLoadsThatTrack() throws Exception {
        SelectMusicActivity a = launch();
        row(a, "short.mp3").performClick();
        waitFor(() -> a.soundFileData.sampleRate == 22050 && !a.progressDialog.isShowing());
        assertTrue(checked(a, "short.mp3"));
        assertFalse(checked(a, "long.mp3"));
        assertEquals(79, a.soundFileData.numFrames);
        assertEquals("B Short Tone", a.getTitle().toString());
    }

    @Test
    public void cancellingTheLoadStopsItAndClosesTheScreen() throws Exception {
        SelectMusicActivity a = launch();
        SoundFile first = a.soundFileData;
        row(a, "short.mp3").performClick();
        a.progressDialog.cancel();
        waitFor(a::isFinishing);
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertSame(first, a.soundFileData);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void doneWritesTheChosenFramesAndHandsTheTrackOn() throws Exception {
        SelectMusicActivity a = launch();
        type(a, R.id.starttext, "1");
        type(a, R.id.endtext, "3");
        a.findViewById(R.id.btDone).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        File out = new File(StoragePaths.audioDir, "temp.mp3");
        assertEquals(out.getPath(), MyApplication.instance.listener.folderName);
        assertEquals(2000, MyApplication.instance.listener.modifiedTime);
        WaveformView w = a.waveformView;
        SoundFile source = a.soundFileData;
        int from = w.secondsToFrames(w.pixelsToSeconds(a.startPos));
        int to = w.secondsToFrames(w.pixelsToSeconds(a.endPos));
        byte[] chosen = Arrays.copyOfRange(Files.readAllBytes(longMp3.toPath()), source.frameToByteOffset(from), source.frameToByteOffset(to));
        assertArrayEquals(chosen, Files.readAllBytes(out.toPath()));
        assertEquals(to - from, SoundFile.create(out, null).numFrames);
    }

    @Test
    public void anEmptySelectionIsTooSmallAndBackCancels() throws Exception {
        SelectMusicActivity a = launch();
        type(a, R.id.endtext, "0");
        a.findViewById(R.id.btDone).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != a.progressDialog && !a.progressDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        assertFalse(new File(StoragePaths.audioDir, "temp.mp3").exists());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(a.mediaPlayer);
    }

    @Test
    public void formatTimeRoundsToHundredthsWithCarry() throws Exception {
        SelectMusicActivity a = launch();
        // 1 px is 1152 / 88200 s here.
        assertEquals("0.00", a.formatTime(0));
        assertEquals("0.07", a.formatTime(5));
        assertEquals("0.39", a.formatTime(30));
        assertEquals("4.00", a.formatTime(306));
    }
}
