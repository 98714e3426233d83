// Stand-in for the online storage library's list result.
package c.f.d.w;

import java.util.List;

public class v {
    /** The sub-folders ("prefixes"). */
    public final List<b0> a;
    /** The objects (files). */
    public final List<b0> b;

    public v(List<b0> prefixes, List<b0> items) {
        this.a = prefixes;
        this.b = items;
    }
}
