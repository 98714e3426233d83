// Stand-in for the image-loading library's request builder (c.d.a.j): decodes the model (an image
// file, a video file's frame, or a drawable id) at once on the calling thread, into an ImageView or
// a target.
package c.d.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import java.util.concurrent.Executor;

public class j {
    public final k manager;
    public Object model;
    public String signature = "";
    public c.d.a.o.n.k strategy = c.d.a.o.n.k.b;

    public j(k manager) {
        this.manager = manager;
    }

    public j a(String path) {
        model = path;
        return this;
    }

    public j a(Integer resId) {
        model = resId;
        return this;
    }

    public j a(c.d.a.t.d_2 signature) {
        this.signature = signature.key;
        return this;
    }

    public j a(c.d.a.o.n.k strategy) {
        this.strategy = strategy;
        return this;
    }

    public void a(ImageView view) {
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
        } else {
            view.setImageBitmap(load());
        }
    }

    /** Delivers the picture to the target through the executor; nothing when it cannot be read. */
    public j a(c.d.a.s.j.g_2 target, Object listener, j options, Executor executor) {
        final Bitmap bitmap = load();
        if (bitmap != null) {
            executor.execute(() -> target.a(bitmap, null));
        }
        return this;
    }

    public Bitmap load() {
        String key = model + "|" + signature;
        Bitmap bitmap = manager.loader.n.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        if (model instanceof Integer) {
            bitmap = BitmapFactory.decodeResource(manager.context.getResources(), (Integer) model);
        } else if (model != null) {
            bitmap = decode((String) model);
        }
        if (bitmap != null && strategy.keep) {
            manager.loader.n.put(key, bitmap);
        }
        return bitmap;
    }

    /** An image file sampled down to at most 1024 pixels a side, or else a video file's frame. */
    public static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0) {
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
                options.inSampleSize *= 2;
            }
            return BitmapFactory.decodeFile(path, options);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
