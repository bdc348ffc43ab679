package com.obladex.prometheus.common.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * Reads single attributes of a context's theme.
 */
public class ThemeUtils {

    /** The attribute's drawable, or null when the theme does not set it. */
    public static Drawable getThemeAttrDrawable(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    /** The attribute's size in pixels, or 0 when the theme does not set it. */
    public static int getThemeAttrDimension(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
    }

    /** False when the theme does not set the attribute. */
    public static boolean getThemeAttrBoolean(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }
}
