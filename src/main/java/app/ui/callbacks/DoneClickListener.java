package app.ui.callbacks;

import android.view.View;

import com.valrerex.videomaker.activity.SelectMusicActivity;

/**
 * The trimming screen's Done button: saves the range between the markers, as the menu's Done.
 * With no track loaded there is nothing to save, and the screen just closes.
 */
public class DoneClickListener implements View.OnClickListener {
    public final SelectMusicActivity activity;

    public DoneClickListener(SelectMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.soundFileData == null) {
            activity.finish();
            return;
        }
        SelectMusicActivity.startSaving(activity);
    }
}
