package com.obladex.prometheus.common.fab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One round action button of a {@link FloatingActionsMenu}.
 */
public class FloatingActionButton extends com.google.android.material.floatingactionbutton.FloatingActionButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
