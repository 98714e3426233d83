/*
 * Lists every TransitionType as a thumbnail item and highlights the one matching the application's
 * current theme. Clicking an item goes through ThemeClickListener. ApplyThemeTask runs
 * StoragePaths.prepareTheme on a background thread. Back on the main thread, it resets the
 * activity's playback and shared selection state, restarts CreateImageService with the saved
 * theme, rebinds the list and posts UpdateTaskRunnable three seconds later.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.callbacks.ActivityCleanupRunnable;
import app.theme.TransitionType;
import app.slideshow.core.storage.StoragePaths;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.MyApplication;
import com.valrerex.videomaker.activity.VideoMakerActivity;
import com.valrerex.videomaker.service.CreateImageService;

import java.util.ArrayList;
import java.util.Arrays;

public class TransitionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public MyApplication app = MyApplication.instance;
	public VideoMakerActivity activity;
	public ArrayList<TransitionType> transitions;
	public LayoutInflater inflater;

	public TransitionAdapter(VideoMakerActivity activity) {
		this.activity = activity;
		// Copied into a new list in enum declaration order, which fixes each item's position.
		this.transitions = new ArrayList<>(Arrays.asList(TransitionType.values()));
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new TransitionViewHolder(inflater.inflate(R.layout.items_video_transition, parent, false));
	}
	@Override
	public int getItemCount() {
		return transitions.size();
	}


	public class TransitionViewHolder extends RecyclerView.ViewHolder {
		public ImageView thumb;
		public View selectedView;
		public View itemView;

		public TransitionViewHolder(View itemView) {
			super(itemView);
			selectedView = itemView.findViewById(R.id.selectedView);
			thumb = itemView.findViewById(R.id.ivThumb);
			this.itemView = itemView;
		}
	}




	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {


		TransitionViewHolder viewHolder = (TransitionViewHolder) holder;

		TransitionType transitionType = transitions.get(position);

		c.d.a.b_2.b(app).a(transitionType.getThumbResId()).a(viewHolder.thumb);

		// Identity comparison works because enum constants are singletons; only the matching row
		// shows selectedView, and GONE also clears the highlight on recycled rows.
		if (transitionType == app.theme) {
			viewHolder.selectedView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.selectedView.setVisibility(View.GONE);
		}

		// The listener captures the bound position, which indexes transitions.
		holder.itemView.setOnClickListener(new ThemeClickListener(this, position));

	}


	public class ApplyThemeTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Passed only to prepareTheme; the service started later receives app.getSavedTheme()
		 * instead.
		 */
		public String theme;
		public final TransitionAdapter adapter = TransitionAdapter.this;

		public ApplyThemeTask(String theme) {
			this.theme = theme;
		}

		@Override
		public Void doInBackground(Void... params) {

			StoragePaths.prepareTheme(theme);

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);

			// isPremium ends true when the activity is already destroyed and false otherwise,
			// because the live-activity branch resets it.
			MyApplication.isPremium = true;
			app.selectedPaths.clear();

			VideoMakerActivity mainActivity = activity;
			// Teardown runs only for a live activity: playback is unscheduled and stopped before
			// caches and temp files are cleared, then a new loader is fetched and the loading view
			// is shown.
			if (!mainActivity.destroyed) {
				MyApplication.isPremium = false;

				mainActivity.application.selectedPaths.clear();

				mainActivity.handler.removeCallbacks(mainActivity.playbackTask);
				mainActivity.playbackTask.stop();
				// release the image loader's in-memory caches
				c.d.a.b_2 requestManager = c.d.a.b_2.a((Context) mainActivity);
				c.d.a.u.j.a();
				((c.d.a.u.g_2) requestManager.n).a(0L);
				requestManager.m.a();
				requestManager.q.a();
				new Thread(new ActivityCleanupRunnable(mainActivity)).start();
				StoragePaths.clearTempFiles();
				mainActivity.imageLoader = c.d.a.b_2.a(mainActivity);
				mainActivity.loadingView.setVisibility(View.VISIBLE);
			}



			Intent service = new Intent(app, CreateImageService.class);
			service.putExtra("selected_theme", app.getSavedTheme());
			activity.startService(service);
			// Rebinds every row so selectedView reflects app.theme again.
			notifyDataSetChanged();
			// This Handler is created on the main thread, so UpdateTaskRunnable runs there 3000 ms
			// later.
			new Handler().postDelayed(new UpdateTaskRunnable(this), 3000);
		}
	}


}
