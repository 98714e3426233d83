// Stand-in for the online storage library's "list all" continuation: collects the listing (one
// page here, see w) into the two lists and completes the list task with them (or with the
// listing's failure).
package c.f.d.w;

import c.f.b.b.k.a;
import c.f.b.b.k.k;
import c.f.b.b.k.k0;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class a0 implements a<v, Void> {
    public final ArrayList<b0> prefixes;
    public final ArrayList<b0> items;
    public final k<v> listTask;

    public a0(b0 ref, ArrayList<b0> prefixes, ArrayList<b0> items, Executor executor, k<v> listTask) {
        this.prefixes = prefixes;
        this.items = items;
        this.listTask = listTask;
    }

    @Override
    public Void a(k0<v> page) {
        if (!page.isSuccessful()) {
            listTask.setException(page.getException());
            return null;
        }
        v result = page.getResult();
        prefixes.addAll(result.a);
        items.addAll(result.b);
        listTask.setResult(new v(prefixes, items));
        return null;
    }
}
