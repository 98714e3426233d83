// Stand-in for the ads library: an ad request carrying per-adapter network extras (e.g. npa=1).
package c.f.b.b.a;

import android.os.Bundle;

import java.util.LinkedHashMap;

public class f_2 {
    /** Network extras by adapter class, as the builder collected them. */
    public final LinkedHashMap<Class<?>, Bundle> a;

    public f_2(a_2 builder) {
        this.a = new LinkedHashMap<>(builder.a);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("AdRequest");
        for (Class<?> c : a.keySet()) {
            s.append(' ').append(c.getSimpleName()).append('=').append(a.get(c));
        }
        return s.toString();
    }

    public static class a_2 {
        public final LinkedHashMap<Class<?>, Bundle> a = new LinkedHashMap<>();

        /** Adds the extras for one mediation adapter. */
        public a_2 a(Class<?> adapterClass, Bundle extras) {
            a.put(adapterClass, extras);
            return this;
        }
    }
}
