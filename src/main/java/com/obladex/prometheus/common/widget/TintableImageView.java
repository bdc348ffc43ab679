package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

/**
 * An image view whose picture is tinted with a colour list.
 */
public class TintableImageView extends AppCompatImageView {

    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTintColor(ColorStateList tint) {
        ImageViewCompat.setImageTintList(this, tint);
    }
}
