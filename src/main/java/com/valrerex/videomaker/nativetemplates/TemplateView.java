package com.valrerex.videomaker.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.geometry.Bounds;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.valrerex.music.photovideo.videomaker.R;

/**
 * Banner-sized place for a native ad, declared in layouts as R.id.my_template. It stays empty
 * until an ad is set.
 */
public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The bounds are the space kept around the ad, in pixels.
     */
    public void setStyles(Bounds bounds) {
        setPadding((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
    }

    /**
     * Shows the ad's texts in the native banner layout; missing ones are hidden.
     */
    public void setNativeAd(c.f.b.b.a.b0.a_2 nativeAd) {
        NativeAdView adView = (NativeAdView) LayoutInflater.from(getContext())
                .inflate(R.layout.ad_admob_native_banner, this, false);
        show(adView.findViewById(R.id.ad_body), nativeAd.b());
        show(adView.findViewById(R.id.ad_call_to_action), nativeAd.c());
        show(adView.findViewById(R.id.ad_advertiser), nativeAd.a());
        show(adView.findViewById(R.id.ad_store), nativeAd.e());
        RatingBar stars = adView.findViewById(R.id.ad_stars);
        if (nativeAd.d() == null) {
            stars.setVisibility(View.INVISIBLE);
        } else {
            stars.setRating(nativeAd.d().floatValue());
        }
        adView.setNativeAd(nativeAd);
        removeAllViews();
        addView(adView);
    }

    private static void show(TextView view, String text) {
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }
}
