// Stand-in for AndroidX CardView: a FrameLayout whose card elevation is the view's own elevation.
package androidx.cardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCardElevation(float elevation) {
        setElevation(elevation);
    }
}
