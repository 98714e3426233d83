// Stand-in for the online storage library's list request: lists a reference's folder in the
// bucket's local folder (sorted by name) into a task source, in one page. A missing bucket fails
// it.
package c.f.d.w;

import c.f.b.b.k.k;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;

public class w implements Runnable {
    public final b0 ref;
    public final k<v> source;

    /** The callers ask for everything from the first name (maxResults and pageToken null). */
    public w(b0 ref, Integer maxResults, String pageToken, k<v> source) {
        this.ref = ref;
        this.source = source;
    }

    @Override
    public void run() {
        File bucket = ref.storage.folder();
        if (!bucket.isDirectory()) {
            source.setException(new FileNotFoundException("No such bucket: " + bucket));
            return;
        }
        // A prefix with nothing under it lists as empty, as in a real bucket.
        File[] children = ref.file().listFiles();
        if (children == null) {
            children = new File[0];
        }
        Arrays.sort(children);
        ArrayList<b0> prefixes = new ArrayList<>();
        ArrayList<b0> items = new ArrayList<>();
        for (File child : children) {
            (child.isDirectory() ? prefixes : items).add(ref.a(child.getName()));
        }
        source.setResult(new v(prefixes, items));
    }
}
