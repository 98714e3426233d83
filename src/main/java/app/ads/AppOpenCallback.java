package app.ads;

import com.valrerex.videomaker.util.AppOpenManager;

/**
 * Callback pour la pub "ouverture" (app open). Remet le gestionnaire à zéro quand la pub est fermée.
 */
public class AppOpenCallback extends c.f.b.b.a.j {

    public final AppOpenManager appOpenManager;

    public AppOpenCallback(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    /**
     * The held ad is dropped and showingAd reset before fetching, so the fetch starts from a clean
     * state.
     */
    @Override
    public void a() {
        appOpenManager.appOpenAd = null;
        AppOpenManager.showingAd = false;
        appOpenManager.fetchAd();
    }

    @Override
    public void b() {
        AppOpenManager.showingAd = true;
    }

    /**
     * A show failure changes nothing: showingAd and appOpenAd keep their values and no fetch
     * starts.
     */
    @Override
    public void a(c.f.b.b.a.a_2 adError) {
    }
}
