package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text view that shrinks its text until it fits its lines (see {@link AutofitTextView}).
 */
public class AutoFixLineTextView extends AutofitTextView {

    public AutoFixLineTextView(Context context) {
        super(context);
    }

    public AutoFixLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
