// Stand-in for the image-loading library's executors (c.d.a.u.e_2): a runs the task at once on
// the calling thread.
package c.d.a.u;

import java.util.concurrent.Executor;

public class e_2 {
    public static final Executor a = Runnable::run;
}
