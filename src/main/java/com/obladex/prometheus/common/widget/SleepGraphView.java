/*
 * Draws a horizontal sleep timeline in which the view's width spans the session's real sleep
 * minutes. Each stretch between two stage changes is filled with the light- or deep-sleep colour
 * over the background. Colours come from styleable attributes with resource defaults, and the size
 * is cached in onSizeChanged. setModel stores the model and triggers a redraw, and nothing is
 * drawn until a model is set.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.TimelimeItemSleepSessionData;

import java.util.List;

public class SleepGraphView extends View {
    /**
     * These hold colour resource ids, resolved to colour values with getColor before use.
     */
    private static final int DEFAULT_BACKGROUND_SLEEP_COLOR = R.color.sleep_background_color ;
    private static final int DEFAULT_DEEP_SLEEP_COLOR = R.color.deep_sleep_background_color ;
    private static final int DEFAULT_LIGHT_SLEEP_COLOR = R.color.light_sleep_background_color ;
    private Paint lightSleepPaint;
    private Paint deepSleepPaint;
    private int layoutWidth;
    private int layoutHeight;
    private TimelimeItemSleepSessionData dataModel;

    public SleepGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.SleepGraphView);
        // Index 0 is the background, 1 light sleep and 2 deep sleep; each falls back to its
        // resource colour when the attribute is absent.
        int backgroundSleepColorId = a.getColor(0,
                context.getResources().getColor(DEFAULT_BACKGROUND_SLEEP_COLOR));
        int lightSleepColorId = a.getColor(1,
                context.getResources().getColor(DEFAULT_LIGHT_SLEEP_COLOR));
        int deepSleepColorId = a.getColor(2,
                context.getResources().getColor(DEFAULT_DEEP_SLEEP_COLOR));
        a.recycle();

        setBackgroundColor(backgroundSleepColorId);
        setupPaints(lightSleepColorId, deepSleepColorId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached here because drawing maps minutes onto these dimensions.
        layoutWidth = w;
        layoutHeight = h;
    }

    private void setupPaints(int lightSleepColorId, int deepSleepColorId) {
        lightSleepPaint = new Paint();
        lightSleepPaint.setStyle(Paint.Style.FILL);
        lightSleepPaint.setColor(lightSleepColorId);
        deepSleepPaint = new Paint();
        deepSleepPaint.setStyle(Paint.Style.FILL);
        deepSleepPaint.setColor(deepSleepColorId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (dataModel != null)
            drawSleepData(canvas);
    }

    private void drawSleepData(Canvas canvas) {
        long totalMins = dataModel.getRealSleepTimeInMinutes();
        // Pixels per minute: for example, a 300 px wide view over 60 minutes gives 5 px per
        // minute.
        float minuteWidth = 1.f * layoutWidth / totalMins;
        List<long[]> stageChanges = dataModel.getSleepStateChanges();
        int stageCount = 0;
        if (stageChanges != null)
            stageCount = stageChanges.size();

        // Each entry is {minute offset, sleep stage}
        if (stageCount >= 2) {
            long[] stageChange = stageChanges.get(0);
            float previousPointX = stageChange[0] * minuteWidth;
            long sleepStage = stageChange[1];
            for (int i = 1; i < stageCount; i++) {
                stageChange = stageChanges.get(i);
                long newStage = stageChange[1];
                long newStageOffset = stageChange[0];
                float offsetPoint = newStageOffset * minuteWidth;
                drawSleepSegment(canvas, sleepStage, previousPointX, offsetPoint);

                sleepStage = newStage;
                previousPointX = offsetPoint;
            }
            drawSleepSegment(canvas, sleepStage, previousPointX, layoutWidth);
        }
    }

    /**
     * Only stages 2 and 3 are painted, filling the full height; any other stage leaves the
     * background showing.
     */
    private void drawSleepSegment(Canvas canvas, long sleepStage, float previousPointX, float offsetPoint) {
        float top = 0, bottom = 0;
        top = layoutHeight;
        bottom = layoutHeight;
        // Stage 2 is light sleep, stage 3 is deep sleep
        if (sleepStage == 2L) {
            top = 0;
            bottom = layoutHeight;
            RectF sleepRect = new RectF(previousPointX, top, offsetPoint, bottom);
            canvas.drawRect(sleepRect, lightSleepPaint);
        } else if (sleepStage == 3L) {
            top = 0;
            bottom = layoutHeight;
            RectF sleepRect = new RectF(previousPointX, top, offsetPoint, bottom);
            canvas.drawRect(sleepRect, deepSleepPaint);
        }
    }

    /**
     * invalidate schedules onDraw, which uses the size cached from the last onSizeChanged.
     */
    public void setModel(TimelimeItemSleepSessionData model) {
        dataModel = model;
        invalidate();
    }
}
