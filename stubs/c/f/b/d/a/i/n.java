// Stand-in for the in-app review library's tasks: the side that completes a task (a).
package c.f.b.d.a.i;

public class n<T> {
    public final r<T> a = new r<>();
}
