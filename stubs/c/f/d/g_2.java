// Stand-in for the cloud app object of the online storage library (the default app instance and its options).
//
// Settings read by the storage stand-in (c.f.d.w.*), whose buckets are local folders:
//  - the bucket name: the app's own string resource "google_storage_bucket" (read through
//    Resources.getIdentifier, as the real service reads it);
//  - the folder holding the buckets: the system property "storage.emulator.dir", else the
//    environment variable "STORAGE_EMULATOR_DIR", else <external storage>/storage-emulator.
// A bucket "name" is the folder <folder holding buckets>/name; its objects are the files under it.
package c.f.d;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class g_2 {
    private static g_2 instance;

    public final Context context;
    /** The options; c_4.f is the storage bucket. */
    public final i c_4;

    private g_2(Context context) {
        this.context = context;
        this.c_4 = new i(context);
    }

    /**
     * The default app, for the running application (the real one is set up when the process
     * starts; the stand-in makes it on first use). Null when no application runs.
     */
    public static synchronized g_2 e() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return null;
        }
        if (instance == null || instance.context != app) {
            instance = new g_2(app);
        }
        return instance;
    }

    /** Checks that the app is still usable: it is never deleted here, so it always is. */
    public void a() {
    }

    /** The folder holding the buckets, read anew on each use (see the top of this file). */
    public static File bucketsFolder() {
        String dir = System.getProperty("storage.emulator.dir");
        if (dir == null || dir.isEmpty()) {
            dir = System.getenv("STORAGE_EMULATOR_DIR");
        }
        if (dir == null || dir.isEmpty()) {
            return new File(Environment.getExternalStorageDirectory(), "storage-emulator");
        }
        return new File(dir);
    }
}
