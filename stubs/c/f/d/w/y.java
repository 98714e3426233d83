// Stand-in for the online storage library's progress listener.
package c.f.d.w;

public interface y<T> {
    void a(T snapshot);
}
