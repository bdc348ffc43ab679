package com.elvishew.okskin.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The switch that okskin tints: track and thumb follow the skin's control colours.
 */
public class AppCompatSwitch extends SwitchCompat {

    public AppCompatSwitch(Context context) {
        super(context);
    }

    public AppCompatSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
