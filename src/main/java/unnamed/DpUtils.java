package unnamed;

import android.content.Context;

/**
 * Density lookups for views that hold a context.
 */
public class DpUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounded to the nearest whole pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * getDensity(context));
    }
}
