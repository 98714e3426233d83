package app.ui.callbacks;

import android.content.Context;

import com.valrerex.videomaker.activity.VideoMakerActivity;

/**
 * Run on its own thread when the theme changes: clears the image loader's disk cache, which must
 * not be done on the main thread.
 */
public class ActivityCleanupRunnable implements Runnable {
    public final VideoMakerActivity activity;

    public ActivityCleanupRunnable(VideoMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        c.d.a.b_2.a((Context) activity).a();
    }
}
