// Stand-in for the ads library: the client factory that makes ad loader builders.
package c.f.b.b.h.a;

public class mq {
}
