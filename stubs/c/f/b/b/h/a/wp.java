// Stand-in for the ads library: the request converter singleton handed to an ad loader.
package c.f.b.b.h.a;

public class wp {
    public static final wp a = new wp();
}
