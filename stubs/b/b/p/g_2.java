// Stand-in for the support library's menu inflater, built on android.view.MenuInflater.
package b.b.p;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;

public class g_2 {
    public final MenuInflater inflater;

    public g_2(Context context) {
        inflater = new MenuInflater(context);
    }

    public void inflate(int menuRes, Menu menu) {
        inflater.inflate(menuRes, menu);
    }
}
