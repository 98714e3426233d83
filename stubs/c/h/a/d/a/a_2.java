// Stand-in for the photo picker library's image engine: decodes a downsampled thumbnail of a file.
package c.h.a.d.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class a_2 {

    /** The image at path, shrunk by powers of two to about size pixels; null if it can't be read. */
    public Bitmap loadThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
