// Stand-in for the ads library: its internal logger.
package c.f.b.b.a.y.b;

import android.util.Log;

public class g1 {
    public static void c(String message, Throwable t) {
        Log.e("Ads", message, t);
    }

    public static void d(String message, Throwable t) {
        Log.w("Ads", message, t);
    }

    public static void e(String message, Throwable t) {
        Log.w("Ads", message, t);
    }
}
