/*
 * Handles a tap on a song row, and the tapped song becomes the activity's selectedMusic. If its
 * file already exists under StoragePaths.musicDirectory, the download button is hidden and the
 * file is played through the activity's one MediaPlayer. Otherwise any playback is paused, the
 * download button is shown and selectedIndex is set to this row. In both cases the selection moves
 * to this row and the list is rebound, so the highlight and the blink follow the tap.
 */
package app.adapter;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import app.model.FolderInfo;
import app.ui.callbacks.MusicClickHandler;
import app.slideshow.core.storage.StoragePaths;

import java.io.File;

public class MusicItemClickListener implements View.OnClickListener {

    public final MusicAdapter adapter;
    public final int position;

    public MusicItemClickListener(MusicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        FolderInfo item = adapter.songs.get(position);

        // The cast assumes the adapter's listener is a MusicClickHandler; any other implementation
        // throws ClassCastException here.
        MusicClickHandler callback = (MusicClickHandler) adapter.listener;
        callback.host.activity.selectedMusic = item;

        File file = new File(StoragePaths.musicDirectory, item.folderPath);
        Log.d("XXXXXX", "onClick " + file.exists() + " " + file.getAbsolutePath());
        if (file.exists()) {
            callback.host.activity.downloadButton.setVisibility(View.GONE);
            try {
                if (callback.host.activity.mediaPlayer == null) {
                    callback.host.activity.mediaPlayer = new MediaPlayer();
                }
                // reset returns a reused player to the idle state, which setDataSource requires;
                // without it, switching songs would throw IllegalStateException.
                callback.host.activity.mediaPlayer.reset();
                callback.host.activity.mediaPlayer.setDataSource(file.getAbsolutePath());
                // prepare is synchronous and blocks the UI thread until the file is ready; a file
                // that can't be played is only logged, and the row shows no playback.
                callback.host.activity.mediaPlayer.prepare();
                callback.host.activity.mediaPlayer.start();
                callback.host.activity.musicAdapter.showProgress = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (callback.host.activity.mediaPlayer != null && callback.host.activity.mediaPlayer.isPlaying()) {
                callback.host.activity.mediaPlayer.pause();
            }
            // Clearing showProgress keeps the selected row from blinking while its file is not on
            // disk.
            callback.host.activity.musicAdapter.showProgress = false;
            callback.host.activity.downloadButton.setVisibility(View.VISIBLE);
            callback.host.activity.selectedIndex = position;
        }

        adapter.selectedItems.clear();
        adapter.selectedItems.put(position, true);
        adapter.notifyDataSetChanged();

        adapter.playingPosition = position;
    }
}
