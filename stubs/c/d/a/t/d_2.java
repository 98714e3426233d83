// Stand-in for the image-loading library's media-store signature (c.d.a.t.d_2): part of the
// cache key, so a changed file is read again.
package c.d.a.t;

public class d_2 {
    public final String key;

    public d_2(String mimeType, long dateModified, int orientation) {
        key = mimeType + "|" + dateModified + "|" + orientation;
    }
}
