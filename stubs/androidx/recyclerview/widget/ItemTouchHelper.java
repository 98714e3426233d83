// Stand-in for AndroidX RecyclerView's ItemTouchHelper: drag to reorder. A long press on an item
// starts a drag; each time the finger then comes over another item the callback's onMove is
// called with the dragged and the target holder; lifting the finger ends the drag. Swiping is not
// recognised.
package androidx.recyclerview.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class ItemTouchHelper {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;

    final Callback callback;
    private RecyclerView recyclerView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Held down, waiting for the long press. */
    private RecyclerView.ViewHolder pressed;
    /** Being dragged. */
    private RecyclerView.ViewHolder selected;
    private float downX, downY;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            startDrag(pressed);
        }
    };

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView rv) {
        recyclerView = rv;
        rv.touchHelper = this;
    }

    private void startDrag(RecyclerView.ViewHolder holder) {
        pressed = null;
        if (holder == null || holder.getAdapterPosition() < 0) {
            return;
        }
        selected = holder;
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        recyclerView.cancelChildTouches(cancel);
        cancel.recycle();
        ViewParent parent = recyclerView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void endDrag() {
        handler.removeCallbacks(longPress);
        pressed = null;
        selected = null;
    }

    /** Sees every touch of the list first; true while a drag owns the gesture. */
    boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                endDrag();
                RecyclerView.ViewHolder holder = recyclerView.holderAt(event.getX(), event.getY());
                if (holder != null && callback.dragDirs != 0) {
                    pressed = holder;
                    downX = event.getX();
                    downY = event.getY();
                    handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    int slop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
                    if (pressed != null && (Math.abs(event.getX() - downX) > slop
                            || Math.abs(event.getY() - downY) > slop)) {
                        handler.removeCallbacks(longPress);
                        pressed = null;
                    }
                    return false;
                }
                // Until the list is laid out again after a move, item bounds are stale.
                if (!recyclerView.isLayoutRequested()) {
                    RecyclerView.ViewHolder target = recyclerView.holderAt(event.getX(), event.getY());
                    if (target != null && target != selected && target.getAdapterPosition() >= 0
                            && selected.getAdapterPosition() >= 0) {
                        callback.onMove(recyclerView, selected, target);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean dragging = selected != null;
                endDrag();
                return dragging;
            default:
                return selected != null;
        }
    }

    public abstract static class Callback {
        /** The directions (UP, DOWN, LEFT, RIGHT) an item may be dragged in; none means no drag. */
        int dragDirs;

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);
    }

    public abstract static class SimpleCallback extends Callback {

        /** swipeDirs: swiping is not recognised here. */
        public SimpleCallback(int dragDirs, int swipeDirs) {
            this.dragDirs = dragDirs;
        }
    }
}
