/*
 * Lists the per-image durations, three to ten seconds, as radio buttons, one row per entry of
 * durations. The row whose index equals selectedPosition is highlighted. Each bind attaches a
 * DurationClickListener that carries the row's position. That listener writes selectedPosition and
 * the activity's timing, then asks for a full rebind, so the checked state moves to the tapped
 * row.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.activity.VideoMakerActivity;

public class DurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public VideoMakerActivity activity;
    /**
     * Values are seconds, and each label is the number plus "s", so index 2 shows "5s".
     */
    public int[] durations = new int[]{3, 4, 5, 6, 7, 8, 9, 10};
    /**
     * Starts at 0, the 3-second row, whatever secondsPerImage the activity holds at first.
     */
    public int selectedPosition = 0;

    public DurationAdapter(VideoMakerActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DurationViewHolder(inflater.inflate(R.layout.items_duration, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        DurationViewHolder durationViewHolder = (DurationViewHolder) holder;
        durationViewHolder.radioButton.setText(durations[position] + "s");

        // Both branches set the checked state and the text color explicitly, because a recycled
        // holder keeps whatever state its previous row left on it.
        if (selectedPosition == position) {
            durationViewHolder.radioButton.setChecked(true);
            durationViewHolder.radioButton.setTextColor(activity.getResources().getColor(R.color.main_black));
        } else {
            durationViewHolder.radioButton.setChecked(false);
            durationViewHolder.radioButton.setTextColor(activity.getResources().getColor(R.color.text_unselected));
        }

        durationViewHolder.radioButton.setOnClickListener(new DurationClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return durations.length;
    }

    public class DurationViewHolder extends RecyclerView.ViewHolder {
        public RadioButton radioButton;

        public DurationViewHolder(View rootView) {
            super(rootView);
            radioButton = rootView.findViewById(R.id.radioDuration);
        }
    }

}
