package aldevan.iplmoviemaker.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The 19 colour filters, named as in ThemeAdapter.themeNames. Each sets its filter on
 * the view (replacing any earlier one) and returns the view.
 */
public class FilterEffects {

    /**
     * Scales the saturation by s (0 grey, 1 unchanged), then multiplies red, green and blue by r,
     * g and b and adds or, og and ob (on the 0-255 scale).
     */
    private static ImageView apply(ImageView view, float s, float r, float g, float b,
                                   float or, float og, float ob) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(s);
        matrix.postConcat(new ColorMatrix(new float[]{
                r, 0, 0, 0, or,
                0, g, 0, 0, og,
                0, 0, b, 0, ob,
                0, 0, 0, 1, 0}));
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
        return view;
    }

    /** Original: no filter. */
    public static ImageView applyOriginal(ImageView view) {
        view.clearColorFilter();
        return view;
    }

    /** Greyscale. */
    public static ImageView applyGreyscale(ImageView view) { return apply(view, 0f, 1f, 1f, 1f, 0, 0, 0); }

    /** Sepia: grey turned brown. */
    public static ImageView applySepia(ImageView view) { return apply(view, 0f, 1f, .85f, .62f, 40, 20, 0); }

    /** Bloom: brighter, a little richer. */
    public static ImageView applyBloom(ImageView view) { return apply(view, 1.1f, 1.15f, 1.15f, 1.15f, 25, 25, 25); }

    /** Kakao: warm and soft. */
    public static ImageView applyKakao(ImageView view) { return apply(view, .8f, 1.1f, .95f, .8f, 20, 5, -10); }

    /** Old: faded and yellowed. */
    public static ImageView applyOld(ImageView view) { return apply(view, .4f, .9f, .85f, .7f, 40, 35, 25); }

    /** Moon: grey with strong contrast, slightly cold. */
    public static ImageView applyMoon(ImageView view) { return apply(view, 0f, 1.3f, 1.3f, 1.35f, -30, -30, -20); }

    /** Night: dark and blue. */
    public static ImageView applyNight(ImageView view) { return apply(view, .6f, .5f, .6f, .9f, 0, 0, 30); }

    /** Gold: warm yellow light. */
    public static ImageView applyGold(ImageView view) { return apply(view, 1f, 1.15f, 1f, .6f, 25, 15, 0); }

    /** Blue. */
    public static ImageView applyBlue(ImageView view) { return apply(view, 1f, .75f, .9f, 1.25f, 0, 0, 40); }

    /** Charm: soft pink. */
    public static ImageView applyCharm(ImageView view) { return apply(view, .9f, 1.1f, .9f, 1f, 25, 10, 25); }

    /** Happy: vivid and bright. */
    public static ImageView applyHappy(ImageView view) { return apply(view, 1.5f, 1.1f, 1.1f, 1.1f, 10, 10, 10); }

    /** Candy: saturated pink and violet. */
    public static ImageView applyCandy(ImageView view) { return apply(view, 1.3f, 1.15f, .85f, 1.15f, 30, 0, 30); }

    /** Smoky: washed-out grey haze. */
    public static ImageView applySmoky(ImageView view) { return apply(view, .3f, .7f, .7f, .7f, 45, 45, 45); }

    /** Green. */
    public static ImageView applyGreen(ImageView view) { return apply(view, 1f, .8f, 1.2f, .8f, 0, 20, 0); }

    /** Toon: flat, saturated, hard contrast. */
    public static ImageView applyToon(ImageView view) { return apply(view, 1.8f, 1.6f, 1.6f, 1.6f, -77, -77, -77); }

    /** Moonrise: cool silver. */
    public static ImageView applyMoonrise(ImageView view) { return apply(view, .5f, .95f, 1f, 1.15f, 10, 15, 30); }

    /** Midnight: very dark blue-violet. */
    public static ImageView applyMidnight(ImageView view) { return apply(view, .5f, .35f, .35f, .6f, 0, 0, 45); }

    /** Punch: saturated, strong contrast. */
    public static ImageView applyPunch(ImageView view) { return apply(view, 1.6f, 1.4f, 1.4f, 1.4f, -51, -51, -51); }
}
