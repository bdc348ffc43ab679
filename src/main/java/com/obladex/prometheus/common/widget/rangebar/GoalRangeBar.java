package com.obladex.prometheus.common.widget.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The goal bar: besides the thumb it marks the suggested goal (a filled dot) and the user's
 * average (a ring).
 */
public class GoalRangeBar extends RangeBar {
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSuggestionPoint = -1;
    private int mAveragePoint = -1;

    public GoalRangeBar(Context context) {
        this(context, null);
    }

    public GoalRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarkPaint.setColor(Color.DKGRAY);
        mMarkPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Colour of the thumb and of the marks. */
    public void setColor(int color) {
        ((CircleThumb) mThumb).setColor(color);
        mMarkPaint.setColor(color);
        invalidate();
    }

    public void setSuggestionPoint(int suggestionPoint) {
        mSuggestionPoint = suggestionPoint;
        invalidate();
    }

    public void setAveragePoint(int averagePoint) {
        mAveragePoint = averagePoint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = mThumb.getBound().height() / 4;
        if (mSuggestionPoint >= getMin() && mSuggestionPoint <= getMax()) {
            mMarkPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(xOf(mSuggestionPoint), barY(), radius, mMarkPaint);
        }
        if (mAveragePoint >= getMin() && mAveragePoint <= getMax()) {
            mMarkPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(xOf(mAveragePoint), barY(), radius, mMarkPaint);
        }
        super.onDraw(canvas);
    }
}
