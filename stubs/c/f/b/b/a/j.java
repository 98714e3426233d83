// Stand-in for the ads library: the full-screen ad callback (dismissed, shown, failed to show).
package c.f.b.b.a;

public abstract class j {
    /** The ad was dismissed. */
    public void a() {
    }

    /** The ad was shown. */
    public void b() {
    }

    /** The ad could not be shown. */
    public void a(a_2 adError) {
    }
}
