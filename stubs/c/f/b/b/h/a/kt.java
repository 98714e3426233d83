// Stand-in for the ads library: the media content of a native ad.
package c.f.b.b.h.a;

public class kt {
    public final Object a;

    public kt(Object media) {
        this.a = media;
    }
}
