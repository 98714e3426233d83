/*
 * Handles a tap on a track row of the trimming screen. It leaves only that row selected in the
 * adapter, pauses playback, records the track and its folderName, then loads it.
 */
package app.ui.callbacks;

import android.view.View;

import com.valrerex.videomaker.activity.SelectMusicActivity;

/**
 * Tapping a track row: only that row is checked, playback pauses and that track is loaded.
 */
public class SongClickListener implements View.OnClickListener {
    public final SelectMusicActivity.MusicAdapter adapter;
    public final int position;

    public SongClickListener(SelectMusicActivity.MusicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Tapping the row that is already selected does nothing, so its track is not loaded again.
        if (adapter.selectedIndex == position) {
            return;
        }
        adapter.selectedItems.clear();
        adapter.selectedItems.put(position, true);
        adapter.selectedIndex = position;
        adapter.notifyDataSetChanged();
        // The cast needs the row view to be inflated with the SelectMusicActivity as its context.
        SelectMusicActivity activity = (SelectMusicActivity) v.getContext();
        SelectMusicActivity.pausePlayback(activity);
        activity.selectedTrack = adapter.tracks.get(position);
        // Both fields are set before loadSoundFile is called.
        activity.selectedPath = activity.selectedTrack.folderName;
        SelectMusicActivity.loadSoundFile(activity);
    }
}
