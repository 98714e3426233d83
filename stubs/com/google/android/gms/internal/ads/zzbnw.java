// Stand-in for the ads library: native ad options as handed to a loader builder.
package com.google.android.gms.internal.ads;

public class zzbnw {
    public final c.f.b.b.a.u.b_2 a;

    public zzbnw(c.f.b.b.a.u.b_2 options) {
        this.a = options;
    }
}
