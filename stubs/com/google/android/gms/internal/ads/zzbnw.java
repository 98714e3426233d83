// Stand-in for the ads library: native ad options as handed to a loader builder.
package com.google.android.gms.internal.ads;

public class zzbnw {
    public zzbnw(c.f.b.b.a.u.b_2 options) {
    }
}
