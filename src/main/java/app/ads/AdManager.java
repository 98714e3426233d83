/*
 * Entry points that activities use to show ads. The two native loads return at once unless
 * SplashScreen.fromPlayStore is set. The first passes a null dialog to
 * InterstitialAdManager.loadNativeAd. The second also needs MyApplication.nativeAdsEnabled, and it
 * builds its own loader, with NativeAdPopulator placing the ad. The static interstitial call uses
 * the shared static slots of InterstitialAdManager. Its listener hears back through
 * AdDismissCallback once a shown ad ends, or at once when no ad is ready.
 */
package app.ads;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;

import c.f.b.b.a.y.b.g1;
import c.f.b.b.h.a.a50;
import c.f.b.b.h.a.c80;
import c.f.b.b.h.a.fr;
import c.f.b.b.h.a.jq;
import c.f.b.b.h.a.mq;
import c.f.b.b.h.a.nt;
import c.f.b.b.h.a.op;
import c.f.b.b.h.a.oq;
import c.f.b.b.h.a.ot;
import c.f.b.b.h.a.wp;

import com.google.android.gms.internal.ads.zzbnw;
import com.valrerex.videomaker.MyApplication;
import com.valrerex.videomaker.activity.SplashScreen;

public class AdManager {

    public interface InterstitialShowListener {
        void onAdDismissed();
    }

    public InterstitialAdManager interstitialManager = new InterstitialAdManager();

    public void loadNativeBanner(Activity activity, String id) {
        if (!SplashScreen.fromPlayStore)
            return;
        // A null dialog makes loadNativeAd look for the template view in the activity layout.
        interstitialManager.loadNativeAd(activity, null, id);
    }

    public void loadNativeAdWithListeners(Activity activity, String id) {
        if (!SplashScreen.fromPlayStore)
            return;
        InterstitialAdManager manager = interstitialManager;
        if (MyApplication.nativeAdsEnabled) {
            b.y.a_2.a(activity, "context cannot be null");
            mq clientFactory = oq.f.b;
            a50 adapterCreator = new a50();
            // The built loader is cast to fr so that listeners and options can be attached. Each
            // attach that throws RemoteException is only logged, so the load still goes ahead with
            // whatever was attached.
            fr loaderBuilder = (fr) new jq(clientFactory, activity, id, adapterCreator).a(activity, false);
            NativeAdPopulator populator = new NativeAdPopulator(manager, activity);
            try {
                loaderBuilder.a(new c80(populator));
            } catch (RemoteException e) {
                g1.d("Failed to add google native ad listener", e);
            }
            NativeAdListener adListener = new NativeAdListener(manager);
            try {
                loaderBuilder.b(new op(adListener));
            } catch (RemoteException e) {
                g1.d("Failed to set AdListener.", e);
            }
            c.f.b.b.a.u.b_2.a_2 optionsBuilder = new c.f.b.b.a.u.b_2.a_2();
            c.f.b.b.a.u.b_2 nativeAdOptions = new c.f.b.b.a.u.b_2(optionsBuilder);
            try {
                loaderBuilder.a(new zzbnw(nativeAdOptions));
            } catch (RemoteException e) {
                g1.d("Failed to specify native ad options", e);
            }
            c.f.b.b.a.e_2 adLoader;
            try {
                // If the build fails, a loader made from new nt(new ot()) is used instead, so the
                // request call below always has a loader.
                adLoader = new c.f.b.b.a.e_2(activity, loaderBuilder.b(), wp.a);
            } catch (RemoteException e) {
                g1.c("Failed to build AdLoader.", e);
                adLoader = new c.f.b.b.a.e_2(activity, new nt(new ot()), wp.a);
            }
            // The request carries the non-personalized extra only when the stored consent status
            // is NON_PERSONALIZED.
            adLoader.a(ConsentHelper.createConsentAdRequest(activity));
        }
    }

    public static void showInterstitialAd(Activity activity, InterstitialShowListener listener) {
    // The listener is stored before showing so that AdDismissCallback, which reads this static
    // field, tells the same listener; each call replaces the listener of the call before it.
    InterstitialAdManager.dismissListener = listener;
    boolean adShown = false;

    if (InterstitialAdManager.loadedInterstitial != null) {
        InterstitialAdManager.loadedInterstitial.a(activity);

        Log.d("XXXXXX", "showInterstitialAd " + "true");
        adShown = true;
    } else {
        Log.d("XXXXXX", "showInterstitialAd " + "false");
        // No ad ready: start loading one
        InterstitialAdManager.loadInterstitialAd(activity);
    }

    // When nothing was shown, the caller is told at once, so its flow goes on without an ad while
    // the load started above is pending.
    if (!adShown) {
        if (listener != null) {
            listener.onAdDismissed();
        }
    }
}
}
