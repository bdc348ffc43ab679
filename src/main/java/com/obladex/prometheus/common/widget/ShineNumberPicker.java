package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * The app's number wheel: a NumberPicker whose listener receives this picker.
 */
public class ShineNumberPicker extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(ShineNumberPicker picker, int oldVal, int newVal);
    }

    public ShineNumberPicker(Context context) {
        super(context);
    }

    public ShineNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        if (listener == null) {
            super.setOnValueChangedListener(null);
            return;
        }
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(ShineNumberPicker.this, oldVal, newVal);
            }
        });
    }

    /** Drops the labels, so that a new range and new labels can be set in either order. */
    public void clear() {
        setDisplayedValues(null);
    }

    /** Text direction of the value's input field (View.TEXT_DIRECTION_*). */
    public void setInputTextDir(int textDirection) {
        setInputTextDir(this, textDirection);
    }

    private static void setInputTextDir(ViewGroup group, int textDirection) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                child.setTextDirection(textDirection);
            } else if (child instanceof ViewGroup) {
                setInputTextDir((ViewGroup) child, textDirection);
            }
        }
    }
}
