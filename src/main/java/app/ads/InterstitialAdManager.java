/*
 * Loads native and interstitial ads. loadNativeAd fills the TemplateView with id my_template,
 * found in the dialog when one is given and in the activity otherwise. loadInterstitialAd keeps
 * the ready interstitial in the static loadedInterstitial and attaches an AdDismissCallback to it,
 * and that callback empties the slot and loads again. AdManager.showInterstitialAd reads the slot
 * and sets dismissListener, so these statics are shared by every instance and activity.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.RemoteException;
import android.view.View;

import app.geometry.Bounds;

import c.f.b.b.a.y.b.g1;
import c.f.b.b.h.a.a50;
import c.f.b.b.h.a.c80;
import c.f.b.b.h.a.fr;
import c.f.b.b.h.a.j20;
import c.f.b.b.h.a.jq;
import c.f.b.b.h.a.jr;
import c.f.b.b.h.a.mq;
import c.f.b.b.h.a.nt;
import c.f.b.b.h.a.oq;
import c.f.b.b.h.a.ot;
import c.f.b.b.h.a.qq;
import c.f.b.b.h.a.wp;

import com.valrerex.music.photovideo.videomaker.R;
import com.valrerex.videomaker.activity.SplashScreen;
import com.valrerex.videomaker.nativetemplates.TemplateView;

public class InterstitialAdManager {
    public c.f.b.b.a.b0.a_2 nativeAd;
    /**
     * Null while no interstitial is ready; set by a successful load and cleared by a failed load
     * or by AdDismissCallback.
     */
    public static c.f.b.b.a.z.a_2 loadedInterstitial;
    public static c.f.b.b.a.z.a_2 pendingInterstitial;

    public static AdManager.InterstitialShowListener dismissListener;

    public void loadNativeAd(final Activity activity, final Dialog dialog, String id) {

        b.y.a_2.a(activity, "context cannot be null");
        mq clientFactory = oq.f.b;
        a50 adapterCreator = new a50();
        fr loaderBuilder = (fr) new jq(clientFactory, activity, id, adapterCreator).a(activity, false);
        c.f.b.b.a.b0.a_2.b_2 nativeAdLoadedListener = new c.f.b.b.a.b0.a_2.b_2() {
            @Override
            public void a(c.f.b.b.a.b0.a_2 nativeAds) {
                TemplateView template;
                Bounds b = new Bounds();
                // The chosen layout must contain my_template, because the view found there is used
                // without a null check.
                if (dialog == null) {
                    template = activity.findViewById(R.id.my_template);
                } else {
                    template = dialog.findViewById(R.id.my_template);
                }
                template.setStyles(b);
                template.setNativeAd(nativeAds);
                template.setVisibility(View.VISIBLE);

            }
        };
        try {
            loaderBuilder.a(new c80(nativeAdLoadedListener));
        } catch (RemoteException e) {
            g1.d("Failed to add google native ad listener", e);
        }

        // The loader is built once here and the result discarded; the one used is built below
        try {
            loaderBuilder.b();
        } catch (RemoteException e) {
            g1.c("Failed to build AdLoader.", e);
            new nt(new ot());
        }

        c.f.b.b.a.e_2 adLoader;
        try {
            adLoader = new c.f.b.b.a.e_2(activity, loaderBuilder.b(), wp.a);
        } catch (RemoteException e) {
            g1.c("Failed to build AdLoader.", e);
            adLoader = new c.f.b.b.a.e_2(activity, new nt(new ot()), wp.a);
        }

        if (id == "YOUR_NATIVE_AD_UNIT_ID") {
            adLoader.a(ConsentHelper.createConsentAdRequest(activity));
        } else {
            adLoader.a(ConsentHelper.createAdRequest(activity));
        }
    }

    public static void loadInterstitialAd(final Activity activity) {
        // No interstitial load happens unless SplashScreen.fromPlayStore is set.
        if (!SplashScreen.fromPlayStore)
            return;

        // A ready ad blocks a new request. The slot stays null while a request is pending, so a
        // second call during that time starts another request, and the later result overwrites the
        // earlier one.
        if (loadedInterstitial == null) {
            c.f.b.b.a.z.a_2.a(
                    activity,
                    "YOUR_INTERSTITIAL_AD_UNIT_ID",
                    ConsentHelper.createAdRequest(activity),
                    new c.f.b.b.a.z.b_2() {
                        @Override
                        public void a(c.f.b.b.a.k adError) {
                            // Nothing retries here; the next call to loadInterstitialAd tries
                            // again.
                            loadedInterstitial = null;
                        }

                        @Override
                        public void a(c.f.b.b.a.z.a_2 interstitialAd) {
                            loadedInterstitial = interstitialAd;

                            // add dismiss callback
                            AdDismissCallback dismissCallback = new AdDismissCallback(this, activity);
                            j20 interstitialImpl = (j20) interstitialAd;
                            try {
                                jr remoteInterstitial = interstitialImpl.c_4;
                                // If there is no remote object, no callback is attached, and
                                // nothing empties or refills the slot after this ad.
                                if (remoteInterstitial != null) {
                                    remoteInterstitial.a(new qq(dismissCallback));
                                }
                            } catch (RemoteException e) {
                                g1.e("#007 Could not call remote method.", e);
                            }
                        }
                    }
            );
        }
    }
}
