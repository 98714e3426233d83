// Stand-in for the support library's popup menu (anchored menu with an item-click listener),
// built on android.widget.PopupMenu.
package b.b.q;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

public class y {
    public Context a;
    /** The menu callers inflate their items into. */
    public Menu b_4;
    public Helper d;
    /** Receives the clicked item; read at click time, so it may be set after construction. */
    public PopupMenu.OnMenuItemClickListener e;

    public final PopupMenu popup;
    public final View anchor;

    public y(Context context, View anchor) {
        this.a = context;
        this.anchor = anchor;
        this.popup = new PopupMenu(context, anchor);
        this.b_4 = popup.getMenu();
        this.d = new Helper();
        popup.setOnMenuItemClickListener(item -> e != null && e.onMenuItemClick(item));
    }

    public class Helper {
        /** Shows the popup at its anchor; false when there is no anchor to show it at. */
        public boolean d() {
            if (anchor == null) {
                return false;
            }
            popup.show();
            return true;
        }
    }
}
