// Stand-in for the ads library: a loaded interstitial (c_4 its remote side). Nothing fills, so
// none is ever made.
package c.f.b.b.h.a;

public abstract class j20 extends c.f.b.b.a.z.a_2 {
    public jr c_4;
}
