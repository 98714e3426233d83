// Stand-in for the online storage library's listener list of a task (success or progress).
// Events go through the main thread in the order they happen and are read against the listeners
// held then, so listeners added right after the task starts still get its first event.
package c.f.d.w;

import android.app.Activity;

import c.f.b.b.k.l;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

public class d0<L, R> {
    private final ArrayList<L> listeners = new ArrayList<>();
    private final BiConsumer<L, R> call;

    public d0(BiConsumer<L, R> call) {
        this.call = call;
    }

    /**
     * Adds a listener, called on the main thread; the callers give no activity (for removal when
     * it stops) and no executor.
     */
    public synchronized void a(Activity activity, Executor executor, L listener) {
        listeners.add(listener);
    }

    /** Sends one event to the listeners. */
    public void send(R event) {
        l.a.execute(() -> {
            ArrayList<L> now;
            synchronized (this) {
                now = new ArrayList<>(listeners);
            }
            for (L listener : now) {
                call.accept(listener, event);
            }
        });
    }
}
