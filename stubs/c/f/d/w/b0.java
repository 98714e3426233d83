// Stand-in for the online storage library's reference: a path inside a bucket (a local folder).
package c.f.d.w;

import java.io.File;

public class b0 {
    public final t storage;
    /** Slash-separated, without leading or trailing slash; "" is the root. */
    public final String path;

    public b0(t storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** The child reference at a relative path. */
    public b0 a(String child) {
        String clean = child.replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new b0(storage, path.isEmpty() ? clean : path + "/" + clean);
    }

    /** The address, e.g. "gs://bucket/music/song.mp3". */
    public String b() {
        return "gs://" + storage.bucketUri.getAuthority() + "/" + path;
    }

    /** The last path segment: the object's name. */
    public String c() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The local file or folder behind this reference. */
    public File file() {
        return path.isEmpty() ? storage.folder() : new File(storage.folder(), path);
    }
}
