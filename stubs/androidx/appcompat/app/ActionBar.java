// Stand-in for AndroidX AppCompat's ActionBar: wraps the framework ActionBar, keeping the
// obfuscated method names its callers use.
package androidx.appcompat.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** setDisplayHomeAsUpEnabled: the up arrow, whose click arrives as android.R.id.home. */
    public void e(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    /** setDisplayShowHomeEnabled. */
    public void c(boolean enabled) {
        bar.setDisplayShowHomeEnabled(enabled);
    }
}
