package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Numbered instruction lines, one under the other.
 */
public class InstructionView extends LinearLayout {
    private Integer mTextColor;

    public InstructionView(Context context) {
        this(context, null);
    }

    public InstructionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCharSequences(CharSequence[] lines) {
        removeAllViews();
        if (lines == null) {
            return;
        }
        for (int i = 0; i < lines.length; i++) {
            TextView line = new TextView(getContext());
            line.setText((i + 1) + ". " + lines[i]);
            if (mTextColor != null) {
                line.setTextColor(mTextColor);
            }
            addView(line);
        }
    }

    public void setTextColor(int color) {
        mTextColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }
}
