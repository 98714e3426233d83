package app.ui.callbacks;

import app.adapter.CreatedVideosAdapter;

import com.valrerex.videomaker.activity.CreatedVideoActivity;

/**
 * The My Studio adapter's listener: its row click listeners cast the adapter's listener to this
 * class to reach the activity and its list.
 */
public class CreatedVideoAdapterHost implements CreatedVideosAdapter.VideoActionListener {

    public final CreatedVideoActivity activity;

    public CreatedVideoAdapterHost(CreatedVideoActivity activity) {
        this.activity = activity;
    }
}
