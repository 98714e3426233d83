// Stand-in for the obfuscated AndroidX RecyclerView item animator (b.s.e.k, the default item
// animator): the RecyclerView stand-in applies changes at once, so it is only kept by the list.
package b.s.e;

public class k extends androidx.recyclerview.widget.DefaultItemAnimator {
}
