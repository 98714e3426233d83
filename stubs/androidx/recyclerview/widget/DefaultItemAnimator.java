// Stand-in for AndroidX RecyclerView's DefaultItemAnimator: the RecyclerView stand-in applies
// changes at once, so the animator is only kept by the list.
package androidx.recyclerview.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
