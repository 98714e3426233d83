package app.ui.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.activity.SelectMusicOnlineActivity;

/**
 * Failure listener of the online listing: the loading dialog goes and a toast says so.
 */
public class LoadFailureListener implements c.f.b.b.k.f {

    public final SelectMusicOnlineActivity activity;

    public LoadFailureListener(SelectMusicOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Exception e) {
        Log.e("XXXXXX", "listing failed", e);
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, R.string.online_list_failed, Toast.LENGTH_SHORT).show();
    }
}
