// Stand-in for Material Components' CircularProgressIndicator: a determinate framework
// ProgressBar drawn as a ring whose arc is the progress (a spinner when android:indeterminate).
package com.google.android.material.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressIndicator extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularProgressIndicator(Context context) {
        this(context, null);
    }

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        // The horizontal style is the framework's determinate one; onDraw makes it a ring.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF3F51B5);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (isIndeterminate() || getMax() <= getMin()) {
            super.onDraw(canvas);
            return;
        }
        float inset = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getPaddingLeft() + size - inset, getPaddingTop() + size - inset);
        canvas.drawArc(oval, -90, 360f * (getProgress() - getMin()) / (getMax() - getMin()), false, paint);
    }
}
