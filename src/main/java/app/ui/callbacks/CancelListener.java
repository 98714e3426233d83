package app.ui.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import com.valrerex.videomaker.activity.SelectMusicActivity;

/**
 * Cancelling the loading dialog: clears isLoaded, which LoadCallback reports back to the reader
 * so that it stops, and closes the screen with RESULT_CANCELED.
 */
public class CancelListener implements DialogInterface.OnCancelListener {
    public final SelectMusicActivity activity;

    public CancelListener(SelectMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.isLoaded = false;
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
