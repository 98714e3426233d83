// Stand-in for the online storage library's listener list of a task (success or progress).
// Events go through the main thread in the order they happen and are read against the listeners
// held then, so listeners added right after the task starts still get its first event; each is
// then called on its own executor, or right there without one.
package c.f.d.w;

import android.app.Activity;

import c.f.b.b.k.l;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

public class d0<L, R> {
    private final ArrayList<L> listeners = new ArrayList<>();
    private final ArrayList<Executor> executors = new ArrayList<>();
    private final BiConsumer<L, R> call;

    public d0(BiConsumer<L, R> call) {
        this.call = call;
    }

    /** Adds a listener; the activity (for removal when it stops) is not used by the stand-in. */
    public synchronized void a(Activity activity, Executor executor, L listener) {
        listeners.add(listener);
        executors.add(executor);
    }

    /** Sends one event to the listeners. */
    public void send(R event) {
        l.a.execute(() -> {
            ArrayList<L> now;
            ArrayList<Executor> on;
            synchronized (this) {
                now = new ArrayList<>(listeners);
                on = new ArrayList<>(executors);
            }
            for (int i = 0; i < now.size(); i++) {
                L listener = now.get(i);
                if (on.get(i) == null) {
                    call.accept(listener, event);
                } else {
                    on.get(i).execute(() -> call.accept(listener, event));
                }
            }
        });
    }
}
