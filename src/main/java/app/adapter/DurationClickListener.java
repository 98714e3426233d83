/*
 * Records a tapped duration row as selected and always rebinds the adapter. Only when the chosen
 * seconds differ from the activity's secondsPerImage does it copy them into the activity and into
 * the application's transitionDuration, then restart playback. Tapping the current value therefore
 * does not restart playback.
 */
package app.adapter;

import android.view.View;

import com.valrerex.videomaker.activity.VideoMakerActivity;

public class DurationClickListener implements View.OnClickListener {

    public final DurationAdapter adapter;
    public final int position;

    public DurationClickListener(DurationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPosition = position;

        if (adapter.durations[adapter.selectedPosition] != adapter.activity.secondsPerImage) {
            adapter.activity.secondsPerImage = adapter.durations[adapter.selectedPosition];
            adapter.activity.application.transitionDuration = adapter.activity.secondsPerImage;
            adapter.activity.playbackTask.restart();
        }

        adapter.notifyDataSetChanged();
    }

}
