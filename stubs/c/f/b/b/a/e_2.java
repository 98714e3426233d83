// Stand-in for the ads library: the native ad loader. There is no ad server, so every load
// reports "no fill" to the loader's ad listener on the main thread.
package c.f.b.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import c.f.b.b.h.a.nt;
import c.f.b.b.h.a.wp;

public class e_2 {
    public final nt b;

    public e_2(Context context, nt loader, wp converter) {
        this.b = loader;
    }

    public void a(final f_2 request) {
        Log.d("Ads", "load native " + b.a.a + " " + request);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("Ads", "native " + b.a.a + " failed: no fill");
                if (b.a.b != null && b.a.b.a != null) {
                    b.a.b.a.a(k.noFill());
                }
            }
        });
    }
}
