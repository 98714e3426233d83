/*
 * Each theme pairs a thumbnail drawable and a music raw resource with an ordered list of
 * transition effects; the three getters return those final fields unchanged.
 */
package app.theme;

import app.slideshow.core.transition.Transition.Effect;

import com.valrerex.music.photovideo.videomaker.R;

import java.util.Arrays;
import java.util.List;

/**
 * The themes of the themes tab: the effects their pairs cycle through, a thumbnail and a music
 * track. The name (toString) is the key saved as the current theme.
 */
public enum TransitionType {
    /**
     * CLASSIC mixes FADE and SLIDE_LEFT, which draw whole frames through getFrame, with OPEN_DOOR,
     * a mask effect. A caller must use the matching method for each effect, or Effect throws
     * IllegalStateException.
     */
    CLASSIC(R.drawable.theme_classic, R.raw.theme_classic, Effect.FADE, Effect.SLIDE_LEFT, Effect.OPEN_DOOR),
    CIRCLES(R.drawable.theme_circles, R.raw.theme_circles, Effect.CIRCLE_OUT, Effect.CIRCLE_IN, Effect.CIRCLE_LEFT_TOP,
            Effect.CIRCLE_RIGHT_BOTTOM, Effect.CIRCLE_RIGHT_TOP, Effect.CIRCLE_LEFT_BOTTOM, Effect.ECLIPSE_IN),
    SHAPES(R.drawable.theme_shapes, R.raw.theme_shapes, Effect.DIAMOND_OUT, Effect.SQUARE_IN, Effect.CROSS_OUT,
            Effect.DIAMOND_IN, Effect.SQUARE_OUT, Effect.CROSS_IN, Effect.FOUR_TRIANGLE),
    STRIPES(R.drawable.theme_stripes, R.raw.theme_stripes, Effect.HORIZONTAL_RECT, Effect.VERTICAL_RECT,
            Effect.HORIZONTAL_COLUMN_DOWNMASK),
    SKEW(R.drawable.theme_skew, R.raw.theme_skew, Effect.SKEW_LEFT_SPLIT, Effect.SKEW_RIGHT_MEARGE,
            Effect.SKEW_RIGHT_SPLIT, Effect.SKEW_LEFT_MEARGE),
    SPIN(R.drawable.theme_spin, R.raw.theme_spin, Effect.PIN_WHEEL, Effect.LEAF, Effect.WIND_MILL);

    public final int thumbResId, musicResId;
    public final List<Effect> effects;

    TransitionType(int thumbResId, int musicResId, Effect... effects) {
        this.thumbResId = thumbResId;
        this.musicResId = musicResId;
        // Arrays.asList gives a fixed-size list backed by the varargs array, so the effects keep
        // their declaration order and none can be added or removed.
        this.effects = Arrays.asList(effects);
    }

    public List<Effect> getEffects() {
        return effects;
    }

    public int getThumbResId() {
        return thumbResId;
    }

    public int getMusicResId() {
        return musicResId;
    }
}
