/*
 * Shows a list of created videos in a RecyclerView, one row per VideoInfo with thumbnail,
 * formatted duration, title and date. Each bind attaches a menu listener and a thumbnail listener
 * that both capture the row position. Both listeners reach the host activity by casting the
 * adapter's listener to CreatedVideoAdapterHost, and they index the host's own videos list rather
 * than this adapter's.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.VideoInfo;
import app.slideshow.core.storage.StoragePaths;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.activity.CreatedVideoActivity;

import java.text.DateFormat;
import java.util.ArrayList;

public class CreatedVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public ArrayList<VideoInfo> videos;
	public CreatedVideoActivity activity;
	/**
	 * Must be a CreatedVideoAdapterHost, because both click listeners cast it to reach the
	 * activity; any other implementation throws ClassCastException on click.
	 */
	public VideoActionListener listener;

	public CreatedVideosAdapter(CreatedVideoActivity activity, ArrayList<VideoInfo> videos, VideoActionListener listener) {
		this.videos = videos;
		this.activity = activity;
		this.listener = listener;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View inflate = LayoutInflater.from(activity).inflate(R.layout.item_video_created, parent, false);
		return new VideoViewHolder(inflate);
	}

	public class VideoViewHolder extends RecyclerView.ViewHolder {
		public ImageView thumb;
		public TextView duration;
		public TextView title;
		public TextView date;
		public ImageView menuButton;

		public VideoViewHolder(View itemView) {
			super(itemView);
			thumb = itemView.findViewById(R.id.list_item_video_thumb);
			duration = itemView.findViewById(R.id.list_item_video_duration);
			title = itemView.findViewById(R.id.list_item_video_title);
			date = itemView.findViewById(R.id.list_item_video_date);
			menuButton = itemView.findViewById(R.id.imageMenu);

		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {


		VideoViewHolder holder = (VideoViewHolder) viewHolder;

		holder.duration.setText(StoragePaths.formatDuration(videos.get(position).duration));
		c.d.a.b_2.a(activity).a(videos.get(position).path)
				.a(holder.thumb);
		holder.title.setText(videos.get(position).title);
		// The long date is formatted as epoch milliseconds, in the device's default locale and
		// medium style.
		holder.date.setText(DateFormat.getDateInstance().format(videos.get(position).date));
		// The position is fixed at bind time, so each listener keeps that value until the row is
		// bound again.
		holder.menuButton.setOnClickListener(new MoreMenuClickListener(this, position));
		holder.thumb.setOnClickListener(new ShareClickListener(this, position));

	}

	@Override
	public int getItemCount() {
		return videos.size();
	}


	/**
	 * Declares no methods; the click listeners cast the instance to CreatedVideoAdapterHost.
	 */
	public interface VideoActionListener {
	}
}
