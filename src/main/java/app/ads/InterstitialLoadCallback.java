package app.ads;

/**
 * Callback pour le chargement d'une pub interstitielle AdMob.
 * Garde la pub chargée dans InterstitialAdManager.pendingInterstitial.
 */
public class InterstitialLoadCallback extends c.f.b.b.a.z.b_2 {

    @Override
    public void a(c.f.b.b.a.z.a_2 interstitialAd) {
        InterstitialAdManager.pendingInterstitial = interstitialAd;
    }

    @Override
    public void a(c.f.b.b.a.k adError) {
        // A failed load clears the pending ad, so an older one is never kept.
        InterstitialAdManager.pendingInterstitial = null;
    }
}
