// Stand-in for AndroidX AppCompat's ActionBar: wraps the framework ActionBar.
package androidx.appcompat.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** The up arrow, whose click arrives as android.R.id.home. */
    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void setDisplayShowHomeEnabled(boolean enabled) {
        bar.setDisplayShowHomeEnabled(enabled);
    }
}
