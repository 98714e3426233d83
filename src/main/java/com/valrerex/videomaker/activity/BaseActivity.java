package com.valrerex.videomaker.activity;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdManager;

/**
 * Gives every screen its ad loader and the navigation step that shows an interstitial.
 */
public class BaseActivity extends AppCompatActivity {
    public AdManager adHelper = new AdManager();
    public NavigationHelper navigationHelper = new NavigationHelper();

    public class NavigationHelper {
        public void navigateBack() {
            AdManager.showInterstitialAd(BaseActivity.this, null);
        }
    }
}
