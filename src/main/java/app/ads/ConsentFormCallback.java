/*
 * Passes consent form events on. It shows ConsentHelper.consentForm as soon as it loads, saves the
 * status the user picks in ConsentInformation, and reports the result or an error to an optional
 * ConsentResultListener. ConsentHelper.consentForm must be set before the load event arrives.
 */
package app.ads;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Callback pour le formulaire de consentement RGPD.
 * Stocke et gère la réponse de l'utilisateur pour les publicités personnalisées ou non.
 */
public class ConsentFormCallback extends ConsentFormListener {
    public final Context context;

    public final ConsentHelper.ConsentResultListener listener;

    public ConsentFormCallback(Context context, ConsentHelper.ConsentResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void a() {
        Log.d("XXXXXX", "onConsentFormLoaded ");
        // If the window can no longer host the form, the BadTokenException is printed and
        // swallowed, so the listener gets neither a result nor an error.
        try {
            ConsentHelper.consentForm.a();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void b() {
        Log.d("XXXXXX", "onConsentFormOpened ");
    }

    @Override
    public void a(ConsentStatus consentStatus, Boolean aBoolean) {
        // The status is saved before the listener runs, so any ad request built from inside the
        // listener already follows it.
        ConsentInformation.a(context).a(consentStatus, "programmatic");
        Log.d("XXXXXX", "onConsentFormClosed " + consentStatus.toString());
        if (listener != null) {
            listener.onConsentResult(consentStatus);
        }
    }

    @Override
    public void a(String s) {
        Log.d("XXXXXX", "onConsentFormError " + s);
        if (listener != null) {
            listener.onConsentError();
        }
    }
}
