// Stand-in for the photo picker library: the entry point bound to the activity that asks for photos.
package c.h.a;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class a_2 {
    public final WeakReference<Activity> activity;

    public a_2(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /** The asking activity, or null once it is gone. */
    public Activity a() {
        return activity.get();
    }
}
