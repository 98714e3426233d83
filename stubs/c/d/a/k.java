// Stand-in for the image-loading library's request manager (c.d.a.k): starts a request (c.d.a.j)
// for a file path or a drawable id.
package c.d.a;

import android.content.Context;

public class k {
    public final b_2 loader;
    public final Context context;

    public k(b_2 loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    public j a(String path) {
        return d().a(path);
    }

    public j a(Integer resId) {
        return d().a(resId);
    }

    /** A request delivering a Bitmap. */
    public j d() {
        return new j(this);
    }
}
