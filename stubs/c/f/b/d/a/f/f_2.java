// Stand-in for the in-app review library: the request for review info, run on a bound
// connection. No connection exists here (see h), so running it fails the request with -1.
package c.f.b.d.a.f;

import c.f.b.d.a.i.n;

public class f_2 implements Runnable {
    public final h a;
    public final n<?> b;

    public f_2(h service, n<?> completion, n<?> sameCompletion) {
        this.a = service;
        this.b = completion;
    }

    @Override
    public void run() {
        b.a.a(new a_2(-1));
    }
}
