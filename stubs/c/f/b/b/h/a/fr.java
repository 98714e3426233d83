// Stand-in for the ads library: the native ad loader builder (listeners, options, build). Nothing
// fills, so the loaded-listener and the options are not kept.
package c.f.b.b.h.a;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbnw;

public class fr {
    public final String a;
    public op c;

    public fr(String adUnitId) {
        this.a = adUnitId;
    }

    public void a(c80 nativeAdListener) throws RemoteException {
    }

    public void b(op adListener) throws RemoteException {
        c = adListener;
    }

    public void a(zzbnw options) throws RemoteException {
    }

    /** Builds the loader for this unit with the ad listener set so far. */
    public nt b() throws RemoteException {
        ot loader = new ot();
        loader.a = a;
        loader.b = c;
        return new nt(loader);
    }
}
