package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin horizontal bar filled from the left to the progress, in percent.
 */
public class LineProgressBar extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public LineProgressBar(Context context) {
        this(context, null);
    }

    public LineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.LTGRAY);
        mLinePaint.setColor(Color.DKGRAY);
    }

    public void setLineColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    /** 0 to 100. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mTrackPaint);
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mLinePaint);
    }
}
