// Stand-in for the photo picker library: the settings of one pick, shared by the builder (c_2.b)
// and the picker screen (PickerActivity), which reads the latest one.
package c.h.a;

import java.util.Set;

public class SelectionSpec {
    /** The settings of the pick that was built last. */
    public static SelectionSpec current = new SelectionSpec();

    public Set<b_2> mimeTypes = b_2.b();
    public int maxSelectable = 1;
    /** Thumbnail size as a share of the picker's base thumbnail size. */
    public float thumbnailScale = 1f;
    /** Loads the picker's thumbnails. */
    public c.h.a.d.a.a_2 q = new c.h.a.d.a.a_2();
    // Set by the callers; the stand-in's plain list has no use for them.
    public boolean c_4;
    public boolean f;
    public int h;
    public int e;
    public boolean x;
}
