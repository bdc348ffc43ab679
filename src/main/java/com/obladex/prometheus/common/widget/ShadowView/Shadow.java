/*
 * Contract for a shadow that gets its depth and bounds, then draws itself onto a Canvas.
 */
package com.obladex.prometheus.common.widget.ShadowView;

import android.graphics.Canvas;

public interface Shadow {
    void onDraw(Canvas canvas);

    void setParameter(ZDepthParam zDepthParam, int left, int top, int right, int bottom);
}
