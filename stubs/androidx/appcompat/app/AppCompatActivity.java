// Stand-in for AndroidX AppCompat's AppCompatActivity: a plain framework Activity whose support
// action bar is the framework ActionBar made from a Toolbar (Activity.setActionBar).
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
