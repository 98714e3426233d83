// Stand-in for the ads library: the ad listener of an ad loader.
package c.f.b.b.a;

public abstract class c_2 {
    /** The load failed; with this stand-in every load ends here. */
    public void a(k adError) {
    }

    /** An ad event after a fill (never reached: nothing fills). */
    public void c() {
    }
}
