/*
 * Builds the online music list once the listing succeeds. Each entry of the result becomes a
 * FolderInfo appended to the caller's songs list. A MusicAdapter over that list is attached to the
 * activity's musicList, with a MusicClickHandler pointing back here. The loading dialog is
 * dismissed last.
 */
package app.ui.callbacks;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MusicAdapter;
import app.model.FolderInfo;

import c.f.d.w.b0;
import c.f.d.w.v;

import com.valrerex.videomaker.activity.SelectMusicOnlineActivity;

import java.util.ArrayList;

/**
 * Success listener of the online listing: one row per file under "music/" (folderPath = the file
 * name), shown through MusicAdapter; then the loading dialog goes.
 */
public class MusicListLoadListener implements c.f.b.b.k.g_2<v> {

    public final SelectMusicOnlineActivity activity;
    public final ArrayList<FolderInfo> songs;

    public MusicListLoadListener(SelectMusicOnlineActivity activity, ArrayList<FolderInfo> songs) {
        this.activity = activity;
        this.songs = songs;
    }

    @Override
    public void a(v result) {
        // Rows are added to whatever songs already holds; the list is not cleared here.
        for (b0 ref : result.b) {
            FolderInfo info = new FolderInfo();
            info.folderPath = ref.c();
            songs.add(info);
        }
        // MusicClickHandler keeps this listener as its host, which is how a row click reaches the
        // activity.
        MusicAdapter adapter = new MusicAdapter(songs, new MusicClickHandler(this));
        activity.musicList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        activity.musicList.setAdapter(adapter);
        activity.musicAdapter = adapter;
        // Dismissed only after the adapter is set, so the dialog covers the screen until the rows
        // exist.
        activity.loadingDialog.dismiss();
    }
}
