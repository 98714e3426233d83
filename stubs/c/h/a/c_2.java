// Stand-in for the photo picker library: the builder of one pick. a(requestCode) opens the stand-in
// picker screen (PickerActivity) for a result holding "extra_result_selection_path".
package c.h.a;

import android.app.Activity;
import android.content.Intent;

import java.util.Set;

public class c_2 {
    public final a_2 a;
    public final SelectionSpec b;

    public c_2(a_2 picker, Set<b_2> mimeTypes, boolean mediaTypeExclusive) {
        this.a = picker;
        this.b = new SelectionSpec();
        this.b.mimeTypes = mimeTypes;
        SelectionSpec.current = this.b;
    }

    /** Most photos the user may tick. */
    public c_2 b(int maxSelectable) {
        b.maxSelectable = maxSelectable;
        return this;
    }

    /** Thumbnail scale. */
    public c_2 a(float scale) {
        b.thumbnailScale = scale;
        return this;
    }

    /** Opens the picker; its result reaches the asking activity with this request code. */
    public void a(int requestCode) {
        Activity activity = a.a();
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, PickerActivity.class), requestCode);
    }
}
