package app.ui.callbacks;

import android.content.DialogInterface;

import com.valrerex.videomaker.activity.VideoMakerActivity;

/**
 * "Stay here" of the editor's leave dialog: only closes the dialog.
 */
public class StayHereListener implements DialogInterface.OnClickListener {
    public final VideoMakerActivity activity;

    public StayHereListener(VideoMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
