// Stand-in for the ads library: the media content of a native ad (never made: nothing fills).
package c.f.b.b.h.a;

public class kt {
    public kt(Object media) {
    }
}
