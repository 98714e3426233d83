// Stand-in for the online storage library's bucket-address parser: "gs://bucket[/path]" to a Uri.
package c.f.b.b.h.f;

import android.net.Uri;

import c.f.d.g_2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class d8 {
    /** Parses a gs:// address; the path part is percent-decoded. Other schemes are refused. */
    public static Uri a(g_2 app, String location) throws UnsupportedEncodingException {
        if (location == null || !location.regionMatches(true, 0, "gs://", 0, 5)) {
            throw new IllegalArgumentException("The storage Uri must start with gs://");
        }
        String rest = location.substring(5);
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        String path = slash < 0 ? "" : URLDecoder.decode(rest.substring(slash + 1), "UTF-8");
        if (bucket.isEmpty()) {
            throw new IllegalArgumentException("The storage Uri has no bucket");
        }
        return new Uri.Builder().scheme("gs").authority(bucket).path(path).build();
    }
}
