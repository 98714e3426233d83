// Stand-in for the ads library: native ad options and their builder (defaults only).
package c.f.b.b.a.u;

public class b_2 {
    public b_2(a_2 builder) {
    }

    public static class a_2 {
    }
}
