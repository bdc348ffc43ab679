package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pulse trace: the latest samples drawn left to right, the vertical scale widened to hold
 * every sample received.
 */
public class EcgView extends View {
    private static final int DEFAULT_POINTS_IN_X = 120;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final List<Float> mInputs = new ArrayList<>();
    private int mPointInX = DEFAULT_POINTS_IN_X;
    private float mMax = 1f;
    private float mMin = 0f;

    public EcgView(Context context) {
        this(context, null);
    }

    public EcgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mLinePaint.setColor(Color.RED);
    }

    /** How many samples span the width. */
    public void setPointInX(int pointInX) {
        mPointInX = Math.max(2, pointInX);
        invalidate();
    }

    /** Sets the vertical range back to [min, max]. */
    public void resetScale(float max, float min) {
        mMax = max;
        mMin = min;
        invalidate();
    }

    public void inputAndRescale(float value) {
        mInputs.add(value);
        mMax = Math.max(mMax, value);
        mMin = Math.min(mMin, value);
        invalidate();
    }

    public void inputAndRescale(float[] values) {
        if (values == null) {
            return;
        }
        for (float value : values) {
            inputAndRescale(value);
        }
    }

    /** Every sample received since the last clear. */
    public float[] getInputs() {
        float[] inputs = new float[mInputs.size()];
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = mInputs.get(i);
        }
        return inputs;
    }

    public void clear() {
        mInputs.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = Math.min(mInputs.size(), mPointInX);
        if (count < 2 || mMax <= mMin) {
            return;
        }
        int first = mInputs.size() - count;
        float stepX = getWidth() / (float) (mPointInX - 1);
        float height = getHeight();
        mPath.reset();
        for (int i = 0; i < count; i++) {
            float y = height - (mInputs.get(first + i) - mMin) / (mMax - mMin) * height;
            if (i == 0) {
                mPath.moveTo(0, y);
            } else {
                mPath.lineTo(i * stepX, y);
            }
        }
        canvas.drawPath(mPath, mLinePaint);
    }
}
