// Stand-in for the ads consent library's form: loading marks it LOADED and reports to the
// listener; showing it is a dialog with the offered choices, whose tap reports the chosen status
// to the listener as the form's close.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    public enum LoadState {
        NOT_READY,
        LOADING,
        LOADED
    }

    public LoadState loadState = LoadState.NOT_READY;
    public final ConsentFormListener listener;
    public final FormView webView = new FormView();
    private final Builder builder;

    public ConsentForm(Builder builder, Object unused) {
        this.builder = builder;
        this.listener = builder.listener;
    }

    /** Shows the loaded form. */
    public void a() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Ads in this app")
                .setMessage("Choose how ads are chosen for you. Privacy policy: " + builder.privacyUrl)
                .setCancelable(false);
        if (builder.personalizedAdsOption) {
            dialog.setPositiveButton("Personalised ads", choice(ConsentStatus.PERSONALIZED));
        }
        if (builder.nonPersonalizedAdsOption) {
            dialog.setNegativeButton("Non-personalised ads", choice(ConsentStatus.NON_PERSONALIZED));
        }
        dialog.show();
        if (listener != null) {
            listener.b();
        }
    }

    private DialogInterface.OnClickListener choice(final ConsentStatus status) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.a(status, false);
                }
            }
        };
    }

    /** Where the form's page loads; loading finishes on the main thread. */
    public class FormView {
        public void loadUrl(String url) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadState = LoadState.LOADED;
                    if (listener != null) {
                        listener.a();
                    }
                }
            });
        }
    }

    public static class Builder {
        public final Context context;
        public final URL privacyUrl;
        public ConsentFormListener listener;
        public boolean personalizedAdsOption;
        public boolean nonPersonalizedAdsOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }
    }
}
