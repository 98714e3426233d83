// Stand-in for the ads library: the view showing a native ad's media. Nothing fills, so it never
// has content to show.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import c.f.b.b.h.a.kt;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(kt content) {
    }
}
