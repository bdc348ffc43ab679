/*
 * Shares reusable TimeInterpolator instances and offers linear interpolation between two ints or
 * two floats.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Interpolators {
    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator fastOutSlowInInterpolator = new FastOutSlowInEasing();
    public static final TimeInterpolator fastOutLinearInInterpolator = new FastOutLinearInEasing();
    public static final TimeInterpolator linearOutSlowInInterpolator = new LinearOutSlowInEasing();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    public Interpolators(){}

    /**
     * Rounds the scaled difference, e.g. lerp(0, 10, 0.25f) gives 0 + round(2.5) = 3. Fractions
     * outside 0 to 1 extrapolate.
     */
    public static int lerp(int start, int end, float fraction) {
        return start + Math.round(fraction * ((float) (end - start)));
    }

    /**
     * No clamping or rounding is applied: lerp(2, 4, 1.5f) gives 5.
     */
    public static float lerp(float start, float end, float fraction) {
        return ((end - start) * fraction) + start;
    }
}
