/*
 * Builds the final video once CreateImageService has produced its frames. It first joins the
 * selected music into moviesDir/audio.mp3 with FFmpeg's concat demuxer. It then busy-waits on
 * CreateImageService.isImageComplete, writes every path in app.selectedPaths to a
 * tempDir/video.txt concat list, and picks FFmpeg arguments by whether music and a frame overlay
 * are set. After the encode it publishes the file to MediaStore, resets shared state in
 * MyApplication, posts the output path or null to the main thread and clears temp files. Both list
 * files are written in append mode, so each is deleted before it is rebuilt.
 */
package com.valrerex.videomaker.service;

import static app.slideshow.core.storage.StoragePaths.frameFile;
import static app.slideshow.core.storage.StoragePaths.moviesDir;
import static app.slideshow.core.storage.StoragePaths.tempDir;
import static com.valrerex.videomaker.MyApplication.videoHeight;
import static com.valrerex.videomaker.MyApplication.videoWidth;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import app.service.task.VideoProgressListener;
import app.service.task.ProgressDoneRunnable;
import app.slideshow.core.util.BitmapUtils;
import app.slideshow.core.storage.StoragePaths;

import com.arthenica.mobileffmpeg.Config;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.MyApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CreateVideoService extends IntentService {

	public MyApplication app;
    public File audioListFile;
    public File audioFile;
    /**
     * Output length in seconds, transitionDuration times the photo count; for example, 3 and 5
     * photos give 15, which is passed to -t and divides the entry count to give the input frame
     * rate.
     */
    public float duration;

    public CreateVideoService() {
        super(CreateVideoService.class.getName());
    }

    /**
     * Appends one line to tempDir/audio.txt, creating the directory and file when missing. Because
     * it only appends, callers delete the file first to start a new list; IOExceptions are printed
     * and swallowed.
     */
    public static void appendAudioEntry(String text) {

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        File file = new File(tempDir, "audio.txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any FFmpeg command still running natively when the service goes away.
        Config.nativeFFmpegCancel();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        app = MyApplication.instance;
        Log.e("createVideo","True");
        long startTime = System.currentTimeMillis();
        duration = app.transitionDuration*(app.selectedPhotos.size());

        try {

            audioListFile = new File(tempDir, "audio.txt");
            audioFile = new File(moviesDir, "audio.mp3");
            // Both are deleted so FFmpeg does not meet an old audio.mp3 and appendAudioEntry
            // starts from an empty list.
            audioFile.delete();
            audioListFile.delete();
            // One concat-list line naming the music path. app.music is dereferenced here, before
            // the null check further down; if it is null, the exception is caught below and no
            // audio file is built.
            String audioEntry = String.format("file '%s'", app.music.folderName);
            appendAudioEntry(audioEntry);

            // -safe 0 lets the concat list hold absolute paths, and -c copy joins the streams
            // without re-encoding.
            String[] fFmpegAudio = new String[]{
                    "-f", "concat",
                    "-safe", "0",
                    "-i", audioListFile.getAbsolutePath(),
                    "-c", "copy",
                    "-preset", "ultrafast",
                    "-ac", "2",
                    audioFile.getAbsolutePath()};
                Log.e("audio", 0+" is D  "+ (duration * 1000.0f)+"___" + 0);

             // Config.b is cleared for this audio step; the video encode further down sets it to a
             // VideoProgressListener.
             Config.b = null;
            Config.nativeFFmpegExecute(fFmpegAudio);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("createVideo","joinAudio done "+CreateImageService.isImageComplete);

        // Spins on the static flag that CreateImageService sets at the end of its run or in its
        // onDestroy; selectedPaths is not read before then.
        while (!CreateImageService.isImageComplete) {
            Log.e("createVideo","while not isImageComplete ");
        }

        Log.e("createVideo","video create size "+ app.selectedPaths.size());

        String[] fFmpegVideo;
        File filelist = new File(tempDir, "video.txt");
        // The list file is deleted before the loop because each entry is appended to it.
        filelist.delete();

        Log.e("createVideo","video create size 2 "+ app.selectedPaths.size());

        // Repeated paths in selectedPaths become repeated list lines, so held frames stay longer
        // on screen in the video.
        for (int i = 0; i < app.selectedPaths.size(); i++) {
            String framePath = app.selectedPaths.get(i);
            String videoEntry = String.format("file '%s'", framePath);
            Log.d("createVideo","AddText"+app.selectedPaths.get(i));
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            File listFile = new File(tempDir, "video.txt");
            Log.d("FFMPEG","File append "+videoEntry);
            if (!listFile.exists()) {
                try {
                    listFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                BufferedWriter buf = new BufferedWriter(new FileWriter(listFile, true));
                buf.append(videoEntry);
                buf.newLine();
                buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Timestamped name with English month abbreviations whatever the device locale, so each
        // run writes a new file.
        String videoName = "VideoPhotos_" + new SimpleDateFormat("yyyy-MMM-ddHHmmss", Locale.ENGLISH).format(new Date()) + ".mp4";
        final File videoFile = new File(moviesDir, videoName);
        // No music gives video only, with no audio input and no -t; output is resampled to 60 fps.
        // The input rate spreads the list over duration seconds: 150 entries over 15 s are read at
        // 10 frames per second.
        if (app.music==null){
			Log.e("createVideo","Music null");
            frameFile.getAbsolutePath();
            fFmpegVideo = new String[]{
                    "-r", String.valueOf(app.selectedPaths.size()/duration),
                    "-f", "concat", "-safe", "0",
                    "-i", filelist.getAbsolutePath(),
                    "-r", "60",
                    "-c:v","libx264", "-preset", "ultrafast","-pix_fmt","yuv420p", videoFile.getAbsolutePath()};

        }
        else{if (app.selectedFrameResId!=-1){Log.e("createVideo","Frame True");
            // The overlay PNG is written once and reused while frameFile exists, and a resource
            // not at the video size is scaled first. This branch overlays it at 0:0, loops
            // audio.mp3 with -stream_loop -1, cuts to duration with -t and outputs 30 /
            // transitionDuration fps, e.g. 10 for 3.
            if (!frameFile.exists())
            {
                try {
                    Log.e("createVideo","Frame exist False");
                    Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), app.selectedFrameResId);
                    if (frameBitmap.getWidth() != videoWidth || frameBitmap.getHeight()!=videoHeight){
                        frameBitmap = BitmapUtils.scale(frameBitmap, videoWidth, videoHeight);
                    }
                    FileOutputStream out = new FileOutputStream(frameFile);
                    frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();out.close();frameBitmap.recycle();System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }        fFmpegVideo = new String[]{

                    "-r", String.valueOf(app.selectedPaths.size()/duration),
                    "-f", "concat",
                    "-safe", "0",
                    "-i", filelist.getAbsolutePath(),
                    "-i", frameFile.getAbsolutePath(),
                    "-stream_loop", "-1",
                    "-i", audioFile.getAbsolutePath(),
                    "-filter_complex", "overlay= 0:0",
                    "-strict","experimental", "-r",String.valueOf(30/app.transitionDuration),
                    "-t", String.valueOf(duration),
                    "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt","yuv420p", "-ac", "2", videoFile.getAbsolutePath()};
        }
        else {Log.e("createVideo","Music not null True");
            // Same as the overlay case without the frame input; output runs at 60 fps.
            fFmpegVideo = new String[]{"-r", String.valueOf(app.selectedPaths.size()/duration),
                    "-f", "concat",
                    "-safe", "0",
                    "-i", filelist.getAbsolutePath(),
                    "-stream_loop", "-1",
                    "-i", new File(moviesDir, "audio.mp3").getAbsolutePath(),
                    "-strict","experimental", "-r","60",
                    "-t", String.valueOf(duration),
                    "-c:v","libx264", "-preset", "ultrafast","-pix_fmt","yuv420p", "-ac", "2", videoFile.getAbsolutePath()};
        }}

        Config.b =new VideoProgressListener(this);
        // Starts as a failure code, so an exception from the native call counts as a failed
        // encode.
        int result = 1;
        try {
            result = Config.nativeFFmpegExecute(fFmpegVideo);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }


        // A failed encode publishes nothing: what it left is deleted and no path is reported.
        // From API 29 the file is copied into a MediaStore entry. IS_PENDING=1 hides the entry
        // from other apps until the copy finishes and the flag is cleared.
        if (result != 0) {
            videoFile.delete();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, videoName);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + getString(R.string.app_name));
            values.put(MediaStore.Video.Media.IS_PENDING, 1);
            Uri fileUri=null;
            try {
                fileUri=getContentResolver().insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
            }catch (Exception e){
                e.printStackTrace();
            }
            // A null result from the first insert, or an exception, gets one more insert attempt
            // with the same values.
            if (fileUri==null){
                try {
                    fileUri=getContentResolver().insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (fileUri!=null){
                // Copies the encoded file in 8192-byte chunks; try-with-resources closes all three
                // streams even if the copy throws.
                try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(fileUri, "w");
                     FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                     FileInputStream in = new FileInputStream(new File(videoFile.getAbsolutePath()))) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // IS_PENDING is cleared after the copy block whatever its outcome, making the
                // entry visible.
                values.clear();
                values.put(MediaStore.Video.Media.IS_PENDING, 0);
                getContentResolver().update(fileUri, values, null, null);
                // Analytics events record whether a MediaStore entry was obtained.
                FirebaseAnalytics.getInstance(this).logEvent("fileUri_OK", null);
            }else {
                FirebaseAnalytics.getInstance(this).logEvent("fileUri_NULL", null);
            }
        }
        else{
            // Below API 29 a row naming the file in moviesDir by its path (the column those media
            // stores know) is inserted and a media scan is requested for it.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, videoName);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            try
            {
                Intent scanFileIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(videoFile.getAbsolutePath())));
                sendBroadcast(scanFileIntent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Shared state is reset only after the encode has read selectedPaths. transitionDuration
        // returns to 3, and the photo list that CreateImageService also iterates is emptied for
        // the next run.
        app.selectedPaths.clear();
        app.transitionDuration = 3;
        app.selectedPhotos.clear();
        System.gc();

        // The completion callback runs on the main thread with the output path, or null on failure.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = new ProgressDoneRunnable(this, result == 0 ? videoFile.getAbsolutePath() : null);
        uiHandler.post(runnable);

        StoragePaths.clearTempFiles();
        stopSelf();
            System.gc();
    }
}
