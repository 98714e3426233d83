// Stand-in for the photo picker library: the MIME types the picker may offer.
package c.h.a;

import java.util.EnumSet;
import java.util.Set;

public enum b_2 {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp");

    public final String mimeType;

    b_2(String mimeType) {
        this.mimeType = mimeType;
    }

    /** Every image type. */
    public static Set<b_2> b() {
        return EnumSet.allOf(b_2.class);
    }
}
