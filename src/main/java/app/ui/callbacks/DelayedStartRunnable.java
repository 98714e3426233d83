package app.ui.callbacks;

import com.valrerex.videomaker.activity.VideoMakerActivity;

/**
 * Posted 3 s after the editor opens: the theme music and the preview playback start, unless the
 * editor was closed meanwhile.
 */
public class DelayedStartRunnable implements Runnable {
    public final VideoMakerActivity activity;

    public DelayedStartRunnable(VideoMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.destroyed) {
            activity.loadThemeMusic();
        }
    }
}
