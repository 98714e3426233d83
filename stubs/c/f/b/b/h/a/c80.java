// Stand-in for the ads library: wraps a native ad loaded-listener for a loader. Nothing fills, so
// the listener is never called.
package c.f.b.b.h.a;

public class c80 {
    public c80(c.f.b.b.a.b0.a_2.b_2 listener) {
    }
}
