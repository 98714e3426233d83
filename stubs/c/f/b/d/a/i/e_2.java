// Stand-in for the in-app review library's tasks: the main-thread executor.
package c.f.b.d.a.i;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class e_2 {
    public static final Executor a = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };
}
