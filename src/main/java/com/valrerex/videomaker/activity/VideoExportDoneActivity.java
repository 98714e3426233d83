/*
 * Shows the finished video after export, plays it in a MyVideoView with a seek bar and two time
 * labels, and offers buttons that send the file to other apps. onCreate binds the views and sets
 * the video path from the launching intent, while onResume registers the player, click and seek
 * listeners, so playback begins in the prepared callback. A main-thread Handler reposts
 * progressUpdater every 100 ms to copy the player position into the labels and seek bar.
 * hideControls and the end of a seek drag start that loop, while showControls, the start of a
 * drag, completion and onDestroy cancel it. Sharing builds ACTION_SEND intents that carry a
 * FileProvider content URI for the video file.
 */
package com.valrerex.videomaker.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.core.common.format.TimeUtils;
import app.core.common.util.AppUtils;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.view.MyVideoView;

import java.io.File;
import java.util.List;

public class VideoExportDoneActivity extends BaseActivity implements MyVideoView.PlaybackControlListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public SeekBar seekBar;
    public TextView currentTimeView;
    public TextView durationView;
    public MyVideoView videoView;
    public ImageView playPauseButton;
    public String videoPath;
    public Toolbar toolbar;
    public File videoFile;
    public Context context;
    /**
     * Set when playback finishes and cleared when the user starts it again; while true,
     * progressUpdater stops rescheduling itself.
     */
    public boolean isCompleted;
    /**
     * Last player position in milliseconds, taken on each progress tick.
     */
    public int currentPosition;
    /**
     * Created while the activity is constructed, so its runnables run on the main thread and may
     * touch views.
     */
    public Handler handler = new Handler();
    /**
     * Each run reads the player once and posts itself again 100 ms later, so one chain of posts
     * keeps the UI in step until it is removed or playback completes. Because the seek bar's max
     * is the duration in milliseconds, a position of 65000 ms moves the thumb to 65000 of that
     * max.
     */
    public Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            if (isCompleted) {
                return;
            }
            currentPosition = videoView.getCurrentPosition();
            elapsedTime += 100;
            currentTimeView.setText(TimeUtils.formatTime(videoView.getCurrentPosition()));
            durationView.setText(TimeUtils.formatTime(videoView.getDuration()));
            seekBar.setProgress(currentPosition);
            handler.postDelayed(this, 100);
        }
    };
    public Long elapsedTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_share);
        this.toolbar = findViewById(R.id.toolbar);
        this.videoView = findViewById(R.id.videoView);
        this.currentTimeView = findViewById(R.id.tvDuration1);
        this.durationView = findViewById(R.id.tvDuration);
        this.playPauseButton = findViewById(R.id.ivPlayPause);
        this.seekBar = findViewById(R.id.sbVideo);
        findViewById(R.id.btnShareFace).setOnClickListener(this);
        findViewById(R.id.btnShareInsta).setOnClickListener(this);
        findViewById(R.id.btnShareWhatsApp).setOnClickListener(this);
        findViewById(R.id.btnShareYoutube).setOnClickListener(this);
        findViewById(R.id.btnShareMore).setOnClickListener(this);

        setSupportActionBar(toolbar);
        // The launching intent must carry the video path under EXTRA_TEXT; without it new
        // File(null) throws and the activity fails to start.
        videoPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        videoFile = new File(videoPath);

        videoView.setVideoPath(videoPath);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = this;

        adHelper.loadNativeBanner(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

    }

    /**
     * Runs from onResume, so the listeners are registered again on every resume, replacing the
     * previous ones.
     */
    private void setupListeners() {
        videoView.setOnPlayPauseListner(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    // Moves the player to 100 ms before starting, and sets the seek bar max to the
                    // duration in milliseconds so progress values and player positions use the
                    // same unit.
                    mp.seekTo(100);
                    seekBar.setMax(mp.getDuration());
                    mp.getDuration();
                    int durationSeconds = mp.getDuration() / 1000;
                    VideoExportDoneActivity.this.currentTimeView.setText(TimeUtils.formatTime(mp.getCurrentPosition()));
                    VideoExportDoneActivity.this.durationView.setText(TimeUtils.formatTime(mp.getDuration()));
                    videoView.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.list_item_video_clicker).setOnClickListener(this);
        videoView.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Setting the flag and removing the runnable together ensures no pending tick
                // overwrites the final labels; both labels then show the full duration.
                isCompleted = true;
                handler.removeCallbacks(progressUpdater);
                currentTimeView.setText(TimeUtils.formatTime(mp.getDuration()));
                durationView.setText(TimeUtils.formatTime(mp.getDuration()));
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Closes the screen on any playback error.
                finish();
                return false;
            }
        });


    }

    /**
     * Removes any pending tick before posting a new one, so repeated calls leave a single chain;
     * without the removal, two chains would update the UI every 50 ms on average.
     */
    public void startProgressUpdates() {
        try {
            handler.removeCallbacks(progressUpdater);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * The text extra holds the app name and a store link for this package. getPackageInfo throws
     * when the target package is not installed, which leaves isInstalled false and shows a toast
     * instead. Otherwise setPackage limits the chooser to that one app.
     */
    public void shareToApp(String packageName, String appName) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "Try it Now https://play.google.com/store/apps/details?id=" + VideoExportDoneActivity.this.getPackageName());
        intent.setType("video/mp4");
        // The authority must match a provider declared in the manifest, or getUriForFile throws
        // IllegalArgumentException.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", videoFile));
        boolean isInstalled = false;
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (Exception e) {
        }
        if (isInstalled) {
            intent.setPackage(packageName);
            startActivity(Intent.createChooser(intent, "Share Video"));
        } else {
            Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Also reopens CreatedVideoActivity; with CLEAR_TOP, if that activity is already in the
        // task, the activities above it, including this one, are removed.
        navigationHelper.navigateBack();
        Intent callBack = new Intent(this, CreatedVideoActivity.class);
        callBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        callBack.putExtra("EXTRA_FROM_VIDEO", true);
        startActivity(callBack);
    }

    public void onClick(View view) {
        String storeLink;
        List<ResolveInfo> activityList;
        Intent intent;

        switch (view.getId()) {
            case R.id.btnShareFace:
                shareToApp("com.facebook.katana", "Facebook");
                return;

            case R.id.btnShareInsta:
                shareToApp("com.instagram.android", "Instagram");
                return;

            case R.id.btnShareWhatsApp:
                shareToApp("com.whatsapp", "Whatsapp");
                return;

            case R.id.btnShareYoutube:
                // Finds an installed YouTube activity that accepts the share and targets it
                // directly; if none exists, it opens the YouTube store page instead.
                if (videoPath != null) {
                    boolean videoUpload = false;
                    String appName = getString(R.string.app_name);
                    storeLink = "https://play.google.com/store/apps/details?id=" + VideoExportDoneActivity.this.getPackageName();
                    File file = new File(videoPath);
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    // Takes the text after the last dot as the extension, so "clip.mp4" gives
                    // "mp4" and then "video/mp4". A name with no dot gives index -1 + 1 = 0, so
                    // the whole name is used, and the lookup may return null.
                    String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String type = mime.getMimeTypeFromExtension(ext);
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType(type);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                            getPackageName() + ".fileprovider", file));
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, appName);
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, storeLink);

                    activityList = getPackageManager().queryIntentActivities(
                            shareIntent, 0);
                    for (int i = 0, count = activityList.size(); i < count; i++) {
                        ResolveInfo app = activityList.get(i);
                        // Uses the first resolved activity whose package starts with the YouTube
                        // prefix and stops searching.
                        if (app.activityInfo.packageName.startsWith("com.google.android.youtube")) {
                            ComponentName componentName = new ComponentName(app.activityInfo.applicationInfo.packageName, app.activityInfo.name);
                            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            shareIntent.setComponent(componentName);
                            videoUpload = true;
                            break;
                        }
                    }

                    if (videoUpload) {
                        startActivity(shareIntent);

                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("market://details?id=com.google.android.youtube"));
                        // The store intent is started only when AppUtils.isIntentAvailable accepts
                        // it; otherwise the tap does nothing.
                        if (AppUtils.isIntentAvailable(intent, this)) {
                            startActivity(intent);
                        }

                    }


                    return;
                }
                return;

            case R.id.btnShareMore:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/mp4");
                // Here the provider authority comes from a string resource rather than from the
                // package name plus ".fileprovider", so that resource must also name a declared
                // provider.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getString(R.string.file_provider), videoFile));
                startActivity(Intent.createChooser(intent, "Share Video"));
                return;
            // All three views toggle playback. Starting clears isCompleted, but it does not post
            // the updater; startProgressUpdates does that, called from hideControls and after a
            // seek drag.
            case R.id.ivPlayPause:
            case R.id.list_item_video_clicker:
            case R.id.videoView:
                if (this.videoView.isPlaying()) {
                    this.videoView.pause();
                    return;
                }
                this.videoView.start();
                this.isCompleted = false;
                return;
            default:
                return;
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onDestroy() {
        // Stops the player and drops any pending tick, so the runnable never runs against the view
        // after the activity is destroyed.
        this.videoView.stopPlayback();
        this.handler.removeCallbacks(this.progressUpdater);
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
        this.videoView.pause();
    }

    /**
     * Cancels progress updates while the controls are shown, then fades the play/pause button in
     * over 500 ms. fillAfter keeps it fully opaque when the fade ends.
     */
    @Override
    public void showControls() {
        if (!(this.handler == null || this.progressUpdater == null)) {
            this.handler.removeCallbacks(this.progressUpdater);
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        this.playPauseButton.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                playPauseButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideControls() {
        startProgressUpdates();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        this.playPauseButton.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                playPauseButton.setVisibility(View.INVISIBLE);
            }

            public void onAnimationStart(Animation animation) {
                playPauseButton.setVisibility(View.VISIBLE);
            }
        });
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the updater during a drag so ticks do not pull the thumb back under the user's
        // finger.
        handler.removeCallbacks(progressUpdater);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        currentPosition = ((int) (((double) seekBar.getProgress()) / 100.0d
                * (videoView.getDuration() / 1000))) * 1000;
         // Because the max is the duration in milliseconds, the progress value is itself the
         // target position, so 30000 seeks to 30 s. Updates resume only when the video is still
         // playing.
         videoView.seekTo(seekBar.getProgress());
        if (videoView.isPlaying()) {
            startProgressUpdates();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are set here rather than in onCreate, so they are in place before the player
        // reports that it is prepared.
        setupListeners();
    }
}
