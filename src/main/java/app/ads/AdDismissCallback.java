/*
 * Handles two events of a shown interstitial the same way: it tells the listener in
 * InterstitialAdManager.dismissListener, empties InterstitialAdManager.loadedInterstitial and asks
 * for a new interstitial for the stored activity.
 */
package app.ads;

import android.app.Activity;

/**
 * Callback pour le callback de fermeture d'une pub interstitielle AdMob.
 * Recharge automatiquement une nouvelle pub après la fermeture.
 */
public class AdDismissCallback extends c.f.b.b.a.j {

    public final c.f.b.b.a.z.b_2 parent;
    private final Activity activity;

    public AdDismissCallback(c.f.b.b.a.z.b_2 parent, Activity activity) {
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public void a() {
        if (InterstitialAdManager.dismissListener != null) {
            InterstitialAdManager.dismissListener.onAdDismissed();
        }

        // The slot is cleared before the load call because loadInterstitialAd only starts a
        // request while loadedInterstitial is null.
        InterstitialAdManager.loadedInterstitial = null;
        InterstitialAdManager.loadInterstitialAd(activity);
    }

    @Override
    public void a(c.f.b.b.a.a_2 adError) {
        if (InterstitialAdManager.dismissListener != null) {
            InterstitialAdManager.dismissListener.onAdDismissed();
        }

        InterstitialAdManager.loadedInterstitial = null;
        InterstitialAdManager.loadInterstitialAd(activity);
    }
}
