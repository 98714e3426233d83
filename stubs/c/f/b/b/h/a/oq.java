// Stand-in for the ads library: the ads client singleton (f) holding its client factory (b).
package c.f.b.b.h.a;

public class oq {
    public static final oq f = new oq();
    public final mq b = new mq();
}
