// Stand-in for AndroidX RecyclerView's GridLayoutManager: the RecyclerView stand-in puts items in
// rows of `spanCount` equal cells (vertical) or columns of `spanCount` cells (horizontal, 0).
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, RecyclerView.VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        this.span = spanCount;
    }
}
