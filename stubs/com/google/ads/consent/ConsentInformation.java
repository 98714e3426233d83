// Stand-in for the ads consent library: consent status and request location, kept in the
// preferences file "consent". There is no consent server here, so the location is unknown
// (counted as possibly in the EEA) unless "request_location" there holds "NOT_EEA".
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public static ConsentInformation a(Context context) {
        return getInstance(context);
    }

    /** The stored status; UNKNOWN until one is stored. */
    public ConsentStatus a() {
        return ConsentStatus.valueOf(prefs.getString("consent_status", ConsentStatus.UNKNOWN.name()));
    }

    /** Stores the status (where it came from is not kept: nothing reads it). */
    public void a(ConsentStatus status, String source) {
        prefs.edit().putString("consent_status", status.name()).commit();
    }

    public Data d() {
        Data data = new Data();
        data.isRequestLocationInEeaOrUnknown = !"NOT_EEA".equals(prefs.getString("request_location", null));
        return data;
    }

    public static class Data {
        public boolean isRequestLocationInEeaOrUnknown;
    }
}
