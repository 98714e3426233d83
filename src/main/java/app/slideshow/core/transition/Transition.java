package app.slideshow.core.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The transitions CreateImageService renders between two photos. Frame f of frameCount runs the
 * effect from the first photo alone (f = 0) to the second photo alone (f = frameCount - 1).
 */
public class Transition {
    public static final int frameCount = 60;

    /**
     * Reused by every getMask / getFrame call; the caller is done with one before asking for the
     * next.
     */
    public static Bitmap mask, frame;
    public static final Paint opaque = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint fade = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * Called before each pair: drops the reused bitmaps, so they are made again at the current
     * video size.
     */
    public static void prepare() {
        mask = null;
        frame = null;
    }

    /**
     * Share of the transition done at frame f: 0 at the first frame, 1 at the last.
     */
    public static float progress(int f) {
        return Math.max(0f, Math.min(1f, f / (float) (frameCount - 1)));
    }

    /**
     * A cleared reused bitmap of w x h, created when missing or of another size.
     */
    public static Bitmap reuse(Bitmap bitmap, int w, int h) {
        if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        return bitmap;
    }

    /**
     * A parallelogram band between x0 and x1, leaning by s: shifted +s at the top, -s at the bottom.
     */
    public static void band(Path path, float x0, float x1, float s, float h) {
        path.moveTo(x0 + s, 0);
        path.lineTo(x1 + s, 0);
        path.lineTo(x1 - s, h);
        path.lineTo(x0 - s, h);
        path.close();
    }

    /**
     * A pie slice of radius r around (cx, cy).
     */
    public static void slice(Path path, float cx, float cy, float r, float start, float sweep) {
        path.moveTo(cx, cy);
        path.arcTo(new RectF(cx - r, cy - r, cx + r, cy + r), start, sweep);
        path.close();
    }

    public enum Effect {
        CIRCLE_IN, CIRCLE_OUT, CIRCLE_LEFT_TOP, CIRCLE_LEFT_BOTTOM, CIRCLE_RIGHT_TOP, CIRCLE_RIGHT_BOTTOM,
        CROSS_IN, CROSS_OUT, DIAMOND_IN, DIAMOND_OUT, ECLIPSE_IN, FOUR_TRIANGLE, HORIZONTAL_RECT,
        HORIZONTAL_COLUMN_DOWNMASK, LEAF, OPEN_DOOR, PIN_WHEEL, SKEW_LEFT_MEARGE, SKEW_LEFT_SPLIT,
        SKEW_RIGHT_MEARGE, SKEW_RIGHT_SPLIT, SQUARE_IN, SQUARE_OUT, VERTICAL_RECT, WIND_MILL,
        /** Not masks: these draw the finished frame themselves (getFrame). */
        FADE, SLIDE_LEFT;

