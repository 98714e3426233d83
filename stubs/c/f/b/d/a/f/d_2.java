// Stand-in for the in-app review library: the review manager (a its service, b the main-thread
// handler its results arrive on).
package c.f.b.d.a.f;

import android.os.Handler;
import android.os.Looper;

public class d_2 {
    public final h a;
    public final Handler b = new Handler(Looper.getMainLooper());

    public d_2(h service) {
        this.a = service;
    }
}
