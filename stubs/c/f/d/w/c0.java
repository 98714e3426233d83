// Stand-in for the online storage library's storage task: a state, the work h() that runs on the
// executor the caller chooses, and its success (b_4) and progress (f) listeners.
package c.f.d.w;

import c.f.b.b.k.g_2;

public abstract class c0<R> {
    public static final int CREATED = 1;
    public static final int QUEUED = 2;
    public static final int RUNNING = 4;
    public static final int FAILED = 64;
    public static final int SUCCEEDED = 128;

    public final d0<g_2<? super R>, R> b_4 = new d0<>(g_2::a);
    public final d0<y<? super R>, R> f = new d0<>(y::a);
    public volatile int state = CREATED;

    /** Moves to a new state; false once the task has ended (the flag is not used here). */
    public synchronized boolean a(int newState, boolean userInitiated) {
        if (state == FAILED || state == SUCCEEDED) {
            return false;
        }
        state = newState;
        return true;
    }

    /** The work; run it on an executor after a(QUEUED, false). */
    public abstract void h();
}
