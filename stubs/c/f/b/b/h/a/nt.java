// Stand-in for the ads library: the built ad loader wrapping its loader.
package c.f.b.b.h.a;

public class nt {
    public final ot a;

    public nt(ot loader) {
        this.a = loader;
    }
}
