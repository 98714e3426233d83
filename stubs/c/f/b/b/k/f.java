// Stand-in for the task library's failure listener.
package c.f.b.b.k;

public interface f {
    void a(Exception e);
}
