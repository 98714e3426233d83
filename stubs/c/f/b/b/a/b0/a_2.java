// Stand-in for the ads library: a loaded native ad and its loaded-listener.
package c.f.b.b.a.b0;

public abstract class a_2 {
    /** Advertiser. */
    public abstract String a();

    /** Body text. */
    public abstract String b();

    /** Call to action. */
    public abstract String c();

    /** Star rating, or null. */
    public abstract Double d();

    /** Store. */
    public abstract String e();

    public interface b_2 {
        void a(a_2 nativeAd);
    }
}
