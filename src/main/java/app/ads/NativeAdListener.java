/*
 * Listener given to the native loader in AdManager; its override does nothing.
 */
package app.ads;

public class NativeAdListener extends c.f.b.b.a.c_2 {
    public NativeAdListener(InterstitialAdManager interstitialAdManager) {
    }

    @Override
    public void c() {
    }
}
