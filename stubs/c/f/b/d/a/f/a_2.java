// Stand-in for the in-app review library: a review error with its code in the message (-1: the
// store app is missing or not usable).
package c.f.b.d.a.f;

public class a_2 extends Exception {
    public a_2(int errorCode) {
        super("Review error " + errorCode);
    }
}
