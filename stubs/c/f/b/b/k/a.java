// Stand-in for the task library's continuation: runs when a task completes, whatever the outcome.
package c.f.b.b.k;

public interface a<T, R> {
    R a(k0<T> task);
}
