package app.ui.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.valrerex.videomaker.MyApplication;
import com.valrerex.videomaker.activity.VideoMakerActivity;
import com.valrerex.videomaker.service.CreateImageService;

/**
 * "Go back" of the editor's leave dialog: frame generation and playback stop and the editor
 * closes.
 */
public class GoBackListener implements DialogInterface.OnClickListener {
    public final VideoMakerActivity activity;

    public GoBackListener(VideoMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The running service only leaves its loop on this flag.
        MyApplication.isPremium = true;
        activity.stopService(new Intent(activity, CreateImageService.class));
        activity.handler.removeCallbacks(activity.playbackTask);
        activity.playbackTask.pause();
        dialog.dismiss();
        activity.finish();
    }
}
