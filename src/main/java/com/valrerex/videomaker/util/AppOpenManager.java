package com.valrerex.videomaker.util;

import android.content.Context;
import android.util.Log;

import app.ads.ConsentHelper;

import c.f.b.b.a.k;
import c.f.b.b.a.z.a_2;
import c.f.b.b.a.z.b_2;

/**
 * Holds the app-open ad. AppOpenCallback drops it (appOpenAd = null) once shown and asks for the
 * next one through fetchAd().
 */
public class AppOpenManager {
    /** The loaded full-screen ad, or null. */
    public a_2 appOpenAd;
    /** True while an app-open ad is on screen. */
    public static boolean showingAd = false;

    public final Context context;
    public final String adUnitId;

    public AppOpenManager(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /**
     * Loads an ad unless one is held; a failed load leaves appOpenAd null.
     */
    public void fetchAd() {
        if (appOpenAd != null) {
            return;
        }
        a_2.a(context, adUnitId, ConsentHelper.createAdRequest(context), new b_2() {
            @Override
            public void a(a_2 ad) {
                appOpenAd = ad;
            }

            @Override
            public void a(k adError) {
                Log.d("AppOpenManager", "fetchAd failed " + adError);
            }
        });
    }
}
