package com.obladex.prometheus.common.widget.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The weight goal bar: the goal is written above the thumb and the current weight under the bar.
 */
public class WeightGoalRangeBar extends RangeBar {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mGoalText;
    private String mCurrentWeightText;

    public WeightGoalRangeBar(Context context) {
        this(context, null);
    }

    public WeightGoalRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setGoalText(String goalText) {
        mGoalText = goalText;
        invalidate();
    }

    public void setCurrentWeightText(String currentWeightText) {
        mCurrentWeightText = currentWeightText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mThumb.getBound().height() / 2;
        if (mGoalText != null) {
            canvas.drawText(mGoalText, xOf(getProgress()), barY() - half - mTextPaint.descent(), mTextPaint);
        }
        if (mCurrentWeightText != null) {
            canvas.drawText(mCurrentWeightText, getWidth() / 2f, barY() + half - mTextPaint.ascent(), mTextPaint);
        }
    }
}
