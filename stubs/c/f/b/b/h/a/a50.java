// Stand-in for the ads library: the mediation adapter creator handed to a loader builder.
package c.f.b.b.h.a;

public class a50 {
}
