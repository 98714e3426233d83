// Stand-in for the obfuscated AndroidX RecyclerView item animator (b.s.e.k, the default item
// animator): the RecyclerView stand-in applies changes at once, so the list has no use for it.
package b.s.e;

public class k extends androidx.recyclerview.widget.DefaultItemAnimator {
}
