/*
 * A SeekBar that moves each touch sideways by half a step width before SeekBar handles it, except
 * where the manufacturer string contains lowercase "samsung". In RTL layouts the shift is reversed
 * when the framework's private mMirrorForRtl flag, read by reflection at construction, is true.
 */
package com.obladex.prometheus.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import java.lang.reflect.Field;

import unnamed.SystemInfo;

public class CenterTouchSeekBar extends SeekBar {

    public static final boolean IS_SAMSUNG = SystemInfo.manufacturer.contains("samsung");
    public boolean mMirrorForRtl;

    public CenterTouchSeekBar(Context context) {
        super(context);
    }

    public CenterTouchSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        readMirrorForRtl();
    }

    public CenterTouchSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readMirrorForRtl();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CenterTouchSeekBar(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readMirrorForRtl();
    }

    private void readMirrorForRtl() {
        // Defaults to true and stays true below API 18 or when the reflective read throws; the
        // single-argument constructor does not call this, so there the field keeps false.
        mMirrorForRtl = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                Field field = ProgressBar.class.getDeclaredField("mMirrorForRtl");
                field.setAccessible(true);
                mMirrorForRtl = field.getBoolean(this);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Content width over twice the max is half a step: a width of 600 with no padding and max
        // 10 gives 30 px. A max of 0 makes this integer division throw ArithmeticException.
        int thumbWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (getMax() * 2);

        if (!IS_SAMSUNG) {
            // Shift the touch point by half a step width, mirrored for RTL layouts.
            event.offsetLocation(getLayoutDirection() == LAYOUT_DIRECTION_RTL && mMirrorForRtl ? -thumbWidth : thumbWidth, 0);
        }

        return super.onTouchEvent(event);
    }
}
