// Stand-in for the image-loading library's LRU cache (c.d.a.u.g_2): decoded pictures by key,
// dropping the least recently used past the size limit in bytes.
package c.d.a.u;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class g_2 {
    public final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<>(16, 0.75f, true);
    public final long max;
    public long size;

    public g_2(long max) {
        this.max = max;
    }

    public synchronized Bitmap get(String key) {
        return map.get(key);
    }

    public synchronized void put(String key, Bitmap bitmap) {
        Bitmap old = map.put(key, bitmap);
        size += bitmap.getByteCount() - (old != null ? old.getByteCount() : 0);
        a(max);
    }

    /** Drops the least recently used pictures until at most limit bytes remain. */
    public synchronized void a(long limit) {
        Iterator<Map.Entry<String, Bitmap>> it = map.entrySet().iterator();
        while (size > limit && it.hasNext()) {
            size -= it.next().getValue().getByteCount();
            it.remove();
        }
    }

    /** Empties the cache. */
    public void a() {
        a(0L);
    }
}
