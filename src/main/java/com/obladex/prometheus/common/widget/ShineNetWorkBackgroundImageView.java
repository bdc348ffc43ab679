package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A picture loaded from a URL, or shown from a bitmap that the app already holds.
 */
public class ShineNetWorkBackgroundImageView extends NetworkImageView {

    public ShineNetWorkBackgroundImageView(Context context) {
        super(context);
    }

    public ShineNetWorkBackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the bitmap and stops any load by URL. */
    public void setLocalImageBitmap(Bitmap bitmap) {
        setImageUrl(null, null);
        setImageBitmap(bitmap);
    }
}
