/*
 * Receives the success callback for the snapshot task and only writes a log line; the stored
 * activity is never read in this class.
 */
package app.ui.callbacks;

import android.util.Log;

import com.valrerex.videomaker.activity.SelectMusicOnlineActivity;

public class DownloadSuccessListener implements c.f.b.b.k.g_2<c.f.d.w.s.a_2> {

    public final SelectMusicOnlineActivity activity;

    public DownloadSuccessListener(SelectMusicOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c.f.d.w.s.a_2 taskSnapshot) {
        Log.d("XXXXXX", "onSuccess");
    }

}
