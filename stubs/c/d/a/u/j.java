// Stand-in for the image-loading library's utilities (c.d.a.u.j): a() checks it runs on the main
// thread.
package c.d.a.u;

import android.os.Looper;

public class j {
    public static void a() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }
}
