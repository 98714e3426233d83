// Stand-in for the online storage service object: one bucket of the app, served from a local folder
// (see c.f.d.g_2 for the settings).
package c.f.d.w;

import android.net.Uri;

import c.f.d.g_2;

import java.io.File;

public class t {
    /** gs://bucket, or null when the app names no bucket. */
    public final Uri bucketUri;

    private t(Uri bucketUri) {
        this.bucketUri = bucketUri;
    }

    /** The storage of a bucket of the app (the caller has checked that there is an app). */
    public static t a(g_2 app, Uri bucketUri) {
        return new t(bucketUri);
    }

    /** The bucket's root reference. */
    public b0 a() {
        if (bucketUri == null || bucketUri.getAuthority() == null) {
            throw new IllegalStateException("No storage bucket is configured (string google_storage_bucket)");
        }
        return new b0(this, "");
    }

    /** The bucket's local folder. */
    public File folder() {
        return new File(g_2.bucketsFolder(), bucketUri.getAuthority());
    }
}
