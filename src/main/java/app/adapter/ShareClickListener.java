/*
 * Opens VideoExportDoneActivity for the clicked created video and passes that video's path, taken
 * from the host's videos list, as EXTRA_TEXT.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import app.ui.callbacks.CreatedVideoAdapterHost;

import com.valrerex.videomaker.activity.CreatedVideoActivity;
import com.valrerex.videomaker.activity.VideoExportDoneActivity;

public class ShareClickListener implements View.OnClickListener {

	public final CreatedVideosAdapter adapter;
	public final int position;

	public ShareClickListener(CreatedVideosAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		CreatedVideoActivity host = ((CreatedVideoAdapterHost) adapter.listener).activity;
		if (host == null) {
			// Throwing null raises a NullPointerException when the host activity is missing.
			throw null;
		}
		// Failures here, such as a position beyond the host's list, are printed and otherwise
		// ignored.
		try {

			Intent intent = new Intent(host, VideoExportDoneActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(Intent.EXTRA_TEXT, host.videos.get(position).path);
			host.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
