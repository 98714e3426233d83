// Stand-in for the online storage library's executors: c_4 runs requests such as listings, g runs
// downloads.
package c.f.d.w;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class e0 {
    public static final ThreadPoolExecutor c_4 = pool("storage-command");
    public static final ThreadPoolExecutor g = pool("storage-download");

    private static ThreadPoolExecutor pool(String name) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
