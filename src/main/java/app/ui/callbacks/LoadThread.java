package app.ui.callbacks;

import android.app.ProgressDialog;

import app.slideshow.common.audio.SoundFile;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.activity.SelectMusicActivity;

import java.io.File;

/**
 * Reads the chosen track's frames in the background, then on the UI thread shows its waveform
 * with the markers at its start and its end. A read stopped by cancelling shows nothing.
 */
public class LoadThread extends Thread {
    public final SelectMusicActivity activity;
    public final LoadCallback callback;
    public final File file;
    public final ProgressDialog dialog;

    public LoadThread(SelectMusicActivity activity, LoadCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.file = activity.soundFile;
        this.dialog = activity.progressDialog;
    }

    @Override
    public void run() {
        try {
            final SoundFile soundFile = SoundFile.create(file, callback);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    if (soundFile != null && activity.isLoaded) {
                        show(soundFile);
                    }
                }
            });
        } catch (final Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    activity.showError(e, R.string.read_error);
                }
            });
        }
    }

    public void show(SoundFile soundFile) {
        activity.soundFileData = soundFile;
        activity.waveformView.setSoundFile(soundFile);
        activity.waveformView.applyDensity(activity.screenDensity);
        activity.maxPos = activity.waveformView.levelLengths[activity.waveformView.zoomLevel];
        activity.startPos = 0;
        activity.endPos = activity.maxPos;
        activity.viewStart = 0;
        activity.targetStart = 0;
        activity.flingVelocity = 0;
        // The time fields are written again on the next tick.
        activity.lastStartPos = -1;
        activity.lastEndPos = -1;
        SelectMusicActivity.refreshDisplay(activity);
    }
}
