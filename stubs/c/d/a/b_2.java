// Stand-in for the image-loading library's entry point (c.d.a.b_2): one loader per app, holding
// its cache; a(Activity) / b(Context) hand out request managers (c.d.a.k).
package c.d.a;

import android.app.Activity;
import android.content.Context;

import c.d.a.u.g_2;

public class b_2 {
    public static b_2 instance;
    /** The cache of decoded pictures, an eighth of the heap at most. */
    public final g_2 n = new g_2(Runtime.getRuntime().maxMemory() / 8);
    /** The pools the callers also empty: this stand-in keeps everything in the one cache. */
    public final g_2 m = n, q = n;

    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    public static k a(Activity activity) {
        return new k(a((Context) activity), activity);
    }

    public static k b(Context context) {
        return new k(a(context), context);
    }

    /** Clears the stored (disk-strategy) pictures; safe off the main thread. */
    public void a() {
        n.a();
    }
}
