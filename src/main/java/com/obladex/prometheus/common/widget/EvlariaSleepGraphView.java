/*
 * Draws one sleep session as a horizontal strip: the view background takes the awake color, and
 * light and restful periods are painted over it as full-height rectangles. Colors come from
 * styleable attributes with resource defaults, and setModel and the color setters trigger a
 * redraw. Horizontal positions scale the session's sleep time onto the width recorded in
 * onSizeChanged.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.home.uidata.TimelineItemSleepSessionData;

import java.util.List;

import unnamed.StyleableAttrs;

public class EvlariaSleepGraphView extends View {

    public TimelineItemSleepSessionData mDataModel;

    public int mAwakeSleepColor;
    public int mLightSleepColor;
    public int mRestfulSleepColor;

    public Paint mLightSleepPaint;
    public Paint mRestfulSleepPaint;

    public int mLayoutWidth;
    public int mLayoutHeight;

    public RectF mTmpRectF = new RectF();

    public EvlariaSleepGraphView(Context context) {
        this(context, null);
    }

    public EvlariaSleepGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.SleepGraphView);
        // Attribute indices 0, 1 and 2 hold the awake, light and restful colors; each falls back
        // to its color resource when it is unset.
        mAwakeSleepColor = ta.getColor(0, ContextCompat.getColor(context, R.color.graph_sleep_awake));
        mLightSleepColor = ta.getColor(1, ContextCompat.getColor(context, R.color.graph_sleep_light));
        mRestfulSleepColor = ta.getColor(2, ContextCompat.getColor(context, R.color.graph_sleep_restful));
        ta.recycle();

        // Periods in any state other than light or restful are not painted, so this background
        // shows through them.
        setBackgroundColor(mAwakeSleepColor);

        mLightSleepPaint = new Paint();
        mLightSleepPaint.setStyle(Paint.Style.FILL);

        mRestfulSleepPaint = new Paint();
        mRestfulSleepPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing beyond the background is drawn until a model is set.
        if (null == mDataModel) {
            return;
        }
        drawSleepData(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached because drawing needs the size; both values stay 0 until the first size change.
        mLayoutWidth = w;
        mLayoutHeight = h;
    }

    private void drawSleepData(Canvas canvas) {
        // Paint colors are applied on every draw, so the color setters only need to invalidate.
        mLightSleepPaint.setColor(mLightSleepColor);
        mRestfulSleepPaint.setColor(mRestfulSleepColor);

        long duration = mDataModel.getRealSleepTimeInSeconds();
        // Pixels per second; for example, a width of 600 and a duration of 3600 give about 0.167,
        // so a change 1800 s after the first entry lands at x 300. Change times must be in seconds
        // for this scale to fit.
        float scaleFactor = mLayoutWidth * 1.0f / duration;
        // Each entry holds a time at index 0 and a sleep state at index 1; a null or empty list
        // draws nothing.
        List<long[]> model = mDataModel.getSleepStateChanges();
        int size = model != null ? model.size() : 0;
        if (size == 0) {
            return;
        }

        long[] lastSegment = model.get(0);
        float lastX = 0;
        long lastValue = lastSegment[1];
        for (int i = 1; i < size; i++) {
            long[] eachSegment = model.get(i);
            // segment positions are measured from the first segment's start
            float currentX = (eachSegment[0] - lastSegment[0]) * scaleFactor;
            // Each segment runs from the previous change to this one and is drawn in the previous
            // state.
            drawSleepSegment(canvas, lastValue, lastX, currentX);
            lastValue = eachSegment[1];
            lastX = currentX;
        }
        // last
        drawSleepSegment(canvas, lastValue, lastX, mLayoutWidth);
    }

    /**
     * State 2 fills with the light paint and state 3 with the restful paint, both at the full view
     * height; any other value draws nothing.
     */
    private void drawSleepSegment(Canvas canvas, long lastValue, float lastX, float currentX) {
        float lightSleepHeightFactor = mLayoutHeight;
        float restfulSleepHeightFactor = mLayoutHeight;
        if (lastValue == 2L) {
            mTmpRectF.set(lastX, 0, currentX, lightSleepHeightFactor);
            canvas.drawRect(mTmpRectF, mLightSleepPaint);
        } else if (lastValue == 3L) {
            mTmpRectF.set(lastX, 0, currentX, restfulSleepHeightFactor);
            canvas.drawRect(mTmpRectF, mRestfulSleepPaint);
        }
    }

    public void setAwakeSleepColor(int awakeSleepColor) {
        this.mAwakeSleepColor = awakeSleepColor;
        // Setting the background repaints the view, so no separate invalidate is needed.
        setBackgroundColor(mAwakeSleepColor);
    }

    public void setModel(TimelineItemSleepSessionData model) {
        // The model is kept by reference and read again on every draw.
        this.mDataModel = model;
        invalidate();
    }

    public void setLightSleepColor(int mLightSleepColor) {
        this.mLightSleepColor = mLightSleepColor;
        invalidate();
    }

    public void setRestfulSleepColor(int mRestfulSleepColor) {
        this.mRestfulSleepColor = mRestfulSleepColor;
        invalidate();
    }
}
