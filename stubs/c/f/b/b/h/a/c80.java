// Stand-in for the ads library: wraps a native ad loaded-listener for a loader.
package c.f.b.b.h.a;

public class c80 {
    public final c.f.b.b.a.b0.a_2.b_2 a;

    public c80(c.f.b.b.a.b0.a_2.b_2 listener) {
        this.a = listener;
    }
}
