// Stand-in for the in-app review library's tasks: a listener run when a task completes.
package c.f.b.d.a.i;

public interface a_2<T> {
    void a(r<T> task);
}
