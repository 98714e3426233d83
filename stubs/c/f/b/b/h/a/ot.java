// Stand-in for the ads library: the loader behind an ad loader (its unit and ad listener; empty
// when built as the fallback).
package c.f.b.b.h.a;

public class ot {
    public String a;
    public op b;
}
