// Stand-in for the ads library: an ad error (code and message).
package c.f.b.b.a;

public class a_2 {
    public final int a;
    public final String b;

    public a_2(int code, String message) {
        this.a = code;
        this.b = message;
    }

    @Override
    public String toString() {
        return "AdError " + a + ": " + b;
    }
}
