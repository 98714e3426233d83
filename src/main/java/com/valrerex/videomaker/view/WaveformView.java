/*
 * Turns a SoundFile's per-frame gains into normalised heights, picks a zoom level, and draws one
 * vertical line per on-screen pixel from offset onward, with the selected pixels, both marker
 * lines and an optional playback line over them. Selection, offset and playback positions are
 * pixels at the current zoom level, set from outside through setParameters and setPlayback. The
 * pixel and time conversions use the same zoom factor, so they only agree with the drawing after
 * setSoundFile has run. Touches go to the listener as scroll start, move, end or fling, and every
 * draw ends with a listener call.
 */
package com.valrerex.videomaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.slideshow.common.audio.SoundFile;

/**
 * Draws a track's per-frame gains as vertical lines, the selection between the markers in
 * another colour, and the playback line. One pixel stands for 1 / zoomFactor frames.
 */
public class WaveformView extends View {

    /**
     * Receives the view's touch gestures as x positions local to the view, plus its draw
     * callbacks; the view itself never changes offset or the selection in response to touches.
     */
    public interface WaveformListener {
        void onScrollStart(float x);

        void onScrollMove(float x);

        void onScrollEnd();

        void onScrollFling(float velocityX);

        /**
         * Called after every draw, so that the screen can go on easing, playing or flinging.
         */
        void onWaveformReady();

        /**
         * Called when drawn with no track to show.
         */
        void onWaveformIdle();
    }

    public WaveformListener listener;
    /**
     * False until setSoundFile runs; while false, onDraw draws nothing and only reports idle.
     */
    public boolean initialized;
    public int sampleRate;
    public int samplesPerFrame;
    /**
     * Pixels per frame at each level; zoomLevel indexes both this array and levelLengths.
     */
    public double[] zoomFactors = {1, 2, 4, 8};
    public int zoomLevel;
    /**
     * The track's length in pixels at each zoom level.
     */
    public int[] levelLengths = new int[zoomFactors.length];
    /**
     * Each frame's height as a fraction 0..1 of the half height.
     */
    public double[] heights;
    /**
     * Selection bounds in pixels at the current zoom; a pixel counts as selected when start <= pos
     * < end.
     */
    public int selectionStart;
    public int selectionEnd;
    /**
     * Pixel of the track shown at the view's left edge.
     */
    public int offset;
    /**
     * Pixel of the playback line; any negative value hides it.
     */
    public int playbackPos = -1;
    public Paint selectedPaint = paint(0xFF4FC3F7);
    public Paint unselectedPaint = paint(0xFF9E9E9E);
    public Paint borderPaint = paint(Color.WHITE);
    public Paint playbackPaint = paint(Color.YELLOW);
    public GestureDetector gestureDetector;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF212121);
        // Only flings are taken from the detector; their velocityX, in pixels per second, goes
        // straight to the listener.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                listener.onScrollFling(velocityX);
                return true;
            }
        });
    }

    public static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the track's gains, smoothed over three frames and scaled between the quietest and the
     * loudest, and picks the first zoom level at which the track is at least a screen wide.
     */
    public void setSoundFile(SoundFile soundFile) {
        sampleRate = soundFile.sampleRate;
        samplesPerFrame = soundFile.samplesPerFrame;
        int numFrames = soundFile.numFrames;
        int[] gains = soundFile.frameGains;
        heights = new double[numFrames];
        double min = Double.MAX_VALUE;
        double max = 0;
        for (int i = 0; i < numFrames; i++) {
            // Three-frame moving average; at the ends the clamped index reuses the edge frame, so
            // frame 0 averages gains 0, 0 and 1.
            heights[i] = (gains[Math.max(0, i - 1)] + gains[i] + gains[Math.min(numFrames - 1, i + 1)]) / 3.0;
            min = Math.min(min, heights[i]);
            max = Math.max(max, heights[i]);
        }
        for (int i = 0; i < numFrames; i++) {
            // Scales to 0..1; if every frame has the same height, max - min is 0, the divisor
            // becomes 1 and all heights become 0.
            heights[i] = (heights[i] - min) / Math.max(1, max - min);
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        zoomLevel = zoomFactors.length - 1;
        // Walking from the largest factor down means the last hit is the smallest factor whose
        // length reaches the screen width: 193 frames on a 320 px screen give 193, 386, 772 and
        // 1544, so level 1 wins. If none reaches it, the largest level stays, and every level's
        // length is filled in either way.
        for (int i = zoomFactors.length - 1; i >= 0; i--) {
            levelLengths[i] = (int) (numFrames * zoomFactors[i]);
            if (levelLengths[i] >= screenWidth) {
                zoomLevel = i;
            }
        }
        initialized = true;
    }

    public void applyDensity(float density) {
        // Both lines are 2 dp wide, so at density 3 they are 6 px.
        borderPaint.setStrokeWidth(2 * density);
        playbackPaint.setStrokeWidth(2 * density);
    }

    public double pixelsToSeconds(int pixels) {
        // Seconds = pixels × samplesPerFrame / (sampleRate × factor); at 1152 samples, 44100 Hz
        // and factor 2, 100 px is 1.306 s.
        return pixels * (double) samplesPerFrame / (sampleRate * zoomFactors[zoomLevel]);
    }

    public int secondsToPixels(double seconds) {
        // Inverse of pixelsToSeconds, rounded by adding 0.5 before truncating, which rounds
        // correctly only for non-negative input.
        return (int) (seconds * sampleRate * zoomFactors[zoomLevel] / samplesPerFrame + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixels * 1000.0 * samplesPerFrame / (sampleRate * zoomFactors[zoomLevel]) + 0.5);
    }

    public int secondsToFrames(double seconds) {
        // Independent of zoom: the result is frames, not pixels.
        return (int) (seconds * sampleRate / samplesPerFrame + 0.5);
    }

    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    public void setParameters(int start, int end, int offset) {
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector consumes the event, as it does for a fling's ACTION_UP, the switch is
        // skipped, so a fling reports onScrollFling instead of onScrollEnd.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onScrollStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onScrollMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onScrollEnd();
                break;
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initialized) {
            if (listener != null) {
                listener.onWaveformIdle();
            }
            return;
        }
        int height = getMeasuredHeight();
        int center = height / 2;
        double factor = zoomFactors[zoomLevel];
        int length = levelLengths[zoomLevel];
        // Stops at the view's width or the track's end, whichever comes first; because length is
        // numFrames × factor truncated, pos / factor stays below numFrames inside the loop.
        for (int x = 0; x < getMeasuredWidth() && offset + x < length; x++) {
            int pos = offset + x;
            // At factor 2, pixels 4 and 5 both read frame 2. The + 1 keeps silent frames one pixel
            // tall, and a height of 1 reaches center - 1 + 1, the full half height.
            int half = (int) (heights[(int) (pos / factor)] * (center - 1)) + 1;
            Paint paint = pos >= selectionStart && pos < selectionEnd ? selectedPaint : unselectedPaint;
            canvas.drawLine(x, center - half, x, center + half, paint);
        }
        // Marker lines are drawn even when the selection lies off-screen, where the canvas clips
        // them.
        canvas.drawLine(selectionStart - offset, 0, selectionStart - offset, height, borderPaint);
        canvas.drawLine(selectionEnd - offset, 0, selectionEnd - offset, height, borderPaint);
        if (playbackPos >= 0) {
            canvas.drawLine(playbackPos - offset, 0, playbackPos - offset, height, playbackPaint);
        }
        if (listener != null) {
            listener.onWaveformReady();
        }
    }
}
