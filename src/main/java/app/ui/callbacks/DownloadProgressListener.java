/*
 * Turns each download progress snapshot into a percentage and updates the matching song row. At 0
 * the indeterminate bar is shown. Above 0 and below 100 the circular indicator is shown with that
 * value. At 100 the progress views and the play icon are all hidden. The row is looked up by
 * adapter position on every callback, so nothing is drawn while the row is off screen.
 */
package app.ui.callbacks;

import android.util.Log;
import android.view.View;

import app.adapter.MusicAdapter;

import com.valrerex.videomaker.activity.SelectMusicOnlineActivity;

public class DownloadProgressListener implements c.f.d.w.y<c.f.d.w.s.a_2> {

    public final SelectMusicOnlineActivity activity;
    public final int position;

    public DownloadProgressListener(SelectMusicOnlineActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void a(c.f.d.w.s.a_2 taskSnapshot) {
        Log.d("XXXXXX", "onProgress " + taskSnapshot.b + " " + taskSnapshot.this$0.p + " " + ((float) taskSnapshot.b / taskSnapshot.this$0.p));

        MusicAdapter.MusicViewHolder viewHolder = (MusicAdapter.MusicViewHolder) activity.musicList.findViewHolderForAdapterPosition(position);
        // 100L makes the product a long before dividing, so large counts do not overflow an int.
        // For example, 250 and 1000 give 25, and 999 and 1000 truncate to 99.
        int prog = (int) (100L * taskSnapshot.b / taskSnapshot.this$0.p);

        if (viewHolder != null) {
            if (prog == 0) {
                viewHolder.loadingBar.setVisibility(View.VISIBLE);
                viewHolder.circularProgress.setVisibility(View.GONE);
                viewHolder.playIcon.setVisibility(View.GONE);
                viewHolder.playIcon.clearAnimation();
                Log.d("XXXXXX", "startDownload ");
            } else if (prog == 100) {
                viewHolder.loadingBar.setVisibility(View.GONE);
                viewHolder.circularProgress.setVisibility(View.GONE);
                viewHolder.playIcon.setVisibility(View.GONE);
                viewHolder.playIcon.clearAnimation();
                Log.d("XXXXXX", "startDownload ");
            } else {
                // A negative prog skips the visibility changes and only sets the indicator's
                // value.
                if (prog > 0) {
                    viewHolder.circularProgress.setVisibility(View.VISIBLE);
                    viewHolder.loadingBar.setVisibility(View.GONE);
                    viewHolder.playIcon.setVisibility(View.GONE);
                    viewHolder.playIcon.clearAnimation();
                }
                viewHolder.circularProgress.setProgress(prog);
                Log.d("XXXXXX", "setProgress " + prog);
            }
        }
    }
}
