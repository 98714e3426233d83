// Stand-in for the ads library: the interstitial ad. There is no ad server, so a load always
// reports "no fill" to its callback on the main thread.
package c.f.b.b.a.z;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import c.f.b.b.a.f_2;
import c.f.b.b.a.k;

public abstract class a_2 {
    /** Shows the loaded ad. */
    public abstract void a(Activity activity);

    /** Loads an interstitial for the unit; the result goes to the callback later. */
    public static void a(Context context, final String adUnitId, f_2 request, final b_2 callback) {
        Log.d("Ads", "load interstitial " + adUnitId + " " + request);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("Ads", "interstitial " + adUnitId + " failed: no fill");
                callback.a(k.noFill());
            }
        });
    }
}
