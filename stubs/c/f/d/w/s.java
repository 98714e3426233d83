// Stand-in for the online storage library's download-to-file task: copies the referenced object
// from the bucket's local folder to the file Uri in 8 KB chunks, with a progress event at 0 bytes,
// after each chunk, and a success event at the end. A failure is logged and ends the task.
package c.f.d.w;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class s extends c0<s.a_2> {
    public final b0 ref;
    public final Uri fileUri;
    /** Total bytes of the object, known before the first progress event. */
    public volatile long p = -1;

    public s(b0 ref, Uri fileUri) {
        this.ref = ref;
        this.fileUri = fileUri;
    }

    @Override
    public void h() {
        if (!a(RUNNING, false)) {
            return;
        }
        File source = ref.file();
        File target = new File(fileUri.getPath());
        try {
            if (!source.isFile()) {
                throw new IOException("Object does not exist at location: " + ref.b());
            }
            p = source.length();
            target.getParentFile().mkdirs();
            long done = 0;
            f.send(new a_2(this, done));
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    f.send(new a_2(this, done));
                }
            }
            a(SUCCEEDED, false);
            b_4.send(new a_2(this, done));
        } catch (IOException e) {
            Log.e("StorageTask", "download failed: " + ref.b(), e);
            a(FAILED, false);
        }
    }

    /** A snapshot: b bytes copied so far of this$0 (whose p is the total). */
    public static class a_2 {
        public final s this$0;
        public final long b;

        public a_2(s task, long bytes) {
            this.this$0 = task;
            this.b = bytes;
        }
    }
}
