/*
 * Writes the trimmed range of the loaded track to a new file off the UI thread. The constructor
 * captures the activity's soundFileData and progressDialog, so the save uses the track loaded when
 * the thread was built, even if another is loaded later. Both outcomes go back to the UI thread
 * through runOnUiThread, because views cannot be touched here. Success dismisses the dialog and
 * calls saveRingtoneFile; any exception dismisses it and calls showError.
 */
package app.ui.callbacks;

import android.app.ProgressDialog;

import app.slideshow.common.audio.SoundFile;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.activity.SelectMusicActivity;

import java.io.File;

/**
 * Copies frames startFrame .. endFrame - 1 of the loaded track into outputPath in the
 * background, then hands the new file to SelectMusicActivity.saveRingtoneFile on the UI thread.
 */
public class SaveThread extends Thread {
    public final SelectMusicActivity activity;
    public final String outputPath;
    public final int startFrame;
    public final int endFrame;
    public final CharSequence title;
    public final int duration;
    public final SoundFile soundFile;
    public final ProgressDialog dialog;

    public SaveThread(SelectMusicActivity activity, String outputPath, int startFrame, int endFrame, CharSequence title, int duration) {
        this.activity = activity;
        this.outputPath = outputPath;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.title = title;
        this.duration = duration;
        this.soundFile = activity.soundFileData;
        this.dialog = activity.progressDialog;
    }

    @Override
    public void run() {
        final File outFile = new File(outputPath);
        try {
            // The third argument is a frame count, not an end. For example, startFrame 100 and
            // endFrame 250 write 150 frames starting at frame 100, and equal values give a count
            // of 0.
            soundFile.writeFile(outFile, startFrame, endFrame - startFrame);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    // title and duration are passed through unchanged from the caller, together
                    // with both the path string and the File made from it.
                    SelectMusicActivity.saveRingtoneFile(activity, title, outputPath, outFile, duration);
                }
            });
        } catch (final Exception e) {
            // Any Exception from writeFile ends here, runtime ones included. The dialog is
            // dismissed in both branches so it never stays up.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    activity.showError(e, R.string.write_error);
                }
            });
        }
    }
}
