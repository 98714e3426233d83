package app.adapter;

import android.content.Intent;
import android.view.View;

import app.ui.callbacks.CreatedVideoAdapterHost;

import com.valrerex.videomaker.activity.CreatedVideoActivity;
import com.valrerex.videomaker.activity.VideoExportDoneActivity;

/**
 * Opens VideoExportDoneActivity for the bound video, passing its path as EXTRA_TEXT.
 */
public class ShareClickListener implements View.OnClickListener {

	public final CreatedVideosAdapter adapter;
	public final int position;

	public ShareClickListener(CreatedVideosAdapter createdVideosAdapter, int i) {
		adapter = createdVideosAdapter;
		position = i;
	}

	@Override
	public void onClick(View view) {

		CreatedVideosAdapter.VideoActionListener listener = adapter.listener;
		int i = position;
		CreatedVideoActivity host = ((CreatedVideoAdapterHost) listener).activity;
		// With no host, the click ends in a NullPointerException.
		if (host == null) {
			throw null;
		}
		// A position past the end of the list is caught and logged here, so the click does
		// nothing.
		try {

			Intent service = new Intent(host, VideoExportDoneActivity.class);
			service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			service.putExtra(Intent.EXTRA_TEXT, host.videos.get(i).path);
			host.startActivity(service);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
