// Stand-in for the in-app review library: the review service of the store app. The service is
// only offered by the store app, which cannot be bound here, so the connection (a) is null and
// every request fails at once. b is the app's package name; c_4 the library's logger.
package c.f.b.d.a.f;

import android.content.Context;
import android.util.Log;

import c.f.b.d.a.i.n;

public class h {
    public static final Logger c_4 = new Logger();
    public final Connection a = null;
    public final String b;

    public h(Context context) {
        this.b = context.getPackageName();
    }

    /** A bound connection to the store's review service. */
    public interface Connection {
        void a(f_2 request, n<?> completion);
    }

    public static class Logger {
        public void b(String format, Object... args) {
            Log.e("PlayCore", String.format(format, args));
        }

        public void c(String format, Object... args) {
            Log.i("PlayCore", String.format(format, args));
        }
    }
}
