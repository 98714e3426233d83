/*
 * Lists songs by their folderPath text and highlights the rows marked in selectedItems. A selected
 * row gets the accent background. While showProgress is true its play icon is shown blinking,
 * otherwise the icon is hidden. Each bind attaches a MusicItemClickListener with the row position.
 * That listener keeps a single entry in selectedItems, sets showProgress, drives the host
 * activity's player, and then rebinds every row.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.FolderInfo;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.valrerex.music.photovideo.videomaker.R;

import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored only so MusicItemClickListener can cast it to MusicClickHandler and reach the host
     * activity; the interface itself declares no methods.
     */
    public OnMusicItemClickListener listener;
    public ArrayList<FolderInfo> songs;
    /**
     * Keys are row positions. A missing key reads as false, so an empty array highlights nothing.
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * -1 means no row has been tapped yet.
     */
    public int playingPosition = -1;
    public boolean showProgress = false;

    public MusicAdapter(ArrayList<FolderInfo> songs, OnMusicItemClickListener onMusicItemClickListener) {
        this.songs = songs;
        this.listener = onMusicItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        MusicViewHolder musicViewHolder = (MusicViewHolder) holder;

        final FolderInfo item = songs.get(position);
        musicViewHolder.nameText.setText(item.folderPath);

        if (selectedItems.get(position, false)) {
            musicViewHolder.itemView.setBackgroundResource(R.color.colorAccent_alpha);
            if (showProgress) {
                musicViewHolder.playIcon.setVisibility(View.VISIBLE);

                // Fades the icon from invisible to opaque over 500 ms, then reverses without end,
                // so one full pulse takes about a second after a 20 ms offset.
                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(500); //You can manage the time of the blink with this parameter
                anim.setStartOffset(20);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                musicViewHolder.playIcon.startAnimation(anim);
            } else {
                musicViewHolder.playIcon.setVisibility(View.GONE);
                // Clearing the animation matters because a recycled holder may still be running
                // the blink started for its previous row.
                musicViewHolder.playIcon.clearAnimation();
            }
        } else {
            musicViewHolder.itemView.setBackgroundResource(R.color.white);
            musicViewHolder.playIcon.setVisibility(View.GONE);
            musicViewHolder.playIcon.clearAnimation();
        }

        musicViewHolder.itemView.setOnClickListener(new MusicItemClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_music_online, parent, false));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public interface OnMusicItemClickListener {

    }

    /**
     * Besides the name and the play icon, holds the circular and indeterminate progress views that
     * DownloadProgressListener switches during a download.
     */
    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public CircularProgressIndicator circularProgress;
        public ProgressBar loadingBar;
        public ImageView playIcon;

        public MusicViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvName);
            circularProgress = itemView.findViewById(R.id.progress_circular);
            loadingBar = itemView.findViewById(R.id.progress_loading);
            playIcon = itemView.findViewById(R.id.ivPlay);
        }
    }
}
