// Stand-in for Material Components' CircularProgressIndicator: the framework's determinate
// ProgressBar, showing setProgress against android:max.
package com.google.android.material.progressindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressIndicator extends ProgressBar {

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        // The horizontal style is the framework's determinate one.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
