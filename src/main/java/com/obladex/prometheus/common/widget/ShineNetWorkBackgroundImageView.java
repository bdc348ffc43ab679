package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * A picture loaded from a URL, or shown from a bitmap that the app already holds.
 */
public class ShineNetWorkBackgroundImageView extends NetworkImageView {

    /** Shown while no URL is set: the base view's layout pass would put back its default image. */
    private Bitmap localBitmap;

    public ShineNetWorkBackgroundImageView(Context context) {
        super(context);
    }

    public ShineNetWorkBackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the bitmap and stops any load by URL. */
    public void setLocalImageBitmap(Bitmap bitmap) {
        setImageUrl(null, null);
        localBitmap = bitmap;
        setImageBitmap(bitmap);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        localBitmap = null;
        super.setImageUrl(url, imageLoader);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (localBitmap != null) {
            setImageBitmap(localBitmap);
        }
    }
}
