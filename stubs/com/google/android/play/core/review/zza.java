// Stand-in for the in-app review library: review info (l the store's confirmation intent, m set
// when no dialog is to be shown).
package com.google.android.play.core.review;

import android.app.PendingIntent;

public class zza extends ReviewInfo {
    public PendingIntent l;
    public boolean m;
}
