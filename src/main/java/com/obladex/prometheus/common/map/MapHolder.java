package com.obladex.prometheus.common.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame on a story card that holds the map of a session.
 */
public class MapHolder extends FrameLayout {

    public MapHolder(Context context) {
        super(context);
    }

    public MapHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
