package app.slideshow.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.valrerex.videomaker.MyApplication;

/**
 * Bitmap steps of frame generation and of the frame overlay.
 */
public class BitmapUtils {

    /**
     * The photo at path, sampled down while it stays at least the video size; null when the file
     * is not an image.
     */
    public static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= MyApplication.videoWidth
                && options.outHeight / (sample * 2) >= MyApplication.videoHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The bitmap scaled to cover w x h, cut to w x h around its centre; null for an empty bitmap.
     */
    public static Bitmap scale(Bitmap bitmap, int w, int h) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        draw(new Canvas(out), bitmap, w, h, Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight()));
        return out;
    }

    /**
     * A w x h frame: the background (scale's cover copy, darkened by dim, 0 to 1) with the whole
     * photo fitted in its centre at zoom times the fitting size.
     */
    public static Bitmap blend(Bitmap photo, Bitmap background, int w, int h, float zoom, float dim) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(background, null, new RectF(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.drawColor(Color.argb(Math.round(dim * 255), 0, 0, 0));
        draw(canvas, photo, w, h, zoom * Math.min(w / (float) photo.getWidth(), h / (float) photo.getHeight()));
        return out;
    }

    /**
     * The bitmap stretched to width x height.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int height, int width) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Draws the bitmap at scale s, centred in w x h.
     */
    public static void draw(Canvas canvas, Bitmap bitmap, int w, int h, float s) {
        float bw = bitmap.getWidth() * s, bh = bitmap.getHeight() * s;
        canvas.drawBitmap(bitmap, null, new RectF((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2),
                new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
