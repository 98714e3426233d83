// Stand-in for the online storage library's list result: one page, or all pages collected.
package c.f.d.w;

import java.util.List;

public class v {
    /** The sub-folders ("prefixes"). */
    public final List<b0> a;
    /** The objects (files). */
    public final List<b0> b;
    /** Where the next page starts, or null after the last page. */
    public final String c;

    public v(List<b0> prefixes, List<b0> items, String pageToken) {
        this.a = prefixes;
        this.b = items;
        this.c = pageToken;
    }
}
