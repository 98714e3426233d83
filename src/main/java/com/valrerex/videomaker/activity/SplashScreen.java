/*
 * Shows the splash layout and sets the static fromPlayStore flag by checking the installer package
 * against two Play Store package names. An interstitial is loaded only when that flag is true.
 * SplashLaunchRunnable is posted after splashDelay milliseconds, 3500 by default.
 */
package com.valrerex.videomaker.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.ConsentHelper;
import app.ads.InterstitialLoadCallback;
import app.ui.callbacks.SplashLaunchRunnable;

import com.valrerex.music.photovideo.videomaker.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SplashScreen extends AppCompatActivity {
    public static boolean fromPlayStore = true;
    public int splashDelay = 3500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ArrayList<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        final String installer = getPackageManager().getInstallerPackageName(getPackageName());

        // A null installer name, which the platform returns when no installer is recorded, makes
        // the flag false. The flag is public and static, so the result stays readable from other
        // classes after this screen.
        fromPlayStore = installer != null && validInstallers.contains(installer);

        Log.d("CONSENT" ,"loadNextScreen " + splashDelay);
        if(fromPlayStore) {
            Log.d("CONSENT" ,"loadInterstitialAdStart");
            c.f.b.b.a.z.a_2.a(
                    this, "YOUR_AD_UNIT_ID", ConsentHelper.createAdRequest(this),
                    new InterstitialLoadCallback());
        }

        new Handler().postDelayed(new SplashLaunchRunnable(this), splashDelay);
    }


}
