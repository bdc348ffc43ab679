package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar filled in proportion to a value within a range (a friend's points against the leader's).
 */
public class LeaderBoardProgressBar extends View {
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMin;
    private int mMax;
    private int mValue;

    public LeaderBoardProgressBar(Context context) {
        this(context, null);
    }

    public LeaderBoardProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressPaint.setColor(Color.rgb(0xFB, 0x8C, 0x00));
    }

    public void setRangeValues(int min, int max) {
        mMin = min;
        mMax = max;
        invalidate();
    }

    public void setAbsoluteCurrentValue(int value) {
        mValue = value;
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMax <= mMin) {
            return;
        }
        float fraction = Math.max(0f, Math.min(1f, (mValue - mMin) / (float) (mMax - mMin)));
        canvas.drawRect(0, 0, getWidth() * fraction, getHeight(), mProgressPaint);
    }
}
