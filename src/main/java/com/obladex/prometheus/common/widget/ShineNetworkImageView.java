package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An avatar loaded from a URL or shown from a held bitmap (see
 * {@link ShineNetWorkBackgroundImageView}).
 */
public class ShineNetworkImageView extends ShineNetWorkBackgroundImageView {

    public ShineNetworkImageView(Context context) {
        super(context);
    }

    public ShineNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
