// Stand-in for AndroidX AppCompat's AppCompatDelegate: only the options-menu refresh callers use.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatDelegate {
    final Activity activity;

    AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    /** invalidateOptionsMenu(): the menu is built again through onCreateOptionsMenu. */
    public void b() {
        activity.invalidateOptionsMenu();
    }
}
