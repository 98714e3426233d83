/*
 * Prepares a MediaPlayer for the track's path on a background thread, since prepare blocks. The
 * new player is handed over on the UI thread. There, the previous player is released only when the
 * screen owns it. Read failures show read_error.
 */
package app.ui.callbacks;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.activity.SelectMusicActivity;

/**
 * Prepares a player for the chosen track in the background; on the UI thread it replaces (and
 * releases) the screen's previous player, and the screen owns the new one.
 */
public class SoundFileLoader extends Thread {
    public final SelectMusicActivity activity;
    public final String path;

    public SoundFileLoader(SelectMusicActivity activity) {
        this.activity = activity;
        // The path is taken when the thread is built, so a later change to soundFile does not
        // affect this load.
        this.path = activity.soundFile.getAbsolutePath();
    }

    @Override
    public void run() {
        try {
            final MediaPlayer player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(path);
            player.prepare();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the screen is finishing or gone, the new player is released instead of
                    // being kept.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        player.release();
                        return;
                    }
                    SelectMusicActivity.pausePlayback(activity);
                    // A player the screen does not own is replaced without being released.
                    if (activity.mediaPlayer != null && activity.ownsPlayer) {
                        activity.mediaPlayer.release();
                    }
                    activity.mediaPlayer = player;
                    // From here on the screen owns this player and releases it on the next
                    // replacement.
                    activity.ownsPlayer = true;
                }
            });
        } catch (final Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On failure the screen's current player stays in place.
                    activity.showError(e, R.string.read_error);
                }
            });
        }
    }
}
