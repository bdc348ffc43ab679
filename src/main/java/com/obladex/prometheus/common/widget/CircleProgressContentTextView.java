/*
 * A TextView using FontLoader typeface 1 whose text colour follows a session type: 0 picks the
 * activity colour and 1 the sleep colour. The setText overloads that take a type store it and
 * reapply the colour, and so do both colour setters, so colours and text can be set in any order.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.FontLoader;

public class CircleProgressContentTextView extends AppCompatTextView {

    /**
     * session type id, currently support two type,
     * 0 is activity and 1 is sleep, and default is activity.
     */
    public int mSessionType = 0;

    /**
     * Both colours stay 0 until their setters are called.
     */
    public int mActivityValueColor;
    public int mSleepValueColor;

    public CircleProgressContentTextView(Context context) {
        super(context);
        init(context);
    }

    public CircleProgressContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleProgressContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setTypeface(FontLoader.getTypeface(context, 1));
    }

    private void refreshTxtColor() {
        // Any other session type leaves the current colour unchanged.
        switch (mSessionType) {
            case 0:
                setTextColor(mActivityValueColor);
                break;
            case 1:
                setTextColor(mSleepValueColor);
                break;
        }
    }

    public void setActivityValueColor(int color) {
        mActivityValueColor = color;
        refreshTxtColor();
    }

    public void setSleepValueColor(int color) {
        mSleepValueColor = color;
        refreshTxtColor();
    }

    /**
     * Resolves the string resource, then follows the same path as the String overload.
     */
    public void setText(int resId, int sessionType) {
        setText(getContext().getString(resId), sessionType);
    }

    public void setText(String text, int sessionType) {
        // Plain setText calls made elsewhere keep the previous session type and colour.
        setText(text);
        mSessionType = sessionType;
        refreshTxtColor();
    }

    public void setText(SpannableString text, int sessionType) {
        setText(text);
        mSessionType = sessionType;
        refreshTxtColor();
    }
}