        /**
         * The mask of frame f: opaque where the second photo shows. The shaded area grows from
         * nothing at frame 0 to the whole picture at the last frame.
         */
        public Bitmap getMask(int w, int h, int f) {
            float p = progress(f), q = 1 - p, cx = w / 2f, cy = h / 2f;
            // slightly past the corners, so the first and last frames are whole photos
            float d = (float) Math.hypot(w, h) * 1.02f, e = w * 0.3f;
            Path path = new Path();
            switch (this) {
                case CIRCLE_IN: path.addCircle(cx, cy, q * d / 2, Path.Direction.CW); path.setFillType(Path.FillType.INVERSE_WINDING); break;
                case CIRCLE_OUT: path.addCircle(cx, cy, p * d / 2, Path.Direction.CW); break;
                case CIRCLE_LEFT_TOP: path.addCircle(0, 0, p * d, Path.Direction.CW); break;
                case CIRCLE_LEFT_BOTTOM: path.addCircle(0, h, p * d, Path.Direction.CW); break;
                case CIRCLE_RIGHT_TOP: path.addCircle(w, 0, p * d, Path.Direction.CW); break;
                case CIRCLE_RIGHT_BOTTOM: path.addCircle(w, h, p * d, Path.Direction.CW); break;
                case CROSS_IN: {
                    // the four corners close in on a shrinking cross
                    float x = p * cx * 1.02f, y = p * cy * 1.02f;
                    path.addRect(0, 0, x, y, Path.Direction.CW);
                    path.addRect(w - x, 0, w, y, Path.Direction.CW);
                    path.addRect(0, h - y, x, h, Path.Direction.CW);
                    path.addRect(w - x, h - y, w, h, Path.Direction.CW);
                    break;
                }
                case CROSS_OUT:
                    path.addRect(cx - p * cx, 0, cx + p * cx, h, Path.Direction.CW);
                    path.addRect(0, cy - p * cy, w, cy + p * cy, Path.Direction.CW);
                    break;
                case DIAMOND_IN: case DIAMOND_OUT: {
                    float k = (this == DIAMOND_OUT ? p : q) * 1.02f;
                    path.moveTo(cx - k * w, cy);
                    path.lineTo(cx, cy - k * h);
                    path.lineTo(cx + k * w, cy);
                    path.lineTo(cx, cy + k * h);
                    path.close();
                    if (this == DIAMOND_IN) path.setFillType(Path.FillType.INVERSE_WINDING);
                    break;
                }
                case ECLIPSE_IN: path.addOval(new RectF(cx - q * w * 0.75f, cy - q * h * 0.75f, cx + q * w * 0.75f, cy + q * h * 0.75f), Path.Direction.CW);
                    path.setFillType(Path.FillType.INVERSE_WINDING); break;
                case FOUR_TRIANGLE: {
                    // one triangle on each edge, their tips meeting in the centre; all drawn
                    // clockwise, so where they overlap they add up
                    float x = p * cx * 1.05f, y = p * cy * 1.05f;
                    path.moveTo(0, 0); path.lineTo(w, 0); path.lineTo(cx, y); path.close();
                    path.moveTo(w, 0); path.lineTo(w, h); path.lineTo(w - x, cy); path.close();
                    path.moveTo(w, h); path.lineTo(0, h); path.lineTo(cx, h - y); path.close();
                    path.moveTo(0, h); path.lineTo(0, 0); path.lineTo(x, cy); path.close();
                    break;
                }
                case HORIZONTAL_RECT: case VERTICAL_RECT:
                    // ten stripes, each widening from its top (left) edge
                    for (int i = 0; i < 10; i++) {
                        if (this == HORIZONTAL_RECT) path.addRect(0, i * h / 10f, w, (i + p) * h / 10f, Path.Direction.CW);
                        else path.addRect(i * w / 10f, 0, (i + p) * w / 10f, h, Path.Direction.CW);
                    }
                    break;
                case HORIZONTAL_COLUMN_DOWNMASK:
                    // ten columns dropping from the top one after another, left first
                    for (int i = 0; i < 10; i++) {
                        float c = Math.max(0f, Math.min(1f, (p - i * 0.05f) / 0.5f));
                        path.addRect(i * w / 10f, 0, (i + 1) * w / 10f, c * h, Path.Direction.CW);
                    }
                    break;
                case LEAF:
                    // a leaf along the rising diagonal, swelling until it covers the picture
                    path.moveTo(0, h);
                    path.quadTo(cx - p * p * 2 * w, cy - p * p * 2 * h, w, 0);
                    path.quadTo(cx + p * p * 2 * w, cy + p * p * 2 * h, 0, h);
                    path.close();
                    break;
                case OPEN_DOOR: path.addRect(cx - p * cx, 0, cx + p * cx, h, Path.Direction.CW); break;
                case PIN_WHEEL: case WIND_MILL:
                    // four blades turning out of the centre: pin wheel blades sweep one way,
                    // wind mill blades widen both ways around their axis; a little over 90 degrees
                    // each, so no seam is left at the end
                    for (int i = 0; i < 4; i++) {
                        float sweep = 94 * p;
                        slice(path, cx, cy, d, i * 90 - (this == WIND_MILL ? sweep / 2 : 0), sweep);
                    }
                    break;
                case SKEW_LEFT_MEARGE: case SKEW_RIGHT_MEARGE: {
                    float s = this == SKEW_LEFT_MEARGE ? -e : e;
                    band(path, -2 * e, -e + p * (cx + 2 * e), s, h);
                    band(path, w + e - p * (cx + 2 * e), w + 2 * e, s, h);
                    break;
                }
                case SKEW_LEFT_SPLIT: case SKEW_RIGHT_SPLIT: {
                    float half = p * (cx + e);
                    band(path, cx - half, cx + half, this == SKEW_LEFT_SPLIT ? -e : e, h);
                    break;
                }
                case SQUARE_IN: path.addRect(cx - q * cx, cy - q * cy, cx + q * cx, cy + q * cy, Path.Direction.CW);
                    path.setFillType(Path.FillType.INVERSE_WINDING); break;
                case SQUARE_OUT: path.addRect(cx - p * cx, cy - p * cy, cx + p * cx, cy + p * cy, Path.Direction.CW); break;
                default: throw new IllegalStateException(this + " draws whole frames (getFrame)");
            }
            mask = reuse(mask, w, h);
            new Canvas(mask).drawPath(path, opaque);
            return mask;
        }

        /**
         * Readies the reused frame for the next getFrame: cleared, at the first photo's size.
         */
        public void setImages(Bitmap first, Bitmap second) {
            frame = reuse(frame, first.getWidth(), first.getHeight());
        }

        /**
         * The finished frame f of the pair, drawn into the frame setImages readied: FADE blends the
         * second photo in; SLIDE_LEFT pushes the first out to the left as the second comes in from
         * the right.
         */
        public Bitmap getFrame(Bitmap first, Bitmap second, int f) {
            float p = progress(f);
            Canvas canvas = new Canvas(frame);
            if (this == FADE) {
                canvas.drawBitmap(first, 0, 0, null);
                fade.setAlpha(Math.round(p * 255));
                canvas.drawBitmap(second, 0, 0, fade);
            } else if (this == SLIDE_LEFT) {
                canvas.drawBitmap(first, -p * first.getWidth(), 0, null);
                canvas.drawBitmap(second, (1 - p) * first.getWidth(), 0, null);
            } else {
                throw new IllegalStateException(this + " is a mask effect (getMask)");
            }
            return frame;
        }
    }
}
