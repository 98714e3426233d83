package app.ui.callbacks;

import android.app.ProgressDialog;

import app.slideshow.common.audio.SoundFile;

import com.valrerex.videomaker.activity.SelectMusicActivity;

/**
 * Moves the loading dialog's bar as the track is read (on the UI thread, once a percent) and
 * tells the reader to go on while the screen's isLoaded is set.
 */
public class LoadCallback implements SoundFile.ProgressListener {
    public final SelectMusicActivity activity;
    public final ProgressDialog dialog;
    public int lastProgress = -1;

    public LoadCallback(SelectMusicActivity activity) {
        this.activity = activity;
        this.dialog = activity.progressDialog;
    }

    @Override
    public boolean reportProgress(double fractionComplete) {
        final int progress = (int) (dialog.getMax() * fractionComplete);
        if (progress != lastProgress) {
            lastProgress = progress;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.setProgress(progress);
                }
            });
        }
        return activity.isLoaded;
    }
}
