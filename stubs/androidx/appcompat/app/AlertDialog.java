// Stand-in for AndroidX AppCompat's AlertDialog: only its Builder, which is the framework
// android.app.AlertDialog.Builder.
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
