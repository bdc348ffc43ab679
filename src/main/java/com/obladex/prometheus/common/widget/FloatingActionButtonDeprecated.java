package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

/**
 * The story title's round icon, raised by a shadow of a given size.
 */
public class FloatingActionButtonDeprecated extends AppCompatImageView {

    public FloatingActionButtonDeprecated(Context context) {
        super(context);
    }

    public FloatingActionButtonDeprecated(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shadow size in pixels, drawn as the view's elevation. */
    public void setmShadowSize(int shadowSize) {
        ViewCompat.setElevation(this, shadowSize);
    }
}
