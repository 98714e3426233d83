/*
 * Inflates ad_admob_native_banner, fills it from a loaded native ad, and puts it alone into
 * fl_admob_holder of the activity. Before that it calls C() on the ad held in
 * InterstitialAdManager.nativeAd and stores the new one there, so the manager keeps only the
 * latest ad. Fields the ad lacks are hidden: the body, call to action, stars and advertiser become
 * INVISIBLE and keep their space, while the icon, price and store become GONE.
 */
package app.ads;

import android.app.Activity;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import c.f.b.b.a.y.b.g1;
import c.f.b.b.h.a.b80;
import c.f.b.b.h.a.kt;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valrerex.music.photovideo.videomaker.R;

/**
 * Callback pour remplir la vue native AdMob avec les données de la pub chargée.
 */
public class NativeAdPopulator implements c.f.b.b.a.b0.a_2.b_2 {
    public final InterstitialAdManager manager;
    public final Activity activity;

    public NativeAdPopulator(InterstitialAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void a(c.f.b.b.a.b0.a_2 nativeAd) {
        FrameLayout fl_admob_holder = activity.findViewById(R.id.fl_admob_holder);
        // The previous ad is handled before the field is overwritten, because after that no
        // reference to it remains here; a RemoteException is logged and the fill goes on.
        if (manager.nativeAd != null) {
            // Release the previously shown ad
            b80 previousAd = (b80) manager.nativeAd;
            try {
                previousAd.a.C();
            } catch (RemoteException e) {
                g1.c("", e);
            }
        }

        manager.nativeAd = nativeAd;
        String price = null;
        // Inflated with a null parent because it is added to the holder only at the end, after
        // every field is set.
        NativeAdView adView =
                (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_admob_native_banner, null);
        // Every asset view is registered before setNativeAd below. The layout must hold all nine
        // ids, since later lines call methods on these views without null checks.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        TextView headlineView = (TextView) adView.getHeadlineView();
        b80 adImpl = (b80) nativeAd;
        String headline;
        try {
            // A RemoteException leaves the headline text null instead of stopping the fill.
            headline = adImpl.a.t();
        } catch (RemoteException e) {
            g1.c("", e);
            headline = null;
        }
        headlineView.setText(headline);

        if (adView.getMediaView() != null) {
            MediaView mediaView = adView.getMediaView();
            kt mediaContent;
            try {
                // When the ad has no media, or the remote call fails, the media view gets null
                // content.
                if (adImpl.a.i() != null) {
                    mediaContent = new kt(adImpl.a.i());
                } else {
                    mediaContent = null;
                }
            } catch (RemoteException e) {
                g1.c("", e);
                mediaContent = null;
            }
            mediaView.setMediaContent(mediaContent);
        }

        // Without a body text, fall back to the advertiser, then to the store
        if (nativeAd.b() == null) {
            // For example, an ad with no body and no advertiser but a store name shows the store
            // name in the body view; it then also shows in the store view below.
            if (nativeAd.a() != null) {
                ((TextView) adView.getBodyView()).setText(nativeAd.a());
            } else if (nativeAd.e() != null) {
                ((TextView) adView.getBodyView()).setText(nativeAd.e());
            } else {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            }
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.b());
        }

        // When there is no call-to-action text the button is INVISIBLE, not GONE, so the row keeps
        // its size.
        if (nativeAd.c() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.c());
        }

        // A missing icon is gone, so it frees its space.
        if (adImpl.c_4 == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(adImpl.c_4.b);
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        String priceCheck;
        try {
            priceCheck = adImpl.a.q();
        } catch (RemoteException e) {
            g1.c("", e);
            priceCheck = null;
        }
        // priceCheck only decides visibility. The text shown comes from a second remote read into
        // price, which stays null if that read throws.
        if (priceCheck == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            TextView priceView = (TextView) adView.getPriceView();
            try {
                price = adImpl.a.q();
            } catch (RemoteException e) {
                g1.c("", e);
            }
            priceView.setText(price);
        }

        if (nativeAd.e() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.e());
        }

        // The rating comes as a Double and is narrowed with floatValue for the RatingBar.
        if (nativeAd.d() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.d().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.a() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // The ad is bound after all views are filled. The holder is then cleared, so only this ad
        // view remains in it.
        adView.setNativeAd(nativeAd);
        fl_admob_holder.removeAllViews();
        fl_admob_holder.addView(adView);
    }
}
