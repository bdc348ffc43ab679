package com.obladex.prometheus.common.utils;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Colour filters that tint a picture.
 */
public class ColorFilterUtils {

    public static ColorFilter createColorFilter(int color, PorterDuff.Mode mode) {
        return new PorterDuffColorFilter(color, mode);
    }

    /** Same as {@link #createColorFilter(int, PorterDuff.Mode)}. */
    public static ColorFilter getColorFilter(int color, PorterDuff.Mode mode) {
        return createColorFilter(color, mode);
    }
}
