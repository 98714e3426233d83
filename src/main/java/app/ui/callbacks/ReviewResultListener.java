package app.ui.callbacks;

import android.util.Log;

import c.f.b.d.a.i.a_2;
import c.f.b.d.a.i.r;

import com.valrerex.videomaker.activity.StartActivity;

/**
 * Result listener of the in-app review flow. The flow tells nothing of what the user did, so it
 * only logs that the flow ended.
 */
public class ReviewResultListener implements a_2<Void> {

    public final StartActivity activity;

    public ReviewResultListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(r<Void> task) {
        Log.d("XXXXXX", "review flow ended " + (task.d() ? "ok" : "with an error"));
    }
}
