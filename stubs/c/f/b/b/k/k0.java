// Stand-in for the task library's task: completes once, with a result or an exception, then runs
// what was attached to it (also what is attached later), each on the executor it was given.
package c.f.b.b.k;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class k0<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final ArrayList<Runnable> waiting = new ArrayList<>();

    void complete(T result, Exception exception) {
        ArrayList<Runnable> run;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : run) {
            r.run();
        }
    }

    private void whenComplete(Executor executor, Runnable action) {
        Runnable onExecutor = () -> executor.execute(action);
        synchronized (this) {
            if (!complete) {
                waiting.add(onExecutor);
                return;
            }
        }
        onExecutor.run();
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /** Runs the continuation after this task (the callers keep no task for its value). */
    public void b(Executor executor, a<T, ?> continuation) {
        whenComplete(executor, () -> continuation.a(this));
    }

    /** Calls the listener with the result if this task succeeds. */
    public k0<T> a(Executor executor, g_2<? super T> listener) {
        whenComplete(executor, () -> {
            if (isSuccessful()) {
                listener.a(getResult());
            }
        });
        return this;
    }

    /** Calls the listener with the exception if this task fails. */
    public k0<T> a(Executor executor, f listener) {
        whenComplete(executor, () -> {
            Exception e = getException();
            if (e != null) {
                listener.a(e);
            }
        });
        return this;
    }
}
