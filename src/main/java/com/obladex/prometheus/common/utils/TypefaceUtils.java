package com.obladex.prometheus.common.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Typeface styles on text views.
 */
public class TypefaceUtils {

    /** Keeps the view's font family and sets a Typeface style (Typeface.NORMAL, BOLD ...). */
    public static void applyTypeface(TextView textView, int style) {
        textView.setTypeface(Typeface.create(textView.getTypeface(), style));
    }
}
