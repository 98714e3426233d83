// Stand-in for the ads library: the remote side of a loaded interstitial, taking its callback
// (never made: nothing fills).
package c.f.b.b.h.a;

import android.os.RemoteException;

public class jr {
    public void a(qq callback) throws RemoteException {
    }
}
