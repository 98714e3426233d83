// Stand-in for the in-app review library: the request for review info, handed to a bound
// connection. No connection exists here (see h), so none is ever handed on.
package c.f.b.d.a.f;

import c.f.b.d.a.i.n;

public class f_2 {
    public f_2(h service, n<?> completion, n<?> sameCompletion) {
    }
}
