/*
 * Builds ad requests that follow the stored consent status, and holds the consent form that
 * ConsentFormCallback shows. Each builder reads ConsentInformation on every call, so a status
 * saved when the form closes applies to the next request.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;

public class ConsentHelper {
    public static ConsentForm consentForm;

    public static c.f.b.b.a.f_2 createAdRequest(Context context) {
        c.f.b.b.a.f_2.a_2 builder = new c.f.b.b.a.f_2.a_2();

        ConsentStatus consentStatus = ConsentInformation.a(context).a();
        // Only NON_PERSONALIZED adds the extra to the AdMobAdapter bundle; any other status gives
        // a plain request.
        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.a(AdMobAdapter.class, extras);
        }
        return new c.f.b.b.a.f_2(builder);
    }

    public static c.f.b.b.a.f_2 createConsentAdRequest(Context context) {
        c.f.b.b.a.f_2.a_2 builder = new c.f.b.b.a.f_2.a_2();

        // Same steps as createAdRequest; loadNativeAd picks between the two by comparing the ad
        // unit id.
        ConsentStatus consentStatus = ConsentInformation.a(context).a();
        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.a(AdMobAdapter.class, extras);
        }
        return new c.f.b.b.a.f_2(builder);
    }

    public interface ConsentResultListener {
        void onConsentError();

        void onConsentResult(ConsentStatus consentStatus);
    }

}
