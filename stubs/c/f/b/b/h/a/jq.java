// Stand-in for the ads library: makes a native ad loader builder for an ad unit.
package c.f.b.b.h.a;

import android.content.Context;

public class jq {
    public final String a;

    public jq(mq clientFactory, Context context, String adUnitId, a50 adapterCreator) {
        this.a = adUnitId;
    }

    public fr a(Context context, boolean flag) {
        return new fr(a);
    }
}
