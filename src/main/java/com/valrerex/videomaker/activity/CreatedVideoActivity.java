/*
 * Lists the exported videos. onCreate sets up the toolbar with an up button and fills videos
 * through loadVideos. It then builds the CreatedVideosAdapter over that same list, with a
 * CreatedVideoAdapterHost that lets row listeners reach this activity. Each row menu gets a
 * VideoMenuClickListener bound to its position, which deletes the file and its entry and then
 * refreshes the adapter.
 */
package com.valrerex.videomaker.activity;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CreatedVideosAdapter;
import app.model.VideoInfo;
import app.slideshow.core.storage.StoragePaths;
import app.ui.callbacks.CreatedVideoAdapterHost;

import com.valrerex.music.photovideo.videomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * My Studio: the MP4 files export wrote to StoragePaths.moviesDir, newest first. A row's
 * thumbnail opens the video; its menu deletes it.
 */
public class CreatedVideoActivity extends BaseActivity {
    public ArrayList<VideoInfo> videos = new ArrayList<>();
    public CreatedVideosAdapter adapter;
    public RecyclerView videoList;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_created_video);
        toolbar = findViewById(R.id.toolbar);
        setTitle(R.string.studio_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        videoList = findViewById(R.id.rvVideoList);
        videoList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The list is filled before the adapter is built, so the first layout already has its
        // rows.
        loadVideos();
        adapter = new CreatedVideosAdapter(this, videos, new CreatedVideoAdapterHost(this));
        videoList.setAdapter(adapter);
    }

    /**
     * Fills videos from the movies folder. The folder also holds export's audio.mp3, so only
     * .mp4 files are listed; a missing folder gives an empty list.
     */
    public void loadVideos() {
        // Cleared first, so a repeat call rebuilds the list instead of appending to it.
        videos.clear();
        File[] files = StoragePaths.moviesDir.listFiles();
        // listFiles gives null, not an empty array, when the folder is missing or cannot be read.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The check ignores case, so "Clip.MP4" is listed while "audio.mp3" and subfolders are
            // skipped.
            if (!file.isFile() || !file.getName().toLowerCase().endsWith(".mp4")) {
                continue;
            }
            VideoInfo info = new VideoInfo();
            info.path = file.getAbsolutePath();
            info.title = file.getName();
            info.date = file.lastModified();
            // Metadata is read synchronously here, once per file, so the time onCreate takes grows
            // with the number of videos.
            info.duration = readDuration(info.path);
            videos.add(info);
        }
        // Newest first by lastModified: dates 5000 and 9000 come out as 9000, then 5000. Equal
        // dates keep the listing order, since Collections.sort is stable.
        Collections.sort(videos, (first, second) -> Long.compare(second.date, first.date));
    }

    /**
     * The duration in ms as the media retriever reads it; 0 when the file cannot be read.
     */
    public static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A RuntimeException from setDataSource or from parseLong makes the result 0.
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a decimal string of milliseconds, so "12500" gives 12500.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Errors from release are swallowed, so they cannot replace the value already
                // being returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The row menu (menu_video_local) of the video at position: delete removes its file and row.
     */
    public class VideoMenuClickListener implements PopupMenu.OnMenuItemClickListener {
        /**
         * The position is fixed when the row's menu is built.
         */
        public final int position;

        public VideoMenuClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returning false leaves any other menu item unhandled here.
            if (item.getItemId() != R.id.action_delete) {
                return false;
            }
            // The file is deleted first, then the entry at the same position is removed from
            // videos.
            new File(videos.get(position).path).delete();
            videos.remove(position);
            // The whole list is rebound, so the rows after the removed one show their new
            // positions.
            adapter.notifyDataSetChanged();
            return true;
        }
    }
}
