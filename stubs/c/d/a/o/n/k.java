// Stand-in for the image-loading library's cache strategies (c.d.a.o.n.k): c_4 keeps nothing,
// b (the default) keeps the decoded picture in the loader's cache.
package c.d.a.o.n;

public class k {
    public static final k b = new k(true);
    public static final k c_4 = new k(false);
    public final boolean keep;

    public k(boolean keep) {
        this.keep = keep;
    }
}
