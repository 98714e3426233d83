/*
 * Builds the per-row menu for a created video when its menu button is clicked. It inflates
 * menu_video_local and, when the captured position falls within the host's videos list, attaches
 * the host's VideoMenuClickListener for that position.
 */
package app.adapter;

import android.view.View;

import b.b.q.y;

import app.ui.callbacks.CreatedVideoAdapterHost;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.activity.CreatedVideoActivity;

public class MoreMenuClickListener implements View.OnClickListener {

	public final CreatedVideosAdapter adapter;
	public final int position;

	public MoreMenuClickListener(CreatedVideosAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		CreatedVideoActivity host = ((CreatedVideoAdapterHost) adapter.listener).activity;
		y popup = new y(host, view);
		new b.b.p.g_2(popup.a).inflate(R.menu.menu_video_local, popup.b_4);
		// An empty list, or a position at or past its end, leaves no item listener attached.
		if (host.videos.size() > 0) {
			int size = host.videos.size();
			if (position < size) {
				popup.e = host.new VideoMenuClickListener(position);
				// the popup can only be shown when anchored to a view
				if (!popup.d.d()) {
					throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
				}
			}
		}
	}
}
