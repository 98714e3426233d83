// Stand-in for the ads library: wraps an ad listener for a loader.
package c.f.b.b.h.a;

import c.f.b.b.a.c_2;

public class op {
    public final c_2 a;

    public op(c_2 listener) {
        this.a = listener;
    }
}
