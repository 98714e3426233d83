// Stand-in for the image-loading library's simple target (c.d.a.s.j.g_2): receives the decoded
// picture.
package c.d.a.s.j;

public abstract class g_2 {
    public abstract void a(Object resource, c.d.a.s.k.b_2 transition);
}
