// Stand-in for AndroidX RecyclerView's DefaultItemAnimator: the RecyclerView stand-in applies
// changes at once, so the list has no use for the animator.
package androidx.recyclerview.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
