// Stand-in for the task library's success listener.
package c.f.b.b.k;

public interface g_2<T> {
    void a(T result);
}
