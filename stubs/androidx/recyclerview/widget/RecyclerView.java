// Stand-in for AndroidX RecyclerView: a container that creates and binds one holder for EVERY item
// (no recycling) inside a ScrollView/HorizontalScrollView, laid out by its layout manager as a
// list or as rows/columns of `span` items, and that binds again on every adapter notification.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    /** The item views in the order and arrangement last placed, to skip placing them again. */
    private final ArrayList<View> placed = new ArrayList<>();
    private LayoutManager placedWith;
    private FrameLayout scroller;
    private LinearLayout content;
    ItemTouchHelper touchHelper;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observable.observers.remove(this);
        }
        for (ViewHolder holder : holders) {
            holder.position = -1;
        }
        holders.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observable.observers.add(this);
        }
        refresh();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        refresh();
    }

    /** Items change at once here, so there is nothing to animate. */
    public void setItemAnimator(ItemAnimator itemAnimator) {
    }

    /** The holder showing that position, or null. */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        if (position < 0 || position >= holders.size()) {
            return null;
        }
        return holders.get(position);
    }

    /** The holder whose item view is under (x, y) in this view's coordinates, or null. */
    ViewHolder holderAt(float x, float y) {
        Rect rect = new Rect();
        for (ViewHolder holder : holders) {
            View view = holder.itemView;
            if (view.getParent() == null || view.getVisibility() != VISIBLE) {
                continue;
            }
            view.getDrawingRect(rect);
            offsetDescendantRectToMyCoords(view, rect);
            if (rect.contains((int) x, (int) y)) {
                return holder;
            }
        }
        return null;
    }

    /** Sends ACTION_CANCEL to the children, e.g. once a drag takes over the gesture. */
    void cancelChildTouches(MotionEvent event) {
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchHelper != null && touchHelper.onTouch(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    // ---- holder bookkeeping, called by the adapter's observable ----

    void itemMoved(int from, int to) {
        if (from >= 0 && from < holders.size() && to >= 0 && to < holders.size()) {
            holders.add(to, holders.remove(from));
        }
        refresh();
    }

    void itemChanged(int position) {
        if (position >= 0 && position < holders.size() && adapter != null
                && position < adapter.getItemCount()) {
            bind(holders.get(position), position);
        } else {
            refresh();
        }
    }

    /** Makes one holder per item (creating missing ones), binds them all and places them. */
    void refresh() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        while (holders.size() > count) {
            holders.remove(holders.size() - 1).position = -1;
        }
        while (holders.size() < count) {
            holders.add(adapter.onCreateViewHolder(this, 0));
        }
        for (int i = 0; i < count; i++) {
            bind(holders.get(i), i);
        }
        place();
    }

    private void bind(ViewHolder holder, int position) {
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
    }

    /**
     * Puts the item views into the scroller: a list, or lines of span items; nothing is placed
     * until a layout manager is set.
     */
    private void place() {
        LayoutManager manager = layoutManager;
        if (manager == null) {
            return;
        }
        ArrayList<View> views = new ArrayList<>();
        for (ViewHolder holder : holders) {
            views.add(holder.itemView);
        }
        if (scroller != null && manager == placedWith && views.equals(placed)) {
            return;
        }
        boolean horizontal = manager.orientation == HORIZONTAL;
        int span = Math.max(1, manager.span);
        if (content != null) {
            for (View view : placed) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }
        if (scroller == null || manager != placedWith) {
            removeAllViews();
            scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
            content = new LinearLayout(getContext());
            content.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            scroller.addView(content, new FrameLayout.LayoutParams(
                    horizontal ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
                    horizontal ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT));
            addView(scroller, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        content.removeAllViews();
        LinearLayout line = null;
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (span == 1) {
                content.addView(view);
                continue;
            }
            if (i % span == 0) {
                line = new LinearLayout(getContext());
                line.setOrientation(horizontal ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                line.setWeightSum(span);
                content.addView(line, horizontal
                        ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                        : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            LinearLayout.LayoutParams cell = lp instanceof MarginLayoutParams
                    ? new LinearLayout.LayoutParams((MarginLayoutParams) lp)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (horizontal) {
                cell.height = 0;
            } else {
                cell.width = 0;
            }
            cell.weight = 1;
            line.addView(view, cell);
        }
        placed.clear();
        for (ViewHolder holder : holders) {
            placed.add(holder.itemView);
        }
        placedWith = manager;
    }

    // ---- adapters and holders ----

    /** Carries an adapter's notifications to the lists showing it. */
    static class AdapterDataObservable {
        final List<RecyclerView> observers = new ArrayList<>();

        void changed() {
            for (RecyclerView rv : new ArrayList<>(observers)) {
                rv.refresh();
            }
        }

        void moved(int from, int to) {
            for (RecyclerView rv : new ArrayList<>(observers)) {
                rv.itemMoved(from, to);
            }
        }

        void changed(int position) {
            for (RecyclerView rv : new ArrayList<>(observers)) {
                rv.itemChanged(position);
            }
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final AdapterDataObservable observable = new AdapterDataObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            observable.changed();
        }

        public final void notifyItemChanged(int position) {
            observable.changed(position);
        }

        public final void notifyItemMoved(int from, int to) {
            observable.moved(from, to);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The position this holder was last bound to; -1 once it no longer shows an item. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        int orientation = VERTICAL;
        int span = 1;
    }

    /** Items change at once here; an animator is not used. */
    public abstract static class ItemAnimator {
    }
}
