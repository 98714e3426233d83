// Stand-in for the task library's task source: the producer side of task `a`.
package c.f.b.b.k;

public class k<T> {
    public final k0<T> a = new k0<>();

    public void setResult(T result) {
        a.complete(result, null);
    }

    public void setException(Exception e) {
        a.complete(null, e);
    }
}
