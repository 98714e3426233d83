// Stand-in for the ads consent library: the consent form's callbacks.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    /** The form has loaded. */
    public void a() {
    }

    /** The form was opened. */
    public void b() {
    }

    /** The form was closed with the chosen status. */
    public void a(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    /** The form failed. */
    public void a(String reason) {
    }
}
