package com.valrerex.videomaker.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A start or end marker over the waveform. Dragging, focus and the arrow keys are handed to the
 * listener, which moves the selection; the x values it gets are raw screen coordinates, so they do
 * not shift while the marker itself moves.
 */
public class MarkerView extends ImageView {

    public interface MarkerListener {
        void onMarkerScrollStart(MarkerView marker, float x);

        void onMarkerDragged(MarkerView marker, float x);

        void onMarkerRelease(MarkerView marker);

        void onMarkerFocus(MarkerView marker);

        /**
         * Left arrow: move left by the given pixels (one a key press or repeat, so the end
         * marker meets the start marker rather than passing it).
         */
        void onMarkerMoved(MarkerView marker, int pixels);

        /**
         * Right arrow: move right by the given pixels.
         */
        void onMarkerScroll(MarkerView marker, int pixels);

        void onMarkerKeyUp();

        /**
         * The centre / enter key on a focused marker.
         */
        void onMarkerTouchEnd(MarkerView marker);
    }

    public MarkerListener listener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                listener.onMarkerScrollStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMarkerDragged(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onMarkerRelease(this);
                break;
        }
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && listener != null) {
            listener.onMarkerFocus(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                listener.onMarkerMoved(this, 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                listener.onMarkerScroll(this, 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                listener.onMarkerTouchEnd(this);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        listener.onMarkerKeyUp();
        return super.onKeyUp(keyCode, event);
    }
}
