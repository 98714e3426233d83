// Stand-in for the ads library: wraps a full-screen content callback for a loaded interstitial.
package c.f.b.b.h.a;

import c.f.b.b.a.j;

public class qq {
    public qq(j callback) {
    }
}
