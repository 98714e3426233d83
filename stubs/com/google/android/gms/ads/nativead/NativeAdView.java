// Stand-in for the ads library: the container a native ad is shown in, holding its asset views.
// Nothing fills, so the ad set on it is not kept.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headline, body, callToAction, icon, price, starRating, store, advertiser;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty in this stub, so the ad is not kept and no clicks or impressions are tracked; the ads
     * library's own view registers the ad with its asset views here.
     */
    public void setNativeAd(c.f.b.b.a.b0.a_2 ad) {
    }

    public void setMediaView(MediaView v) {
        mediaView = v;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setHeadlineView(View v) {
        headline = v;
    }

    public View getHeadlineView() {
        return headline;
    }

    public void setBodyView(View v) {
        body = v;
    }

    public View getBodyView() {
        return body;
    }

    public void setCallToActionView(View v) {
        callToAction = v;
    }

    public View getCallToActionView() {
        return callToAction;
    }

    public void setIconView(View v) {
        icon = v;
    }

    public View getIconView() {
        return icon;
    }

    public void setPriceView(View v) {
        price = v;
    }

    public View getPriceView() {
        return price;
    }

    public void setStarRatingView(View v) {
        starRating = v;
    }

    public View getStarRatingView() {
        return starRating;
    }

    public void setStoreView(View v) {
        store = v;
    }

    public View getStoreView() {
        return store;
    }

    public void setAdvertiserView(View v) {
        advertiser = v;
    }

    public View getAdvertiserView() {
        return advertiser;
    }
}
