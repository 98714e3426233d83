// Stand-in for the in-app review library's tasks: a task that completes once, with a result or
// an error, and then runs its completion listeners (at once when added after completion).
package c.f.b.d.a.i;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class r<T> {
    private boolean complete;
    private Exception error;
    private T result;
    private final ArrayList<Runnable> pending = new ArrayList<>();

    /** Completes the task with an error. */
    public void a(Exception e) {
        error = e;
        finish();
    }

    /** Completes the task with a result. */
    @SuppressWarnings("unchecked")
    public void a(Object value) {
        result = (T) value;
        finish();
    }

    private void finish() {
        complete = true;
        for (Runnable run : pending) {
            run.run();
        }
        pending.clear();
    }

    /** True when the task completed without an error. */
    public boolean d() {
        return complete && error == null;
    }

    /** The result; a failed task throws its error. */
    public T b() {
        if (error != null) {
            throw new IllegalStateException(error);
        }
        return result;
    }

    /** Adds a completion listener run on the main thread. */
    public r<T> a(a_2<T> listener) {
        return a(e_2.a, listener);
    }

    /** Adds a completion listener run on the executor. */
    public r<T> a(final Executor executor, final a_2<T> listener) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.a(r.this);
                    }
                });
            }
        };
        if (complete) {
            run.run();
        } else {
            pending.add(run);
        }
        return this;
    }
}
