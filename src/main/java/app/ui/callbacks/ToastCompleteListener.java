/*
 * Whenever the task it receives completes, logs a line and shows a short "Thank You!" toast on the
 * start activity. The task's outcome is not read, so the toast shows either way.
 */
package app.ui.callbacks;

import android.util.Log;
import android.widget.Toast;

import c.f.b.d.a.i.a_2;

import com.valrerex.videomaker.activity.StartActivity;

public class ToastCompleteListener implements a_2<Void> {

    public final StartActivity activity;

    public ToastCompleteListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c.f.b.d.a.i.r<Void> task) {
        Log.d("XXXXXX", "addOnCompleteListener");
        Toast.makeText(activity, "Thank You!", Toast.LENGTH_SHORT).show();
    }

}
