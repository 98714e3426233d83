// Stand-in for the options of the cloud app object (only the storage bucket is read).
package c.f.d;

import android.content.Context;

public class i {
    /** The storage bucket: the string resource "google_storage_bucket", or null without one. */
    public final String f;

    public i(Context context) {
        int id = context.getResources().getIdentifier("google_storage_bucket", "string", context.getPackageName());
        f = id == 0 ? null : context.getString(id);
    }
}
