// Stand-in for the ads library: a loaded interstitial (c_4 its remote side). Nothing fills, so
// none is ever made; showing one would have no content and reports the show as failed.
package c.f.b.b.h.a;

import android.app.Activity;

import c.f.b.b.a.a_2;

public class j20 extends c.f.b.b.a.z.a_2 {
    public jr c_4 = new jr();

    @Override
    public void a(Activity activity) {
        if (c_4.a != null) {
            c_4.a.a.a(new a_2(0, "No ad content to show."));
        }
    }
}
