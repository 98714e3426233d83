/*
 * Leaves the splash screen by starting StartActivity and finishing the splash. It then clears
 * InterstitialAdManager's dismiss listener and, if a pending interstitial is held, passes it the
 * splash screen. It logs whether one was there, and finally calls loadInterstitialAd with the
 * splash screen.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.util.Log;

import app.ads.InterstitialAdManager;

import c.f.b.b.a.z.a_2;

import com.valrerex.videomaker.activity.SplashScreen;
import com.valrerex.videomaker.activity.StartActivity;

public class SplashLaunchRunnable implements Runnable {

    public final SplashScreen screen;

    public SplashLaunchRunnable(SplashScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        Intent intent = new Intent(screen, StartActivity.class);
        screen.startActivity(intent);
        screen.finish();

        InterstitialAdManager.dismissListener = null;
        a_2 interstitialAd = InterstitialAdManager.pendingInterstitial;
        if (interstitialAd != null) {
            interstitialAd.a(screen);
            Log.d("CONSENT", "showInterstitialAdStart ok");
        } else {
            Log.d("CONSENT", "showInterstitialAdStart failed");
        }

        InterstitialAdManager.loadInterstitialAd(screen);
    }

}
