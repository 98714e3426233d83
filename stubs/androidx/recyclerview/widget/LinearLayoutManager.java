// Stand-in for AndroidX RecyclerView's LinearLayoutManager: tells the RecyclerView stand-in to
// lay items out in one vertical (1) or horizontal (0) line. Callers never reverse the layout.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }
}
