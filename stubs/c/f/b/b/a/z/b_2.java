// Stand-in for the ads library: the interstitial load callback (loaded / failed).
package c.f.b.b.a.z;

import c.f.b.b.a.k;

public abstract class b_2 {
    public void a(a_2 interstitialAd) {
    }

    public void a(k adError) {
    }
}
