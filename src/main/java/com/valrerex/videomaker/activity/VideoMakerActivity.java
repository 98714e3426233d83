/*
 * Runs the slideshow editing screen. It starts CreateImageService, clears
 * application.selectedPaths, and then steps a preview through the paths in that list using a
 * Handler, while a looping MediaPlayer plays the chosen music. PlaybackTask posts itself every
 * secondsPerImage * 10 ms, and each tick calls updatePlayback, which draws the frame at playIndex
 * and advances a seek bar whose maximum is (photos + 1) * 100. The seek bar's secondary progress
 * is the current size of selectedPaths: playback advances only while progress is behind it, and
 * dragging is clamped to it. Tab clicks switch the bottom panels, and the picker, arrange and
 * music screens report back through onActivityResult, which restarts frame generation when the
 * photo list changed and recomputes the seek range and total time.
 */
package com.valrerex.videomaker.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.d.a.j;
import c.d.a.k;
import app.ui.callbacks.DelayedStartRunnable;
import app.ui.callbacks.GoBackListener;
import app.ui.callbacks.StayHereListener;
import app.adapter.DurationAdapter;
import app.adapter.FrameAdapter;
import app.adapter.TransitionAdapter;
import app.ads.AdManager;
import app.model.FolderInfo;
import app.model.ImageData;
import app.theme.TransitionType;
import app.slideshow.core.storage.StoragePaths;
import c.h.a.c_2;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.MyApplication;
import com.valrerex.videomaker.service.CreateImageService;
import com.valrerex.videomaker.service.CreateVideoService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

/**
 * Serves as the click listener for every view wired in onCreate and as the seek bar's listener, so
 * onClick and onProgressChanged are the entry points for all user input on this screen.
 */
