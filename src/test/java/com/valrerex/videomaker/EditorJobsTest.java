/*
 * Tests the slideshow editor and its frame-generating service under Robolectric with native
 * graphics, at a 160 × 120 video size, using solid-colour 4:3 JPEG photos added to the
 * application's selection. The service's work runs synchronously through onHandleIntent, and await
 * sleeps and idles the main looper for work on other threads, so each test controls when frames
 * appear and when posted playback steps run. The fake media player reports 2000 ms for any source.
 * Tests cover the generated frame list and files, preview playback and seeking, the themes, frames
 * and duration tabs, leaving the screen, the arranging cap during generation, and every transition
 * effect.
 */
package com.valrerex.videomaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;

import app.adapter.DurationAdapter.DurationViewHolder;
import app.adapter.FrameAdapter.FrameViewHolder;
import app.adapter.TransitionAdapter.TransitionViewHolder;
import app.model.ImageData;
import app.slideshow.core.storage.StoragePaths;
import app.slideshow.core.transition.Transition;
import app.slideshow.core.transition.Transition.Effect;
import app.theme.TransitionType;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.activity.VideoMakerActivity;
import com.valrerex.videomaker.service.CreateImageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {
    /**
     * One colour per photo index, so photos(n) needs n of at most 8; the effect test uses all 8
     * for seven pairs.
     */
    static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA,
            Color.WHITE, Color.BLACK};
    MyApplication app;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // These static sizes outlive a test, so restoreSize puts back 480 × 480 afterwards.
        MyApplication.videoWidth = 160;
        MyApplication.videoHeight = 120;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void restoreSize() {
        MyApplication.videoWidth = 480;
        MyApplication.videoHeight = 480;
    }

    /** n one-colour 4:3 photos, selected. */
    void photos(int n) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            // 64 × 48 has the same 4:3 shape as the 160 × 120 video.
            Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLOURS[i]);
            File file = new File(dir, "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // JPEG at quality 95 shifts colours slightly, which is why share compares within a
                // tolerance.
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            // The photos join app.selectedPhotos before the editor opens, which open relies on.
            app.selectedPhotos.add(new ImageData(file.getPath()));
        }
    }

    VideoMakerActivity open(int photos) throws Exception {
        photos(photos);
        // Opening the editor starts the generation service, and tests take its intent with
        // getNextStartedService.
        return Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
    }

    /** Runs the service's work, as its worker thread does. */
    Intent generate(Intent intent) {
        // Runs on the test thread, so every frame is written before generate returns.
        Robolectric.buildService(CreateImageService.class, intent).create().get().onHandleIntent(intent);
        return intent;
    }

    /** Waits for other threads, running what they post. */
    void await(BooleanSupplier done) throws InterruptedException {
        // A 60 s real-time limit; each turn sleeps 5 ms, then runs whatever was posted to the main
        // looper.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Frames generated, then the 3 s delay: theme music and playback start. */
    void startPlayback(VideoMakerActivity editor) throws Exception {
        // Generates the frames for the started service, moves the clock 3 s, then waits in real
        // time for the player to exist.
        generate(shadowOf(app).getNextStartedService());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> editor.mediaPlayer != null);
    }

    byte[] music(TransitionType theme) throws Exception {
        // Raw resource bytes of the theme's music, compared with the copy written to temp.mp3.
        return app.getResources().openRawResource(theme.getMusicResId()).readAllBytes();
    }

    static byte[] read(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            // A missing file reads as null, so comparisons simply fail or keep waiting.
            return null;
        }
    }

    /** Share of the pixels of frame f of a pair folder that show the colour. */
    static double share(File dir, int f, int colour) {
        // Frames are named img00.jpg, img01.jpg and so on within each pair's folder.
        Bitmap frame = BitmapFactory.decodeFile(new File(dir, String.format("img%02d.jpg", f)).getPath());
        int[] px = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(px, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        int near = 0;
        for (int p : px) {
            // A pixel counts when its summed absolute channel differences stay under 90; pure red
            // against pure green differs by 255 + 255 = 510.
            if (Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                    + Math.abs(Color.blue(p) - Color.blue(colour)) < 90) near++;
        }
        return near / (double) px.length;
    }

    @Test
    public void openingGeneratesEveryPairsFramesAsJpegsOfTheVideoSize() throws Exception {
        open(3);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CreateImageService.class.getName(), started.getComponent().getClassName());
        // The service is passed the saved theme's name.
        assertEquals(app.getSavedTheme(), started.getStringExtra("selected_theme"));
        generate(started);

        assertTrue(CreateImageService.isImageComplete);
        // 100 entries a pair, 150 for the last: the first frame held 31 times, the last 11 / 61
        assertEquals(250, app.selectedPaths.size());
        File pair0 = StoragePaths.imageDir(app.getSavedTheme(), 0), pair1 = StoragePaths.imageDir(app.getSavedTheme(), 1);
        assertEquals(31, app.selectedPaths.lastIndexOf(new File(pair0, "img00.jpg").getPath()) + 1);
        assertEquals(100, app.selectedPaths.indexOf(new File(pair1, "img00.jpg").getPath()));
        assertEquals(250 - 61, app.selectedPaths.indexOf(new File(pair1, "img59.jpg").getPath()));
        Set<String> files = new HashSet<>(app.selectedPaths);
        assertEquals(120, files.size());
        for (String path : files) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            assertEquals("image/jpeg", o.outMimeType);
            // Each file is a JPEG of exactly the video size, whatever the 64 × 48 source.
            assertEquals(160, o.outWidth);
            assertEquals(120, o.outHeight);
        }
    }

    @Test
    public void previewPlaysFramesWithThemeMusicPausesAndSeeksWithinGeneratedFrames() throws Exception {
        VideoMakerActivity editor = open(3);
        startPlayback(editor);
        // The theme music is copied to temp.mp3 in the audio directory before playback.
        assertEquals(StoragePaths.audioDir + "/temp.mp3", app.music.folderName);
        assertArrayEquals(music(app.theme), read(app.music.folderName));

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        int progress = editor.seekBar.getProgress();
        assertTrue(progress > 10);
        // Secondary progress shows the 250 frames generated so far.
        assertEquals(250, editor.seekBar.getSecondaryProgress());
        assertEquals(View.GONE, editor.loadingView.getVisibility());
        assertTrue(editor.mediaPlayer.isPlaying());
        Bitmap shown = ((BitmapDrawable) editor.previewImage.getDrawable()).getBitmap();
        // The shown bitmap must be the frame at progress - 1, decoded from its file.
        assertTrue(BitmapFactory.decodeFile(app.selectedPaths.get(progress - 1)).sameAs(shown));
        // 100 entries stand for 3 s, so progress 120 would read 00:03.
        assertEquals(String.format("00:%02d", (int) (progress / 100f * 3)), editor.timeText.getText().toString());
        // Three photos at 3 s each make 9 s.
        assertEquals("00:09", editor.endTimeText.getText().toString());

        // Tapping the video toggles pause, and while paused the seek bar must not move.
        editor.findViewById(R.id.video_clicker).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        int paused = editor.seekBar.getProgress();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(paused, editor.seekBar.getProgress());
        assertFalse(editor.mediaPlayer.isPlaying());
        editor.findViewById(R.id.video_clicker).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(editor.seekBar.getProgress() > paused + 5);
        assertTrue(editor.mediaPlayer.isPlaying());

        // dragging past the 250 generated frames stops at the last; the looping music follows
        editor.onStartTrackingTouch(editor.seekBar);
        editor.seekBar.setProgress(380);
        editor.onStopTrackingTouch(editor.seekBar);
        shadowOf(getMainLooper()).idle();
        assertEquals(250, editor.seekBar.getProgress());
        // Each entry is 30 ms of music, so 250 × 30 = 7500 ms; the 2000 ms track loops, leaving
        // the player at 1500 ms.
        assertEquals(250 * 30 % 2000, editor.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void themesTabSavesTappedThemeRestartsGenerationThenItsMusic() throws Exception {
        VideoMakerActivity editor = open(2);
        startPlayback(editor);
        // The theme after the saved one, wrapping around to the first.
        TransitionType old = app.theme, next = TransitionType.values()[(old.ordinal() + 1) % TransitionType.values().length];
        editor.findViewById(R.id.ibAnimation).performClick();
        assertEquals(View.VISIBLE, editor.animationList.getVisibility());
        for (TransitionType theme : TransitionType.values()) {
            TransitionViewHolder row = (TransitionViewHolder) editor.animationList.findViewHolderForAdapterPosition(theme.ordinal());
            assertNotNull(row.thumb.getDrawable());
            assertEquals(theme == old ? View.VISIBLE : View.GONE, row.selectedView.getVisibility());
        }

        editor.animationList.findViewHolderForAdapterPosition(next.ordinal()).itemView.performClick();
        // Tapping a theme first stops the running service, then starts it again with the new
        // theme, possibly from a posted step, hence the await.
        assertNotNull(shadowOf(app).getNextStoppedService());
        Intent[] restarted = new Intent[1];
        await(() -> (restarted[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(next.toString(), restarted[0].getStringExtra("selected_theme"));
        assertEquals(next.toString(), app.getSavedTheme());
        assertEquals(next, app.theme);
        assertEquals(View.VISIBLE, ((TransitionViewHolder) editor.animationList.findViewHolderForAdapterPosition(next.ordinal())).selectedView.getVisibility());
        assertEquals(View.GONE, ((TransitionViewHolder) editor.animationList.findViewHolderForAdapterPosition(old.ordinal())).selectedView.getVisibility());
        // Playback restarts from the beginning.
        assertEquals(0, editor.seekBar.getProgress());
        generate(restarted[0]);
        // Two photos make one pair: 150 entries, all from the new theme's folder.
        assertEquals(150, app.selectedPaths.size());
        assertTrue(app.selectedPaths.get(0).contains("/" + next + "/0/"));

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        byte[] nextMusic = music(next);
        // After the 3 s delay, the new theme's music must replace temp.mp3 and playback must be
        // running again.
        await(() -> Arrays.equals(nextMusic, read(StoragePaths.audioDir + "/temp.mp3")) && !editor.playbackTask.paused);
    }

    @Test
    public void framesTabShowsTappedOverlayAndWritesItAtVideoSize() throws Exception {
        VideoMakerActivity editor = open(2);
        editor.findViewById(R.id.ibFrame).performClick();
        assertEquals(View.VISIBLE, editor.frameList.getVisibility());
        // There are 23 overlays, each with a thumbnail.
        assertEquals(23, editor.frameAdapter.getItemCount());
        for (int i = 0; i < 23; i++) {
            assertNotNull(((FrameViewHolder) editor.frameList.findViewHolderForAdapterPosition(i)).thumbnail.getDrawable());
        }

        editor.frameList.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(R.drawable.fr_02, app.selectedFrameResId);
        assertNotNull(editor.frameImage.getDrawable());
        assertEquals(View.VISIBLE, ((FrameViewHolder) editor.frameList.findViewHolderForAdapterPosition(2)).selectedView.getVisibility());
        assertEquals(View.GONE, ((FrameViewHolder) editor.frameList.findViewHolderForAdapterPosition(0)).selectedView.getVisibility());
        // The chosen overlay is written at video size, transparent in the middle at (80, 60) and
        // opaque at the corner.
        Bitmap overlay = BitmapFactory.decodeFile(StoragePaths.frameFile.getPath());
        assertEquals(160, overlay.getWidth());
        assertEquals(120, overlay.getHeight());
        assertEquals(0, Color.alpha(overlay.getPixel(80, 60)));
        assertEquals(255, Color.alpha(overlay.getPixel(2, 2)));

        // fr_01 moves the highlight and the preview only: the written overlay stays
        byte[] written = read(StoragePaths.frameFile.getPath());
        editor.frameList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(R.drawable.fr_01, app.selectedFrameResId);
        assertEquals(View.VISIBLE, ((FrameViewHolder) editor.frameList.findViewHolderForAdapterPosition(1)).selectedView.getVisibility());
        assertArrayEquals(written, read(StoragePaths.frameFile.getPath()));
    }

    @Test
    public void durationTabChangesSecondsPerImageAndRestartsPlayback() throws Exception {
        VideoMakerActivity editor = open(3);
        startPlayback(editor);
        // Lets playback run, so the later reset to 0 can be seen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(editor.seekBar.getProgress() > 0);

        editor.findViewById(R.id.ibAddDuration).performClick();
        assertEquals(View.VISIBLE, editor.durationPanel.getVisibility());
        // Eight durations, with position 2 being 5 s.
        assertEquals(8, editor.durationAdapter.getItemCount());
        DurationViewHolder five = (DurationViewHolder) editor.durationList.findViewHolderForAdapterPosition(2);
        assertEquals("5s", five.radioButton.getText().toString());
        five.radioButton.performClick();
        assertEquals(5f, editor.secondsPerImage, 0);
        // The screen and the application both take the new seconds per image.
        assertEquals(5f, app.transitionDuration, 0);
        assertEquals(0, editor.seekBar.getProgress());
        assertTrue(((DurationViewHolder) editor.durationList.findViewHolderForAdapterPosition(2)).radioButton.isChecked());
        assertFalse(((DurationViewHolder) editor.durationList.findViewHolderForAdapterPosition(0)).radioButton.isChecked());

        // 5 s an image: the first tick comes after 250 ms (at 3 s, 150 ms); the icon's fade would
        // move the test clock on by itself
        editor.playPauseIcon.clearAnimation();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, editor.seekBar.getProgress());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, editor.seekBar.getProgress());
        // Three photos at 5 s each make 15 s.
        assertEquals("00:15", editor.endTimeText.getText().toString());
        assertTrue(editor.mediaPlayer.isPlaying());
    }

    @Test
    public void leavingAsksFirstStayHereKeepsAllGoBackStopsGeneration() throws Exception {
        VideoMakerActivity editor = open(2);
        shadowOf(app).getNextStartedService();
        shadowOf(editor).clickMenuItem(android.R.id.home);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Negative means staying: the dialog closes, the screen stays, and no service is stopped.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(app).getNextStoppedService());

        editor.findViewById(R.id.ivBack).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Positive means going back: the screen finishes and the generation service is stopped.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        assertEquals(CreateImageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // a generation still under way leaves its loop
        generate(new Intent(app, CreateImageService.class).putExtra("selected_theme", app.getSavedTheme()));
        // A generation run after leaving adds no frames.
        assertTrue(app.selectedPaths.isEmpty());
    }

    @Test
    public void arrangingThatEndsUnderACapKeepsTheFramesOfThePairsBeforeIt() throws Exception {
        photos(5);
        Intent intent = new Intent(app, CreateImageService.class).putExtra("selected_theme", app.getSavedTheme());
        CreateImageService service = Robolectric.buildService(CreateImageService.class, intent).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.start();
        // The first pair, 100 entries, is in before the cap is set.
        await(() -> app.selectedPaths.size() >= 100);
        // A cap of 1 with arranging switched on while the worker is still generating.
        app.maxCount = 1;
        app.isArranging = true;
        // Waits for at least two log lines starting with isEditModeEnable under tag XXXXXX before
        // switching arranging off again.
        await(() -> ShadowLog.getLogsForTag("XXXXXX").stream().filter(l -> l.msg.startsWith("isEditModeEnable")).count() > 1);
        app.isArranging = false;
        // The worker must then end on its own.
        worker.join();
        File pair0 = StoragePaths.imageDir(app.getSavedTheme(), 0);
        assertEquals(new File(pair0, "img00.jpg").getPath(), app.selectedPaths.get(0));
        // The first pair's frames stay at the front, with img00 at 0 and img59 at 99.
        assertEquals(new File(pair0, "img59.jpg").getPath(), app.selectedPaths.get(99));
    }

    @Test
    public void everyEffectOfEveryThemeTurnsOnePhotoIntoTheNext() throws Exception {
        // Frames are written at 32 × 24.
        MyApplication.videoWidth = 32;
        MyApplication.videoHeight = 24;
        photos(8);
        Set<Effect> used = EnumSet.noneOf(Effect.class);
        for (TransitionType theme : TransitionType.values()) {
            // Saves the theme both in preferences and on the app, matching the intent's extra.
            app.getSharedPreferences("theme", 0).edit().putString("current_theme", theme.toString()).commit();
            app.theme = theme;
            generate(new Intent(app, CreateImageService.class).putExtra("selected_theme", theme.toString()));
            for (int i = 0; i < 7; i++) {
                // Pair i uses the theme's effects in turn, wrapping when the theme has fewer than
                // seven.
                Effect effect = theme.getEffects().get(i % theme.getEffects().size());
                used.add(effect);
                File dir = StoragePaths.imageDir(theme.toString(), i);
                // The first frame must be all photo i's colour, the last all photo i + 1's, and
                // the middle frame fully neither.
                assertEquals(effect + " first", 1, share(dir, 0, COLOURS[i]), 0);
                assertEquals(effect + " last", 1, share(dir, Transition.frameCount - 1, COLOURS[i + 1]), 0);
                int mid = Transition.frameCount / 2;
                assertTrue(effect + " mid", share(dir, mid, COLOURS[i]) < 1 && share(dir, mid, COLOURS[i + 1]) < 1);
            }
        }
        // Across all themes, every Effect value must have been used at least once.
        assertEquals(EnumSet.allOf(Effect.class), used);
    }
}
