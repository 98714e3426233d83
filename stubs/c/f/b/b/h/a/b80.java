// Stand-in for the ads library: a loaded native ad (a its remote side, c_4 its icon). Nothing
// fills, so none is ever made.
package c.f.b.b.h.a;

import android.graphics.drawable.Drawable;
import android.os.RemoteException;

public abstract class b80 extends c.f.b.b.a.b0.a_2 {
    public Remote a;
    public Icon c_4;

    /** The ad's assets on the remote side. */
    public interface Remote {
        /** Destroys the ad. */
        void C() throws RemoteException;

        /** Headline. */
        String t() throws RemoteException;

        /** Media, or null. */
        Object i() throws RemoteException;

        /** Price, or null. */
        String q() throws RemoteException;
    }

    public static class Icon {
        public Drawable b;
    }
}
