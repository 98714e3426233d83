// Stand-in for AndroidX RecyclerView's LinearLayoutManager: tells the RecyclerView stand-in to
// lay items out in one vertical (1) or horizontal (0) line, optionally last item first.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverse = reverseLayout;
    }
}
