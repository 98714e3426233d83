package app.ui.callbacks;

import android.view.View;

import com.valrerex.videomaker.activity.SelectMusicActivity;

import java.lang.ref.WeakReference;

/**
 * The trimming screen's back arrow. The screen's onBackPressed sets RESULT_CANCELED and then
 * calls handleBack(), which closes the screen that made the last listener.
 */
public class BackClickListener implements View.OnClickListener {
    public static WeakReference<SelectMusicActivity> screen = new WeakReference<>(null);
    public final SelectMusicActivity activity;

    public BackClickListener(SelectMusicActivity activity) {
        this.activity = activity;
        screen = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

    public static void handleBack() {
        SelectMusicActivity activity = screen.get();
        if (activity != null) {
            activity.finish();
        }
    }
}
