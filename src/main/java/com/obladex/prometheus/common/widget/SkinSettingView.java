/*
 * Shows two circles, one for a target colour and one for a current colour. It keeps both colour
 * values so switchColors can swap them.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obladex.prometheus.R;

public class SkinSettingView extends FrameLayout {

    private int mCurrentColor;
    private int mTargetColor;
    private CircleView mCurrentColorView;
    private CircleView mTargetColorView;

    public SkinSettingView(Context context) {
        super(context);
        init(context, null);
    }

    public SkinSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // inflate with a non-null root attaches the layout to this view and returns this view, so
        // the lookups search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_skin_setting, this);
        mTargetColorView = (CircleView) view.findViewById(R.id.target_skin);
        mCurrentColorView = (CircleView) view.findViewById(R.id.current_skin);
    }

    public void setColors(int target, int current) {
        mTargetColor = target;
        mCurrentColor = current;
        mTargetColorView.setColor(mTargetColor);
        mCurrentColorView.setColor(mCurrentColor);
    }

    /**
     * Swaps the stored values and repaints both circles. After setColors(A, B), one call shows B
     * as target and A as current, and a second call restores the first order. Before setColors
     * both values are 0.
     */
    public void switchColors() {
        int temp = mTargetColor;
        mTargetColor = mCurrentColor;
        mCurrentColor = temp;
        mTargetColorView.setColor(mTargetColor);
        mCurrentColorView.setColor(mCurrentColor);
    }


}