public class VideoMakerActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public TransitionAdapter animationAdapter;
    public CardView animationCard;
    public ImageView animationIcon;
    public TextView animationLabel;
    public MyApplication application;
    public ViewGroup bannerContainer;
    public View musicPanel;
    public TextView addMusicLabel;
    public CardView addDurationCard;
    public CardView addMusicCard;
    public ImageView addDurationIcon;
    public ImageView addMusicIcon;
    public TextView addDurationLabel;
    public RecyclerView durationList;
    public DurationAdapter durationAdapter;
    public View durationPanel;
    public TextView endTimeText;
    public CardView editModeCard;
    public ImageView editModeIcon;
    public TextView editModeLabel;
    public FrameAdapter frameAdapter;
    public ImageView frameImage;
    public CardView frameCard;
    public ImageView frameIcon;
    public TextView frameLabel;
    /**
     * Main-thread handler that carries the PlaybackTask tick chain; resume, run, btSave and
     * onDestroy all add or remove playbackTask on this one instance.
     */
    public Handler handler = new Handler();
    public k imageLoader;
    /**
     * True only while the user's finger is on the seek bar; it makes onProgressChanged clamp and
     * seek the music, and it stops updatePlayback from moving the thumb under the finger.
     */
    public boolean isSeeking = false;
    public View loadingView;
    public MediaPlayer mediaPlayer;
    /**
     * Seek position in hundredths of a photo (100 per photo), and also the index into
     * application.selectedPaths for the next frame; updatePlayback increments it and
     * onProgressChanged overwrites it with any new progress.
     */
    public int playIndex = 0;
    public RecyclerView frameList;
    public RecyclerView animationList;
    public SeekBar seekBar;
    /**
     * Points at application.selectedPhotos once onCreate runs; its size sets the seek bar maximum
     * and the total time shown in endTimeText.
     */
    public ArrayList<ImageData> selectedImages;
    public Toolbar toolbar;
    public TextView timeText;
    public ImageView previewImage;
    /**
     * Copy of the photo list taken just before the add-images picker opens, compared in
     * onActivityResult for request 102.
     */
    public ArrayList<ImageData> previousImages = new ArrayList<ImageData>();
    public ImageView playPauseIcon;
    /**
     * One task instance is reused for every pause, resume and stop, so
     * handler.removeCallbacks(playbackTask) always finds the pending tick.
     */
    public PlaybackTask playbackTask = new PlaybackTask();
    /**
     * Seconds each photo occupies, copied from application.transitionDuration in onCreate; it sets
     * the tick delay, the time labels and the music seek offset.
     */
    public float secondsPerImage = 2F;
    /**
     * Set once in onDestroy and never cleared.
     */
    public boolean destroyed = false;

    /**
     * Shows the next generated frame in the preview and updates the seek bar and time labels.
     */
    public final synchronized void updatePlayback() {
        try {
            // The maximum is (photos + 1) * 100, so with 3 photos playback ends when playIndex
            // reaches 400.
            int maxIndex = seekBar.getMax();
            // Reaching the end rewinds to 0 and calls stop, which pauses the tick chain and
            // rebuilds the music player, so the preview does not loop by itself.
            if (playIndex >= maxIndex) {
                playIndex = 0;
                playbackTask.stop();
            } else {
                // The first tick past index 0 that finds the loading view still visible hides it
                // and starts the music, so audio begins together with the moving preview.
                if (playIndex > 0) {
                    if (this.loadingView.getVisibility() == View.VISIBLE) {
                        this.loadingView.setVisibility(View.GONE);
                        if (mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
                            this.mediaPlayer.start();
                        }
                    }
                }
                // Secondary progress shows how many paths have been added to selectedPaths so far;
                // the check below advances only while the thumb is behind that count.
                this.seekBar.setSecondaryProgress(this.application.selectedPaths.size());
                // When progress has caught up with the available paths, the tick does nothing and
                // the next tick tries again. For example, with 250 paths and progress 300, nothing
                // changes until more paths arrive.
                if (seekBar.getProgress() < seekBar.getSecondaryProgress()) {
                    // The list is never empty here, because its size (the secondary progress) is
                    // larger than a progress of at least zero, so the modulo cannot divide by
                    // zero.
                    playIndex %= this.application.selectedPaths.size();
                    // Load the current frame as a bitmap and show it in previewImage
                    j request = (j) ((j) this.imageLoader.d().a(this.application.selectedPaths.get(playIndex))
                            .a(new c.d.a.t.d_2("image/*", System.currentTimeMillis(), 0))).a(c.d.a.o.n.k.c_4);
                    c.d.a.s.j.g_2 target = new c.d.a.s.j.g_2() {
                        @Override
                        public void a(Object resource, c.d.a.s.k.b_2 transition) {
                            Bitmap bitmap = (Bitmap) resource;
                            previewImage.setImageBitmap(bitmap);
                        }
                    };
                    // The loaded bitmap reaches previewImage through target's callback shown
                    // above.
                    request.a(target, null, request, c.d.a.u.e_2.a);
                    // playIndex moves one step per tick, and that step becomes the new seek
                    // progress.
                    int progress = ++playIndex;
                    // While the user drags, the thumb is left where the finger put it.
                    if (!isSeeking) {
                        seekBar.setProgress(progress);
                    }
                    // progress counts hundredths of a photo. At progress 350 with 2.0 seconds per
                    // image, 3.5 * 2.0 = 7 gives "00:07".
                    int time = (int) ((progress / 100.0F) * secondsPerImage);
                    // Convert time to minutes and seconds
                    int minutes = time / 60;
                    int seconds = time % 60;
                    // Update the time text view
                    timeText.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
                    // Calculate the total duration in terms of seconds per image
                    int totalSeconds = (int) (selectedImages.size() * secondsPerImage);
                    // Convert total duration to minutes and seconds
                    int totalMinutes = totalSeconds / 60;
                    // The total time uses the photo count and not the frame count. For example, 45
                    // photos at 3.0 seconds give 135 s, shown as "02:15".
                    int remainingSeconds = totalSeconds % 60;
                    // Update the end time text view
                    endTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d", totalMinutes, remainingSeconds));
                }
            }
        } catch (Exception exception) {
            // On any exception in the tick, imageLoader is rebuilt with the same call used in
            // onCreate, and the rest of the tick is skipped.
            this.imageLoader = c.d.a.b_2.a(this);
        }
    }

    /**
     * Builds the looping music player from application.music.folderName. With no music,
     * mediaPlayer keeps its previous value. Failures are logged and swallowed, so callers still
     * null-check mediaPlayer.
     */
    public final void initMediaPlayer() {
        try {
            FolderInfo music = this.application.music;
            if (music != null) {
                Log.e("Mediaplayer", "create");
                // Any earlier player is released before the reference is overwritten, so only one
                // player is held at a time.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                // music.folderName holds a path or URI string, such as the temp.mp3 path written
                // by loadThemeMusic.
                mediaPlayer = MediaPlayer.create(this, Uri.parse(music.folderName));
                // Looping keeps the music playing under previews longer than the track.
                mediaPlayer.setLooping(true);
                try {
                    Log.e("Mediaplayer", "Prepare");
                    this.mediaPlayer.prepare();
                } catch (IllegalStateException e) {
                    Log.e("Mediaplayer", "Prepare Illegal");
                    e.printStackTrace();
                } catch (IOException e2) {
                    Log.e("Mediaplayer", "Prepare IOExc");
                    e2.printStackTrace();
                }
            } else {
                Log.e("Music data", "null");
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Resumes playback; unless music was already picked, first copies the theme's music
     * to a temporary file and uses it as the music.
     */
    public void loadThemeMusic() {
        // isRunning becomes true in onActivityResult for request 101 after the user picks music,
        // so a user choice is kept and playback just resumes.
        if (application.isRunning) {
            playbackTask.resume();
        } else {
            // Copying the raw resource and probing it run on a background thread; only
            // initMediaPlayer and resume are sent back to the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The theme is read once at thread start, so a theme change during the copy
                    // does not affect this run.
                    final TransitionType transitionType = VideoMakerActivity.this.application.theme;
                    try {
                        // Both directories are created first so the FileOutputStream below can
                        // create temp.mp3.
                        StoragePaths.audioDir.mkdirs();
                        StoragePaths.baseDir.mkdir();

                        File audioFile = new File(StoragePaths.audioDir, "temp.mp3");
                        // An old copy is deleted, so each call writes the current theme's music
                        // from scratch.
                        if (audioFile.exists()) {
                            StoragePaths.deleteFile(audioFile);
                        }

                        // try-with-resources closes both streams even when a read or write throws,
                        // before the file is opened again by MediaPlayer.
                        try (InputStream inputStream = VideoMakerActivity.this.getResources().openRawResource(transitionType.getMusicResId());
                             FileOutputStream fileOutputStream = new FileOutputStream(audioFile)) {
                            byte[] buffer = new byte[1024];

                            while (true) {
                                int bytesRead = inputStream.read(buffer);
                                // InputStream.read returns -1 at end of stream; the test on <= 0
                                // also stops on a zero-length read.
                                if (bytesRead <= 0) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, bytesRead);
                            }
                        }

                        // A separate player is prepared on the copy and released right after; only
                        // the FolderInfo pointing at the file outlives this block.
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.prepare();

                        final FolderInfo folderInfo = new FolderInfo();
                        folderInfo.folderName = audioFile.getAbsolutePath();

                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                folderInfo.modifiedTime = player.getDuration();
                                player.stop();
                            }
                        });
                        mediaPlayer.release();

                        Log.d("XXXXXX", "Set music theme");

                        // isRunning stays false, so a later call copies the theme music again.
                        // music now points at the copied file, which initMediaPlayer reads.
                        application.isRunning = false;
                        application.music = folderInfo;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs even when the copy failed. initMediaPlayer then uses whatever music
                    // was set before, or logs that it is null.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initMediaPlayer();
                            playbackTask.resume();
                        }
                    });
                }
            }).start();
        }
    }

    public final void selectTab(int activatedResId) { // Highlight selected or deselected tab
        // Each branch marks one tab and clears the other four; ids that match no branch, such as
        // btSave, leave the highlights unchanged.
        switch (activatedResId) {
            case R.id.ibAddDuration: {
                setTabSelected(this.animationCard, this.animationIcon, this.animationLabel, false);
                setTabSelected(this.frameCard, this.frameIcon, this.frameLabel, false);
                setTabSelected(this.editModeCard, this.editModeIcon, this.editModeLabel, false);
                setTabSelected(this.addMusicCard, this.addMusicIcon, this.addMusicLabel, false);
                setTabSelected(this.addDurationCard, this.addDurationIcon, this.addDurationLabel, true);
                break;
            }
            case R.id.ibAddMusic: {
                setTabSelected(this.animationCard, this.animationIcon, this.animationLabel, false);
                setTabSelected(this.frameCard, this.frameIcon, this.frameLabel, false);
                setTabSelected(this.editModeCard, this.editModeIcon, this.editModeLabel, false);
                setTabSelected(this.addMusicCard, this.addMusicIcon, this.addMusicLabel, true);
                setTabSelected(this.addDurationCard, this.addDurationIcon, this.addDurationLabel, false);
                break;
            }
            case R.id.ibAnimation: {
                setTabSelected(this.animationCard, this.animationIcon, this.animationLabel, true);
                setTabSelected(this.frameCard, this.frameIcon, this.frameLabel, false);
                setTabSelected(this.editModeCard, this.editModeIcon, this.editModeLabel, false);
                setTabSelected(this.addMusicCard, this.addMusicIcon, this.addMusicLabel, false);
                setTabSelected(this.addDurationCard, this.addDurationIcon, this.addDurationLabel, false);
                break;
            }
            case R.id.ibFrame: {
                setTabSelected(this.animationCard, this.animationIcon, this.animationLabel, false);
                setTabSelected(this.frameCard, this.frameIcon, this.frameLabel, true);
                setTabSelected(this.editModeCard, this.editModeIcon, this.editModeLabel, false);
                setTabSelected(this.addMusicCard, this.addMusicIcon, this.addMusicLabel, false);
                setTabSelected(this.addDurationCard, this.addDurationIcon, this.addDurationLabel, false);
                break;
            }
        }
    }

    /**
     * Handle the result of an activity that was started for a result.
     * This method is called when an activity launched by using startActivityForResult() returns a result.
     * @param requestCode The request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
     * @param resultCode The integer result code returned by the child activity through its setResult().
     * @param data An Intent, which can return result data to the caller.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Log the result
        Log.e("XXXXXX ", "onActivityResult " + requestCode + " " + resultCode);

        // Every returning screen clears isArranging, which onClick sets for edit mode and
        // add-images, whether or not the result was OK.
        this.application.isArranging = false;

        // Only RESULT_OK is handled; a cancelled picker or arrange screen leaves playback and the
        // service as they were.
        switch (resultCode) {
            case RESULT_OK: {
                switch (requestCode) {
                    // Both music screens return with 101. Setting isRunning makes later
                    // loadThemeMusic calls keep this music and not copy the theme track over it.
                    case 101: {
                        this.application.isRunning = true;
                        this.playIndex = 0;
                        initMediaPlayer();
                        break;
                    }
                    case 102: {
                        // The picker returns its chosen paths under "extra_result_selection_path",
                        // and they are appended after the photos already selected.
                        final ArrayList<String> list = data.getStringArrayListExtra("extra_result_selection_path");
                        Log.e("OnActivityResult ", "select " + list.size());
                        for (String path : list) {
                            ImageData imageData = new ImageData(path);
                            this.application.selectedPhotos.add(imageData);
                            imageData.imageCount++;
                        }
                        boolean needsRestart = false;
                        // A restart is needed when the list shrank or when any earlier position
                        // now holds a different path. For example, previous [A, B, C] against new
                        // [A, C, D] differs at index 1; pure additions after the old entries do
                        // not trigger it.
                        if (this.previousImages.size() > this.application.selectedPhotos.size()) {
                            needsRestart = true;
                            MyApplication.isPremium = true;
                            Log.e("isNeedRestart", "isNeedRestart size");
                        } else {
                            int n = 0;
                            while (n < this.previousImages.size()) {
                                Log.e("isNeedRestart", this.previousImages.get(n).imagePath + "___ " + this.application.selectedPhotos.get(n).imagePath);
                                if (!this.previousImages.get(n).imagePath.equals(this.application.selectedPhotos.get(n).imagePath)) {
                                    MyApplication.isPremium = true;
                                    needsRestart = true;
                                    break;
                                }
                                ++n;
                            }
                        }
                        if (needsRestart) {
                            Log.e("isNeedRestart", "isNeedRestart true");
                            // Frame generation is stopped and playback is halted (stop also
                            // rebuilds the player), so no old frames are shown while the list is
                            // rebuilt.
                            this.stopService(new Intent(this.getApplicationContext(), CreateImageService.class));
                            this.playbackTask.stop();
                            // The reset and the new service start are delayed by one second after
                            // the stop request, posted through the seek bar's handler.
                            this.seekBar.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MyApplication.isPremium = false;
                                    VideoMakerActivity.this.application.selectedPaths.clear();
                                    VideoMakerActivity.this.application.maxCount = Integer.MAX_VALUE;
                                    final Intent serviceIntent = new Intent(VideoMakerActivity.this.getApplicationContext(),
                                            CreateImageService.class);
                                    serviceIntent.putExtra("selected_theme", VideoMakerActivity.this.application.getSavedTheme());
                                    VideoMakerActivity.this.startService(serviceIntent);
                                }
                            }, 1000L);
                            final int totalSeconds = (int) (this.selectedImages.size() * this.secondsPerImage);
                            // selectedImages takes the application's list again before the seek
                            // range is rebuilt from its size; 4 photos give a maximum of 500.
                            this.selectedImages = this.application.selectedPhotos;
                            this.seekBar.setMax((this.selectedImages.size() + 1) * 100); // Calculate progress based on the number of selected photos
                            this.endTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                            return;
                        }
                        // When the service has already finished, it is started again at once with
                        // the new photo set, and the preview rewinds to the start.
                        if (CreateImageService.isImageComplete) {
                            Log.e("isNeedRestart", "Service complate");
                            MyApplication.isPremium = false;
                            this.application.selectedPaths.clear();
                            this.application.maxCount = Integer.MAX_VALUE;
                            final Intent serviceIntent = new Intent(this.getApplicationContext(), CreateImageService.class);
                            serviceIntent.putExtra("selected_theme", this.application.getSavedTheme());
                            this.startService(serviceIntent);
                            this.playIndex = 0;
                            this.seekBar.setProgress(0);
                        }
                        final int totalSeconds = (int) (this.selectedImages.size() * this.secondsPerImage);
                        this.selectedImages = this.application.selectedPhotos;
                        this.seekBar.setMax((this.selectedImages.size() + 1) * 100); // Calculate progress based on the number of selected photos
                        this.endTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                        return;
                    }
                    // Arranging can reorder photos, so playback always stops, and the preview
                    // rewinds whether or not generation restarts.
                    case 103: {
                        this.playbackTask.stop();
                        // Generation restarts when it has finished or its service is no longer
                        // running; a running, unfinished service is left as is.
                        if (CreateImageService.isImageComplete || !MyApplication.isServiceRunning(this.application, CreateImageService.class)) {
                            MyApplication.isPremium = false;
                            this.application.selectedPaths.clear();
                            this.application.maxCount = Integer.MAX_VALUE;
                            final Intent serviceIntent = new Intent(this.getApplicationContext(), CreateImageService.class);
                            serviceIntent.putExtra("selected_theme", this.application.getSavedTheme());
                            this.startService(serviceIntent);
                        }
                        this.playIndex = 0;
                        this.seekBar.setProgress(0);
                        this.selectedImages = this.application.selectedPhotos;
                        final int totalSeconds = (int) (this.selectedImages.size() * this.secondsPerImage);
                        this.seekBar.setMax((this.application.selectedPhotos.size() + 1) * 100); // Calculate progress based on the number of selected photos
                        this.endTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog can be dismissed without choosing; the two listeners receive this activity
        // and handle leaving or staying.
        new AlertDialog.Builder(this, R.style.MovieMakerAlertDialog)
                .setMessage("Are you sure ? \nYour video is not prepared yet!")
                .setPositiveButton(R.string.goback, new GoBackListener(this))
                .setNegativeButton(R.string.stayhere, new StayHereListener(this))
                .setCancelable(true).create().show();
    }

    @Override
    public void onClick(View view) {
        // The highlight follows every click first; ids that are not tabs fall through selectTab
        // without change.
        selectTab(view.getId());
        int id = view.getId();

        // Handle button clicks and changes in UI visibility
        if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.video_clicker) {
            // A tap on the preview toggles between pause and resume using the task's own paused
            // flag.
            if (this.playbackTask.paused) {
                this.playbackTask.resume();
            } else {
                this.playbackTask.pause();
            }
        } else {
            switch (id) {
                case R.id.btSave: {
                    // The tick chain is cleared before the video service starts and the screen
                    // finishes, so no preview tick runs during the hand-off.
                    this.handler.removeCallbacks(this.playbackTask);
                    this.startService(new Intent(this, CreateVideoService.class));
                    Intent intent = new Intent(this.application, ExportVideoActivity.class);
                    // The export screen replaces this task, and finish() follows.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    this.startActivity(intent);
                    this.finish();
                    AdManager.showInterstitialAd(this, null);
                    break;
                }
                case R.id.bt_offline_music: {
                    this.loadingView.setVisibility(View.GONE);
                    // Both music sources report back with request code 101, handled in
                    // onActivityResult.
                    this.startActivityForResult(new Intent(this, SelectMusicActivity.class), 101);
                    AdManager.showInterstitialAd(this, null);
                    break;
                }
                case R.id.bt_online_music: {
                    this.loadingView.setVisibility(View.GONE);
                    this.startActivityForResult(new Intent(this, SelectMusicOnlineActivity.class), 101);
                    AdManager.showInterstitialAd(this, null);
                    break;
                }
                default:
                    switch (id) {
                        case R.id.ibAddDuration: {
                            animationList.setVisibility(View.GONE);
                            frameList.setVisibility(View.GONE);
                            durationPanel.setVisibility(View.VISIBLE);
                            musicPanel.setVisibility(View.GONE);
                            break;
                        }
                        case R.id.ibAddImages: {
                            loadingView.setVisibility(View.GONE);
                            MyApplication.isPremium = true;
                            application.isArranging = true;
                            // This snapshot is what onActivityResult compares, position by
                            // position, against the updated list for request 102.
                            previousImages.clear();
                            previousImages.addAll(selectedImages);
                            // The picker options below are set on matisse before the request is
                            // issued with code 102.
                            c.h.a.a_2 picker = new c.h.a.a_2(this);
                            Set<c.h.a.b_2> mimeTypes = c.h.a.b_2.b();
                            c_2 matisse = new c_2(picker, mimeTypes, false);
                            matisse.b.c_4 = true;
                            matisse.b.f = true;
                            matisse.b(30);
                            matisse.b.e = -1;
                            matisse.a(0.85F);
                            matisse.b.q = new c.h.a.d.a.a_2();
                            matisse.b.x = false;
                            matisse.a(102);
                            break;
                        }
                        case R.id.ibEditMode: {
                            loadingView.setVisibility(View.GONE);
                            this.application.isArranging = true;
                            // Playback pauses before the arrange screen opens; its result (103)
                            // stops playback and may restart frame generation.
                            this.playbackTask.pause();
                            this.startActivityForResult(new Intent(this,
                                    ArrangePhotoActivity.class).putExtra("extra_preview", true), 103);
                            AdManager.showInterstitialAd(this, null);
                            break;
                        }
                        case R.id.ibAnimation: {
                            this.animationList.setVisibility(View.VISIBLE);
                            this.frameList.setVisibility(View.GONE);
                            this.durationPanel.setVisibility(View.GONE);
                            this.musicPanel.setVisibility(View.GONE);
                            break;
                        }
                        case R.id.ibAddMusic: {
                            this.animationList.setVisibility(View.GONE);
                            this.frameList.setVisibility(View.GONE);
                            this.durationPanel.setVisibility(View.GONE);
                            this.musicPanel.setVisibility(View.VISIBLE);
                            break;
                        }
                        case R.id.ibFrame: {
                            this.animationList.setVisibility(View.GONE);
                            this.frameList.setVisibility(View.VISIBLE);
                            this.durationPanel.setVisibility(View.GONE);
                            this.musicPanel.setVisibility(View.GONE);
                            break;
                        }
                    }
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        (this.application = MyApplication.instance).selectedPaths.clear();
        MyApplication.isPremium = false;

        // Start the service
        Intent serviceIntent = new Intent(this.getApplicationContext(), CreateImageService.class);
        // The service is started with the saved theme before the layout exists; selectedPaths,
        // cleared above, is the list from which updatePlayback draws frames and its secondary
        // progress count.
        serviceIntent.putExtra("selected_theme", this.application.getSavedTheme());
        this.startService(serviceIntent);

        // The application fields and the service are set up before super.onCreate and
        // setContentView.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_edit_video);

        // Set FLAG_KEEP_SCREEN_ON to keep the screen on during the activity
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Initialize views and set their bindings
        this.animationCard = findViewById(R.id.cvAnimation);
        this.frameCard = findViewById(R.id.cvFrame);
        this.editModeCard = findViewById(R.id.cvEditMode);
        this.addMusicCard = findViewById(R.id.cvAddMusic);
        this.addDurationCard = findViewById(R.id.cvAddDuration);

        this.animationIcon = findViewById(R.id.ibAnimation);
        this.frameIcon = findViewById(R.id.ibFrame);
        this.editModeIcon = findViewById(R.id.ibEditMode);
        this.addMusicIcon = findViewById(R.id.ibAddMusic);
        this.addDurationIcon = findViewById(R.id.ibAddDuration);
        this.frameImage = findViewById(R.id.ivFrame);

        this.animationLabel = findViewById(R.id.tvAnimation);
        this.frameLabel = findViewById(R.id.tvFrame);
        this.editModeLabel = findViewById(R.id.tvEditMode);
        this.addMusicLabel = findViewById(R.id.tvAddMusic);
        this.addDurationLabel = findViewById(R.id.tvAddDuration);

        this.loadingView = findViewById(R.id.linearLoading);
        this.previewImage = findViewById(R.id.imagePreview);
        this.seekBar = findViewById(R.id.sbPlayTime);
        this.endTimeText = findViewById(R.id.tvEndTime);
        this.timeText = findViewById(R.id.tvTime);
        this.playPauseIcon = findViewById(R.id.imagePlayPause);
        this.toolbar = findViewById(R.id.toolbar);
        this.animationList = findViewById(R.id.rvAnimation);
        this.durationPanel = findViewById(R.id.relativeDuration);
        this.musicPanel = findViewById(R.id.relativeMusic);
        this.frameList = findViewById(R.id.rvFrame);

        this.setSupportActionBar(this.toolbar);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The animation list is the panel shown at start, matching the ibAnimation tab selected at
        // the end of onCreate.
        this.animationList.setVisibility(View.VISIBLE);
        this.frameList.setVisibility(View.GONE);
        this.durationPanel.setVisibility(View.GONE);
        this.musicPanel.setVisibility(View.GONE);

        this.durationList = findViewById(R.id.rvDuration);
        this.durationAdapter = new DurationAdapter(this);
        this.durationList.setLayoutManager(new GridLayoutManager(this, 4));
        this.durationList.setAdapter(this.durationAdapter);

        // All timing derives from this value. At 2.0 seconds per image a tick fires every 20 ms
        // and 100 ticks cover one photo.
        this.secondsPerImage = this.application.transitionDuration;

        this.imageLoader = c.d.a.b_2.a(this);
        this.selectedImages = this.application.selectedPhotos;

        // Calculate total seconds based on the number of selected images
        this.seekBar.setMax((selectedImages.size() + 1) * 100);

        // For example, 7 photos at 2.0 seconds give 14 seconds, shown as "00:14".
        int totalSeconds = (int) (this.selectedImages.size() * this.secondsPerImage);
        // Convert total duration to minutes and seconds
        int totalMinutes = totalSeconds / 60;
        int remainingSeconds = totalSeconds % 60;

        // Update the end time text view
        this.endTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d", totalMinutes, remainingSeconds));


        // Initialize adapters for transition animation and frame effects
        this.animationAdapter = new TransitionAdapter(this);
        final GridLayoutManager animationLayoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        final GridLayoutManager frameLayoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);

        // Set layout managers and adapters for RecyclerViews
        this.animationList.setLayoutManager(animationLayoutManager);
        this.animationList.setItemAnimator(new DefaultItemAnimator());
        this.animationList.setAdapter(this.animationAdapter);

        this.frameAdapter = new FrameAdapter(this);
        this.frameList.setLayoutManager(frameLayoutManager);
        this.frameList.setItemAnimator(new DefaultItemAnimator());
        this.frameList.setAdapter(this.frameAdapter);

        // When any photo is selected, the first one is drawn into previewImage at once, before any
        // tick runs.
        if (this.application.selectedPhotos.size() > 0) {
            this.imageLoader.a(this.application.selectedPhotos.get(0).imagePath).a(this.previewImage);
        }

        // DelayedStartRunnable gets this activity and runs three seconds after onCreate.
        new Handler().postDelayed(new DelayedStartRunnable(this), 3000L);

        this.findViewById(R.id.video_clicker).setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.animationIcon.setOnClickListener(this);
        this.addDurationIcon.setOnClickListener(this);
        this.editModeIcon.setOnClickListener(this);
        this.frameIcon.setOnClickListener(this);
        this.addMusicIcon.setOnClickListener(this);
        this.findViewById(R.id.ibAddImages).setOnClickListener(this);
        this.findViewById(R.id.btSave).setOnClickListener(this);
        this.findViewById(R.id.ivBack).setOnClickListener(this);
        this.findViewById(R.id.bt_offline_music).setOnClickListener(this);
        this.findViewById(R.id.bt_online_music).setOnClickListener(this);
        // Selecting the animation tab here matches the panel made visible earlier in onCreate.
        this.selectTab(R.id.ibAnimation);
        this.bannerContainer = findViewById(R.id.adLayout);
        adHelper.loadNativeBanner(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_selection, menu);
        // The shared selection menu is reused without its clear entry.
        menu.removeItem(R.id.menu_clear);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        // The tick chain is removed and the player released, so neither runs after the activity is
        // gone.
        this.handler.removeCallbacks(this.playbackTask);
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The toolbar's up arrow, enabled above, asks the same question as the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume does not call resume, so after returning to the screen the preview stays paused
        // until the user taps it.
        this.playbackTask.pause();
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // playIndex follows every progress change, including those made by updatePlayback itself
        // and by stop.
        this.playIndex = progress;
        if (this.isSeeking) {
            // The thumb cannot pass the frames made so far. For example, dragging to 600 with a
            // secondary progress of 420 sets 420.
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            this.updatePlayback();
            if (this.mediaPlayer != null && this.mediaPlayer.getDuration() > 0) {
                try {
                    // Progress is turned into milliseconds and wrapped by the track length.
                    // playIndex 250 at 2.0 seconds per image gives 5000 ms, which becomes 2000 ms
                    // on a 3000 ms track.
                    this.mediaPlayer.seekTo((int)(this.playIndex / 100.0F * this.secondsPerImage * 1000.0F) % this.mediaPlayer.getDuration());
                }
                catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called when a SeekBar starts being tracked for touch events.
     * @param seekBar The SeekBar being tracked.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Set the flag to indicate seeking operation
        this.isSeeking = true;
    }

    /**
     * Called when a SeekBar stops being tracked for touch events.
     * @param seekBar The SeekBar being tracked.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reset the flag to indicate seeking operation completed
        this.isSeeking = false;
    }

    /**
     * Updates the appearance of the given CardView, ImageView and TextView based on isActive state.
     * @param cardView The CardView to update.
     * @param imageView The ImageView to update.
     * @param textView The TextView to update.
     * @param isActive Boolean flag indicating whether the CardView is active or not.
     */
    public final void setTabSelected(CardView cardView, ImageView imageView, TextView textView, boolean isActive) {
        // A selected tab gets 4 dp of elevation and a white icon background. An unselected tab is
        // flat, with the dimmed colors.
        if (isActive) {
            cardView.setCardElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, getResources().getDisplayMetrics()));
            imageView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(getResources().getColor(R.color.main_black));
        } else {
            cardView.setCardElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, getResources().getDisplayMetrics()));
            imageView.setBackgroundColor(getResources().getColor(R.color.icon_blur_bg));
            textView.setTextColor(getResources().getColor(R.color.text_unselected));
        }
    }

    /**
     * Playback task that steps through the preview frames.
     * Handles play/pause actions and updates the UI accordingly.
     */
    public class PlaybackTask implements Runnable {
        /**
         * run reads paused to decide whether to post the next tick. pause does not remove a
         * pending tick, so one more tick may still draw after it.
         */
        public boolean paused = false;

        /**
         * Pauses the playback of the video.
         * Updates the play/pause icon and media player state accordingly.
         */
        public void pause() {
            paused = true;

            // Music pauses only if it is playing, so calling pause twice is harmless.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }

            // Fade-in animation for the play/pause icon
            Animation fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
            fadeInAnimation.setDuration(500L);
            fadeInAnimation.setFillAfter(true);

            // Show the icon when the animation starts
            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Show the play/pause icon when animation starts
                    playPauseIcon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // setFillAfter keeps the icon fully visible after the fade-in, showing the paused
            // state.
            playPauseIcon.startAnimation(fadeInAnimation);
        }

        /**
         * Resumes the playback of the video.
         * Updates the play/pause icon and media player state accordingly.
         */
        public void resume() {
            paused = false;

            // Music starts here only when the loading view is already hidden; otherwise
            // updatePlayback starts it when it hides that view.
            if (loadingView.getVisibility() != View.VISIBLE) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }

            // Removing a pending tick first keeps a single chain. The first tick waits
            // secondsPerImage * 50 ms, which at 2.0 seconds is 100 ms, five times the regular 20
            // ms delay.
            handler.removeCallbacks(playbackTask);
            handler.postDelayed(playbackTask, Math.round(secondsPerImage * 50F));

            // Fade-out animation for the play/pause icon
            Animation fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
            fadeOutAnimation.setDuration(500L);
            fadeOutAnimation.setFillAfter(true);

            // Set up a listener to hide the icon after animation ends
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Show the play/pause icon when animation starts
                    playPauseIcon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hide the play/pause icon when animation ends
                    playPauseIcon.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            playPauseIcon.startAnimation(fadeOutAnimation);
        }

        /**
         * Stops the playback of the video and resets various components.
         * Updates the play/pause icon, media player state, and UI accordingly.
         */
        public void stop() {
            // Pauses, rewinds, and rebuilds the music player from application.music, since a
            // stopped MediaPlayer cannot be started again without preparing.
            pause();
            playIndex = 0;

            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }

            initMediaPlayer();
            // Setting progress 0 goes back through onProgressChanged, which sets playIndex to 0
            // again and, unless the user is dragging, does nothing else.
            seekBar.setProgress(playIndex);
        }

        /**
         * Plays again from the start, with ticks at the current secondsPerImage.
         */
        public void restart() {
            // Since stop leaves a fresh, not yet started player, resume starts it at once unless
            // the loading view is still showing.
            stop();
            resume();
        }

        @Override
        public void run() {
            // The frame is drawn before rescheduling, so the tick that pauses or stops still
            // updates the preview once.
            updatePlayback();

            if (!paused) {
                handler.removeCallbacks(playbackTask);
                // The delay is one hundredth of a photo's duration: at 2.0 seconds per image,
                // round(2000 / 100) is 20 ms.
                handler.postDelayed(playbackTask, Math.round(secondsPerImage * 1000F / 100F));
            }
        }
    }
}
