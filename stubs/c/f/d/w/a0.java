// Stand-in for the online storage library's "list all" continuation: collects each page into the
// two lists, asks for the next page while there is one, and completes the list task with them all
// (or with the first page's failure).
package c.f.d.w;

import c.f.b.b.k.a;
import c.f.b.b.k.k;
import c.f.b.b.k.k0;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class a0 implements a<v, Void> {
    public final b0 ref;
    public final ArrayList<b0> prefixes;
    public final ArrayList<b0> items;
    public final Executor executor;
    public final k<v> listTask;

    public a0(b0 ref, ArrayList<b0> prefixes, ArrayList<b0> items, Executor executor, k<v> listTask) {
        this.ref = ref;
        this.prefixes = prefixes;
        this.items = items;
        this.executor = executor;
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
        if (result.c == null) {
            listTask.setResult(new v(prefixes, items, null));
            return null;
        }
        k<v> next = new k<>();
        executor.execute(new w(ref, null, result.c, next));
        next.a.b(executor, this);
        return null;
    }
}
