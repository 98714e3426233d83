package app.ui.callbacks;

import android.content.DialogInterface;

import com.valrerex.videomaker.activity.SelectMusicActivity;

/**
 * OK on the trimming screen's error dialog closes the screen; showError has already set its
 * result.
 */
public class OkClickListener implements DialogInterface.OnClickListener {
    public final SelectMusicActivity activity;

    public OkClickListener(SelectMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
