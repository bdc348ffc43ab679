/*
 * Animator color evaluator that blends two ARGB ints in approximately linear light. RGB channels
 * are decoded with a 2.2 power, interpolated, then re-encoded with 1/2.2, while alpha is
 * interpolated directly. The evaluator holds no state, so the shared DEFAULT instance can serve
 * every animation.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class GammaColorEvaluator implements TypeEvaluator<Integer> {

    public final static GammaColorEvaluator DEFAULT = new GammaColorEvaluator();

    public static GammaColorEvaluator getInstance() {
        return DEFAULT;
    }

    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int startInt = startValue;
        float startA = ((startInt >> 24) & 0xff) / 255.0f;
        // Channel 128 becomes 128/255 ≈ 0.502, and 0.502^2.2 ≈ 0.22 in linear space.
        float startR = (float) Math.pow(((startInt >> 16) & 0xff) / 255.0f, 2.2);
        float startG = (float) Math.pow(((startInt >>  8) & 0xff) / 255.0f, 2.2);
        float startB = (float) Math.pow(((startInt >>  0) & 0xff) / 255.0f, 2.2);

        int endInt = endValue;
        float endA = ((endInt >> 24) & 0xff) / 255.0f;
        float endR = (float) Math.pow(((endInt >> 16) & 0xff) / 255.0f, 2.2);
        float endG = (float) Math.pow(((endInt >>  8) & 0xff) / 255.0f, 2.2);
        float endB = (float) Math.pow(((endInt >>  0) & 0xff) / 255.0f, 2.2);

        // linear interpolate in linear space
        startR += fraction * (endR - startR);
        startG += fraction * (endG - startG);
        startB += fraction * (endB - startB);
        startA += fraction * (endA - startA);

        // Blending black and white at fraction 0.5 gives linear 0.5, and 0.5^(1/2.2) ≈ 0.73 gives
        // 186, brighter than the naive midpoint of 128.
        int a = Math.round(255.0f * startA);
        int r = Math.round(255.0f * (float) Math.pow(startR, 1.0 / 2.2));
        int g = Math.round(255.0f * (float) Math.pow(startG, 1.0 / 2.2));
        int b = Math.round(255.0f * (float) Math.pow(startB, 1.0 / 2.2));
        // With alpha above 127 the shift sets the sign bit, giving the negative int that ARGB
        // colors normally have.
        return a << 24 | r << 16 | g << 8 | b;
    }
}
