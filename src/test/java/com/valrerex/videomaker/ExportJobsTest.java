/*
 * Drives the slideshow export end to end under Robolectric: it builds a two-photo project, runs
 * the frame and encode services on the test thread, and checks the screens that follow and the
 * published file. A real MP4 is written, so ffprobe and ffmpeg are run as outside processes to
 * check streams, lengths and pixel colours. Application state is shared through MyApplication:
 * selectedPhotos, selectedPaths, the chosen music, exportListener and the static
 * CreateImageService.isImageComplete. Tests that skip frame generation fill selectedPaths and set
 * that flag themselves before the encode service runs.
 */
package com.valrerex.videomaker;

import static org.junit.Assert.*;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.*;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.*;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import app.callback.ProgressListener;
import app.model.FolderInfo;
import app.model.ImageData;
import app.service.task.VideoProgressListener;
import app.slideshow.core.storage.StoragePaths;
import c.c.a.d_2;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.activity.*;
import com.valrerex.videomaker.service.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportJobsTest {
    /**
     * The application object that every service and screen reads. Setup fills it before each test.
     */
    MyApplication app;

    @Before
    public void project() throws Exception {
        // The photos are red and blue so each half of the video can be recognised by colour alone.
        // The music file is copied into StoragePaths.audioDir, and the track points at that copy.
        app = (MyApplication) RuntimeEnvironment.getApplication();
        app.selectedPhotos.add(new ImageData(photo(Color.RED)));
        app.selectedPhotos.add(new ImageData(photo(Color.BLUE)));
        File music = new File(StoragePaths.audioDir, "music.mp3");
        music.getParentFile().mkdirs();
        // REPLACE_EXISTING lets the copy succeed when an earlier test has already left music.mp3
        // there.
        Files.copy(new File("src/test/resources/export/music.mp3").toPath(), music.toPath(), REPLACE_EXISTING);
        FolderInfo track = new FolderInfo();
        track.folderName = music.getPath();
        app.setMusic(track);
    }

    @Test
    public void saveEncodesTheMp4WithMusicEntersItAndReportsToTheExportScreen() throws Exception {
        // setup() takes the editor through create, start and resume, so the save button is live
        // before it is clicked.
        VideoMakerActivity editor = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        editor.findViewById(R.id.btSave).performClick();
        // Save starts two services. The first is the frame job and the second the encode job, and
        // both intents are popped in that order.
        Intent frames = shadowOf(app).getNextStartedService();
        Intent render = shadowOf(app).getNextStartedService();
        assertOpens(CreateVideoService.class, render);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertOpens(ExportVideoActivity.class, next);
        ExportVideoActivity screen = Robolectric.buildActivity(ExportVideoActivity.class, next).setup().get();

        // Each service's onHandleIntent is called directly, so all work finishes on this thread in
        // frame-then-encode order. idleFor(0) then runs whatever the services posted to the main
        // looper.
        Robolectric.buildService(CreateImageService.class, frames).create().get().onHandleIntent(frames);
        Robolectric.buildService(CreateVideoService.class, render).create().get().onHandleIntent(render);
        idleFor(0);

        Intent done = shadowOf(screen).getNextStartedActivity();
        assertOpens(VideoExportDoneActivity.class, done);
        File video = new File(done.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(StoragePaths.moviesDir, video.getParentFile());
        // The name has a fixed prefix, then 4 digits, a dash, 3 word characters, a dash, 8 digits
        // and .mp4.
        assertTrue(video.getName().matches("VideoPhotos_\\d{4}-\\w{3}-\\d{8}\\.mp4"));
        assertSixSecondsOfH264AndAudio(video);
        // Each photo fills 3 seconds. The frame at 0.5 s must be red and the frame at 5.5 s blue,
        // both sampled 10 rows from the top.
        assertColor(Color.RED, video, 0.5, 10);
        assertColor(Color.BLUE, video, 5.5, 10);
        // The first insert into the content resolver must carry the file's name as DISPLAY_NAME,
        // which shows the video was entered into the media store.
        assertEquals(video.getName(), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Video.Media.DISPLAY_NAME));
        // After a successful export the project is cleared, both the photos and the frame paths.
        assertTrue(app.selectedPhotos.isEmpty() && app.selectedPaths.isEmpty());
        assertEquals(100, screen.progressBar.getProgress());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exportScreenShowsFramesThenPercentOfTheEncode() {
        ExportVideoActivity screen = Robolectric.buildActivity(ExportVideoActivity.class).setup().get();
        // Creating the export screen registers it as the app's exportListener, and the services
        // report through that field.
        assertSame(screen, app.exportListener);
        screen.onImageDone(40);
        // Frame progress only changes the label. Encode progress changes both the label and the
        // bar.
        assertEquals("Preparing photos… 40%", screen.tvProgress.getText().toString());
        screen.onProgress(55);
        assertEquals("Making video… 55%", screen.tvProgress.getText().toString());
        assertEquals(55, screen.progressBar.getProgress());
    }

    @Test
    public void doneScreenPlaysPausesSeeksAndClosesOnError() throws Exception {
        VideoExportDoneActivity done = doneScreen();
        ShadowVideoView player = shadowOf(done.videoView);
        // The shadow player needs both a duration and MediaInfo for the data source. Without
        // MediaInfo, prepare() on "v" would fail before the prepared callback could be fed.
        player.setDuration(6000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("v"), new ShadowMediaPlayer.MediaInfo(6000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource("v");
        mp.prepare();
        // The prepared callback is fired by hand with the prepared player. It sets the seek bar
        // max to 6000 ms and the total label to 00:06, and it starts playback.
        player.getOnPreparedListener().onPrepared(mp);
        assertEquals(6000, done.seekBar.getMax());
        assertEquals("00:06", text(done, R.id.tvDuration));
        assertTrue(done.videoView.isPlaying());

        done.seekBar.setProgress(3000);
        // Moving the bar to 3000 ms and releasing it seeks the video. After 100 ms of looper time
        // the elapsed label reads 00:03.
        done.onStopTrackingTouch(done.seekBar);
        idleFor(100);
        assertEquals("00:03", text(done, R.id.tvDuration1));
        done.findViewById(R.id.ivPlayPause).performClick();
        assertFalse(done.videoView.isPlaying());
        // The video is moved to 4000 ms while paused. After 300 ms the label must still read
        // 00:03, so the elapsed label is not refreshed during a pause.
        done.videoView.seekTo(4000);
        idleFor(300);
        assertEquals("00:03", text(done, R.id.tvDuration1));
        // Tapping the video area resumes playback, and the label then catches up to 00:04.
        done.findViewById(R.id.list_item_video_clicker).performClick();
        idleFor(100);
        assertTrue(done.videoView.isPlaying());
        assertEquals("00:04", text(done, R.id.tvDuration1));

        // A playback error closes the screen.
        player.getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(done.isFinishing());
    }

    @Test
    public void sharingTargetsInstalledAppsYoutubeTheChooserAndBackOpensMyStudio() throws Exception {
        VideoExportDoneActivity done = doneScreen();
        int[] buttons = {R.id.btnShareFace, R.id.btnShareInsta, R.id.btnShareWhatsApp};
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.whatsapp"};
        String[] names = {"Facebook", "Instagram", "Whatsapp"};
        // For each of the three share buttons the app is first absent, so the tap must show an
        // install toast and start nothing. Once the package is installed, the tap must open a
        // chooser whose inner intent targets that package.
        for (int i = 0; i < 3; i++) {
            done.findViewById(buttons[i]).performClick();
            assertEquals("Please Install " + names[i], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(done).getNextStartedActivity());
            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            shadowOf(app.getPackageManager()).installPackage(info);
            done.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(done).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(packages[i], chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getPackage());
        }

        // Without this mapping the mp4 extension resolves to no MIME type, and the upload intent
        // could not match a filter typed video/mp4.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        // With no handler at all, the video-upload button starts nothing. Once a store app handles
        // the market scheme, the button opens the store details page for the upload app. Once an
        // activity accepts ACTION_SEND of video/mp4, the button opens that activity directly.
        done.findViewById(R.id.btnShareYoutube).performClick();
        assertNull(shadowOf(done).getNextStartedActivity());
        handles(new ComponentName("com.android.vending", "Store"), Intent.ACTION_VIEW, null, "market");
        done.findViewById(R.id.btnShareYoutube).performClick();
        assertEquals("market://details?id=com.google.android.youtube", shadowOf(done).getNextStartedActivity().getDataString());
        ComponentName youtube = new ComponentName("com.google.android.youtube", "Upload");
        handles(youtube, Intent.ACTION_SEND, "video/mp4", null);
        done.findViewById(R.id.btnShareYoutube).performClick();
        assertEquals(youtube, shadowOf(done).getNextStartedActivity().getComponent());

        done.findViewById(R.id.btnShareMore).performClick();
        Intent more = shadowOf(done).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://" + done.getString(R.string.file_provider),
                more.getParcelableExtra(Intent.EXTRA_STREAM).toString().replaceFirst("(//[^/]*)/.*", "$1"));

        done.onBackPressed();
        Intent studio = shadowOf(done).getNextStartedActivity();
        assertOpens(CreatedVideoActivity.class, studio);
        // Back from the done screen opens the studio list with CLEAR_TOP set, so screens above it
        // in the task are removed.
        assertTrue((studio.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void homeGoesStraightToExportWhileEitherRenderServiceRuns() {
        // Each pass reports exactly one running service: first the frame service, then the encode
        // service. Either one alone must send the home screen straight to the export screen and
        // finish the home screen.
        for (Class<?> service : new Class<?>[]{CreateImageService.class, CreateVideoService.class}) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(info));
            StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
            assertOpens(ExportVideoActivity.class, shadowOf(home).getNextStartedActivity());
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void encodePercentIsOfTheVideoLengthAndNeverPast100() {
        Recorder recorder = new Recorder();
        app.exportListener = recorder;
        CreateVideoService service = new CreateVideoService();
        service.app = app;
        // duration is in seconds while the reported times are in ms. So 1500 of 6000 gives 25 and
        // 6000 gives 100. The expected list shows that 0 ms and 6030 ms (past the end) add
        // nothing.
        service.duration = 6;
        VideoProgressListener listener = new VideoProgressListener(service);
        for (int ms : new int[]{0, 1500, 6000, 6030}) {
            // Each time in ms is passed to the listener wrapped in a d_2.
            listener.a(new d_2(ms));
        }
        assertEquals(List.of(25f, 100f), recorder.progress);
    }

    /** The frame list of the two photos, 3 s each, as generation leaves it. */
    void framesDone() {
        // This builds the 150-entry frame list that generation would leave. Entries 0 to 74 point
        // at the red photo and 75 to 149 at the blue one, which is 25 entries a second over 3
        // seconds each.
        for (int i = 0; i < 150; i++) {
            app.selectedPaths.add(app.selectedPhotos.get(i < 75 ? 0 : 1).imagePath);
        }
        // This flag is set so the encode service treats the frames as already made.
        CreateImageService.isImageComplete = true;
    }

    @Test
    public void withoutMusicOnAnOldDeviceTheSlideshowIsStillMadeAndEntered() throws Exception {
        // DeviceMusicMediaStore is registered under the "media" authority, so the insert made by
        // the service can be queried back at the end.
        Robolectric.setupContentProvider(DeviceMusicMediaStore.class, "media");
        app.setMusic(null);
        framesDone();
        Recorder recorder = new Recorder();
        app.exportListener = recorder;
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 so the service takes its path for older devices. It is restored
        // in finally so a failed encode cannot leak the value into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            Robolectric.buildService(CreateVideoService.class).create().get().onHandleIntent(new Intent());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        idleFor(0);

        File video = new File(recorder.path);
        assertColor(Color.RED, video, 0.5, 10);
        assertColor(Color.BLUE, video, 5.5, 10);
        // On this path the video must be entered into the media store with its file path in the
        // DATA column.
        try (Cursor row = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(video.getPath(), row.getString(row.getColumnIndex(MediaStore.Video.Media.DATA)));
        }
    }

    @Test
    public void aFailedEncodeIsReportedAsSuchAndNothingIsPublished() throws Exception {
        for (int i = 0; i < 150; i++) {
            // Every frame path names a file that nothing creates, so the encode fails.
            app.selectedPaths.add(new File(StoragePaths.tempDir, "gone.jpg").getPath());
        }
        CreateImageService.isImageComplete = true;
        FilenameFilter mp4 = (dir, name) -> name.endsWith(".mp4");
        StoragePaths.moviesDir.mkdirs();
        // mp4 files already in the movies folder are counted first, so the check at the end passes
        // regardless of what earlier tests left there.
        int made = StoragePaths.moviesDir.list(mp4).length;
        ExportVideoActivity screen = Robolectric.buildActivity(ExportVideoActivity.class).setup().get();
        Robolectric.buildService(CreateVideoService.class).create().get().onHandleIntent(new Intent());
        idleFor(0);

        // On failure no done screen opens, the label shows the export_failed string, the bar stays
        // at 0, nothing is inserted, and no new mp4 remains.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.export_failed), screen.tvProgress.getText().toString());
        assertEquals(0, screen.progressBar.getProgress());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(made, StoragePaths.moviesDir.list(mp4).length);
    }

    @Test
    public void withAFrameChosenTheOverlayLiesOverEveryFrame() throws Exception {
        framesDone();
        // The frame overlay is a 480x480 ARGB image. Only its top 40 rows are painted yellow; the
        // rest stays transparent, and PNG keeps that alpha.
        Bitmap frame = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.clipRect(0, 0, 480, 40);
        canvas.drawColor(Color.YELLOW);
        StoragePaths.tempDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(StoragePaths.frameFile)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A frame resource is selected, and the overlay file written to StoragePaths.frameFile is
        // what the encode is expected to draw.
        app.selectedFrameResId = R.drawable.fr_02;
        Recorder recorder = new Recorder();
        app.exportListener = recorder;

        Robolectric.buildService(CreateVideoService.class).create().get().onHandleIntent(new Intent());
        idleFor(0);

        File video = new File(recorder.path);
        assertSixSecondsOfH264AndAudio(video);
        // Row 10 lies inside the yellow band at both times, while row 240 at the centre still
        // shows the red and blue photos through the transparent part.
        assertColor(Color.YELLOW, video, 0.5, 10);
        assertColor(Color.YELLOW, video, 5.5, 10);
        assertColor(Color.RED, video, 0.5, 240);
        assertColor(Color.BLUE, video, 5.5, 240);
    }

    /**
     * A listener that records every encode percentage and the last finished path. It ignores frame
     * progress.
     */
    static class Recorder implements ProgressListener {
        List<Float> progress = new ArrayList<>();
        String path;
        public void onFinished(String s) { path = s; }
        public void onImageDone(float f) { }
        public void onProgress(float f) { progress.add(f); }
    }

    VideoExportDoneActivity doneScreen() {
        // Opens the done screen on a path under moviesDir that is never written. The tests that
        // use it do not need a real file.
        Intent intent = new Intent(app, VideoExportDoneActivity.class)
                .putExtra(Intent.EXTRA_TEXT, new File(StoragePaths.moviesDir, "v.mp4").getPath());
        return Robolectric.buildActivity(VideoExportDoneActivity.class, intent).setup().get();
    }

    void handles(ComponentName activity, String action, String type, String scheme) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        // The DEFAULT category is added because implicit activity starts only match filters that
        // declare it. The data type and scheme are added only when given.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) filter.addDataType(type);
        if (scheme != null) filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    static String photo(int color) throws Exception {
        // Each photo is named after its colour int, so the red and blue files never collide.
        File file = new File(StoragePaths.baseDir, color + ".jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        // Checks only the target class name, which is enough because every target is an activity
        // of this app.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    static String text(VideoExportDoneActivity done, int id) {
        return ((TextView) done.findViewById(id)).getText().toString();
    }

    static void idleFor(long ms) {
        // Runs main-looper tasks due within ms of simulated time. A value of 0 runs only the tasks
        // that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String run(String... command) throws Exception {
        // Returns the process's standard output decoded as ISO-8859-1, which maps each byte to one
        // char. A later getBytes with the same charset therefore recovers raw binary output
        // unchanged.
        return new String(new ProcessBuilder(command).start().getInputStream().readAllBytes(), "ISO-8859-1");
    }

    /** ffprobe: one h264 video and one audio stream, each lasting 2 photos x 3 s. */
    static void assertSixSecondsOfH264AndAudio(File video) throws Exception {
        // With csv=p=0 each stream prints as codec_name,codec_type,duration. The video stream is
        // expected first.
        String[] streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,codec_type,duration",
                "-of", "csv=p=0", video.getPath()).trim().split("\n");
        assertEquals(2, streams.length);
        assertTrue(streams[0].startsWith("h264,video,"));
        assertTrue(streams[1].contains(",audio,"));
        // The duration is the field after the last comma, and each stream must last 6.0 s within
        // 0.15 s.
        for (String s : streams) assertEquals(6.0, Double.parseDouble(s.substring(s.lastIndexOf(',') + 1)), 0.15);
    }

    /** The colour of the video's pixel at (240, y) at the given second, as ffmpeg decodes it. */
    static void assertColor(int color, File video, double second, int y) throws Exception {
        // The -ss option seeks to the second, one frame is decoded, and it is cropped to the
        // single pixel at x=240, row y. That pixel is emitted as 3 raw RGB bytes.
        byte[] rgb = run("ffmpeg", "-v", "error", "-ss", "" + second, "-i", video.getPath(), "-frames:v", "1",
                "-vf", "crop=1:1:240:" + y + ",format=rgb24", "-f", "rawvideo", "-").getBytes("ISO-8859-1");
        int[] want = {Color.red(color), Color.green(color), Color.blue(color)};
        // Each channel may differ by up to 40 because both the JPEG photos and the H.264 encode
        // are lossy.
        for (int i = 0; i < 3; i++) assertEquals(want[i], rgb[i] & 0xff, 40);
    }
}
