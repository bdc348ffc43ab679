/*
 * Draws a line chart on a custom view: a gradient-shaded grid with column labels along the bottom
 * and index labels down the left, then a polyline built from the VaporChartSet list with a fading
 * fill beneath it and, when an average is set, a dashed average line. Callers fill the data
 * through the setters and then call draw(), which schedules onDraw; onDraw runs drawGrid and then
 * drawLineChartWithSet. onSizeChanged fixes the plot box as the view size minus mMargin on each
 * side, and every drawing step maps values into that box through convertToYValue and
 * convertToXValue. mStartX and mStartY act as shared cursors: the grid loops move them, and the
 * later steps reset or read them.
 */
package com.obladex.prometheus.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.FontLoader;
import unnamed.RemoteLogger;
import unnamed.StyleableAttrs;

public class EvlariaVaporChart extends View {

    public EvlariaVaporChart(Context context) {
        super(context);
        init(context, null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EvlariaVaporChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public EvlariaVaporChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EvlariaVaporChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //----------------------------------------------
    // public method
    //----------------------------------------------
    public void draw() {
        // Only schedules a redraw; the chart is painted in onDraw on a later frame. The setters do
        // not invalidate, so new data shows only after this call or another invalidation.
        invalidate();
    }

    public boolean isRendered() {
        return mIsRendered;
    }

    public void setAverageValue(float averageValue) {
        // Uses the same units as the chart's y values; 0 turns the average line off.
        this.mAverageValue = averageValue;
    }

    /**
     * The number of labels sets how many vertical grid lines are drawn and how far apart they are.
     */
    public void setColumns(List<String> columns) {
        this.mColumns = columns;
    }

    public void setChartData(List<Float> chartData) {
        this.mChartData = chartData;
    }

    /**
     * Each y value is cast to Float and each x value to Integer when drawing, so other types throw
     * ClassCastException. The first and last x values bound the horizontal range.
     */
    public void setVaporChartSets(List<VaporChartSet> vaporChartSets) {
        this.mVaporChartSets = vaporChartSets;
    }

    public void setIndex(String[] index) {
        // Labels are drawn from top to bottom at equal steps, one horizontal grid line per entry.
        this.mIndex = index;
    }

    public void setMaxIndex(int maxIndex) {
        // The value that maps to the top of the plot area (mMargin); values above it are drawn
        // above the top edge.
        this.mMaxIndex = maxIndex;
    }

    public void setChartType(ChartType chartType) {
        // Only chooses the y-label offset in drawGrid: ELEVATION uses 28 dp, and any other value,
        // null included, uses 16 dp.
        this.mChartType = chartType;
    }

    public float getAverageValue() {
        return mAverageValue;
    }

    public String TAG = EvlariaVaporChart.class.getSimpleName();

    public enum ChartType {
        ELEVATION, HEARTRATE;
    }

    public static class VaporChartSet {
        /**
         * Declared as Object, but the drawing code needs an Integer x and a Float y.
         */
        public Object mXValue;
        public Object mYValue;

        public VaporChartSet() {
        }

        public VaporChartSet(Object xValue, Object yValue) {
            this.mXValue = xValue;
            this.mYValue = yValue;
        }

        public Object getXValue() {
            return mXValue;
        }

        public Object getYValue() {
            return mYValue;
        }

        public void setXValue(Object xValue) {
            this.mXValue = xValue;
        }

        public void setYValue(Object yValue) {
            this.mYValue = yValue;
        }
    }

    public int mGridColour = Color.WHITE;
    public int mLineColour = Color.WHITE;
    public int mLabelColour = Color.WHITE;
    public int mGradientColour = Color.WHITE;
    public int mAverageColour = Color.WHITE;

    /**
     * Inset in pixels on all four sides. It is also the left and top edge of the plot area.
     */
    public float mMargin = DensityUtil.dpToPx(30);
    public List<Float> mChartData;
    public List<VaporChartSet> mVaporChartSets;
    public List<String> mColumns = new ArrayList<>();
    public String[] mIndex = new String[0];

    /**
     * Worked mapping: with mEndY 470 and mMargin 30, a y value of 100 lands at 470 - 440 * 100 /
     * 200 = 250.
     */
    public float mMaxIndex = 200;

    public Paint mGridPaint;
    public Paint mChartPaint;
    public Paint mLabelPaint;
    public Paint mGradientPaint;
    public Paint mAverageLinePaint;

    public Path mGradientPath;
    public Path mAverageLinePath;

    public float mWidth;
    public float mHeight;

    public float mStartX;
    public float mEndX;
    public float mStartY;
    public float mEndY;

    public float mAverageValue;

    public boolean mIsRendered;
    public ChartType mChartType;

    /**
     * In dp, and drawGrid overwrites it on every draw from mChartType, so setting it directly has
     * no lasting effect.
     */
    public int mMarginLabel = 20;

    private void init(Context context, AttributeSet attrs) {

        // Attributes are read only when the view is inflated with an attribute set; the
        // one-argument constructor keeps the white defaults.
        if (attrs != null) {
            // The getColor indexes are positions in StyleableAttrs.EvlariaVaporChart. Index 3 is
            // not read here.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.EvlariaVaporChart);

            mLineColour = a.getColor(5, Color.WHITE);
            mGridColour = a.getColor(0, Color.WHITE);
            mLabelColour = a.getColor(4, Color.WHITE);
            mGradientColour = a.getColor(2, Color.WHITE);
            mAverageColour = a.getColor(1, Color.WHITE);
            a.recycle();
        }

        mGridPaint = new Paint();
        mGridPaint.setStyle(Paint.Style.FILL);
        mGridPaint.setAntiAlias(true);

        mChartPaint = new Paint();
        mChartPaint.setStyle(Paint.Style.FILL);
        mChartPaint.setAntiAlias(true);
        mChartPaint.setStrokeWidth(4f);

        mLabelPaint = new Paint();
        mLabelPaint.setStyle(Paint.Style.FILL);
        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setTextSize(DensityUtil.dpToPx(8));

        mLabelPaint.setTypeface(FontLoader.getTypeface(context, 1));

        mGradientPaint = new Paint();
        // Both paints take their colour only once, here. Later changes to mAverageColour never
        // reach the dashed line. The fill shader, however, is rebuilt from mGradientColour on
        // every draw.
        mGradientPaint.setColor(mGradientColour);
        mGradientPath = new Path();

        mAverageLinePaint = new Paint();
        mAverageLinePaint.setColor(mAverageColour);
        mAverageLinePaint.setStyle(Paint.Style.STROKE);
        mAverageLinePaint.setStrokeWidth(4f);
        DashPathEffect dashPath = new DashPathEffect(new float[]{5, 2, 2}, 0);
        mAverageLinePaint.setPathEffect(dashPath);

        mAverageLinePath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The grid is drawn first so that the line, its fill and the average line paint over it.
        drawGrid(canvas);
        drawLineChartWithSet(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;

        // Until this runs, mEndX and mEndY are 0, so any drawing before the first layout maps
        // everything to the top-left.
        redefineValues();
    }

    private void redefineValues() {
        mStartX = mMargin;
        mStartY = mMargin;

        // Example: a width of 400 and margin of 30 give a plot from x 30 to 370.
        mEndX = mWidth - mMargin;
        mEndY = mHeight - mMargin;
    }

    private void drawAverageLine(Canvas canvas) {
        // An exact comparison with 0; any non-zero average, negative included, draws the line.
        if (mAverageValue != 0) {
            // drawGrid leaves mStartX advanced to the right edge, so it is reset here to start the
            // line at the left of the plot.
            mStartX = mMargin;
            mStartY = mMargin;

            mAverageLinePath.reset();
            mAverageLinePath.moveTo(mStartX, convertToYValue(mAverageValue));
            mAverageLinePath.lineTo(mEndX, convertToYValue(mAverageValue));

            canvas.drawPath(mAverageLinePath, mAverageLinePaint);
        }
    }

    private int findMax(float max, float avg) {
        // Returns the larger value truncated to int; when the values are equal, avg is returned.
        return (max > avg) ? (int) max : (int) avg;
    }

    private void drawGrid(Canvas canvas) {
        // mColumns and mIndex start as an empty list and an empty array, so this branch is skipped
        // only after a setter passes null.
        if (mColumns != null && mIndex != null) {
            if (mChartType == ChartType.ELEVATION) {
                mMarginLabel = 28;
            } else {
                mMarginLabel = 16;
            }

            int startGradient = mGridColour;
            // The same grid colour at alpha 10 of 255. Each vertical line therefore fades from
            // nearly transparent at the top to full colour at the bottom.
            int endGradient = Color.argb(10, Color.red(startGradient), Color.green(startGradient), Color.blue(startGradient));

            // The plot width. Example: a width of 400 with margin 30 gives 340, and 4 columns are
            // then spaced 85 px apart.
            float thickness = mEndX - mMargin;

            mLabelPaint.setColor(mLabelColour);

            //Draw x axis
            mStartX = mMargin;
            mStartY = mMargin;

            for (int i = 0; i < mColumns.size(); i++) {

                float itemWidth = thickness / mColumns.size();
                mGridPaint.setShader(new LinearGradient(mStartX, mStartY, mStartX, mEndY, endGradient,
                        startGradient, Shader.TileMode.MIRROR));
                // Each line sits at the left edge of its column slot. Its label is shifted 2 dp
                // left and drawn 10 dp below the plot bottom.
                canvas.drawLine(mStartX, mMargin, mStartX, mEndY, mGridPaint);
                canvas.drawText(mColumns.get(i), mStartX - DensityUtil.dpToPx(2), mEndY + DensityUtil.dpToPx(10), mLabelPaint);
                // After the last pass, mStartX has advanced by the full plot width to mEndX.
                mStartX += itemWidth;
            }

            //Draw cover
            mGridPaint.setShader(new LinearGradient(mStartX, mMargin, mStartX, mEndY, endGradient,
                    startGradient, Shader.TileMode.MIRROR));
            // mStartX is now at mEndX, so this closes the grid on the right-hand side.
            canvas.drawLine(mStartX, mMargin, mEndX, mEndY, mGridPaint);

            // Draw y axis
            mStartX = mMargin;
            mStartY = mMargin;
            // The width stays on mGridPaint afterwards, so vertical lines on later frames are also
            // 1 px wide.
            mGridPaint.setStrokeWidth(1);

            for (int i = 0; i < mIndex.length; i++) {
                // Both gradient stops are the full grid colour, so horizontal lines are solid,
                // unlike the faded vertical ones.
                mGridPaint.setShader(new LinearGradient(mMargin, mStartY, mEndX, mStartY, startGradient,
                        startGradient, Shader.TileMode.MIRROR));
                canvas.drawLine(mMargin, mStartY, mEndX, mStartY, mGridPaint);
                // The label sits mMarginLabel dp left of the plot and 3 dp below its line.
                canvas.drawText(String.valueOf(mIndex[i]), mMargin - DensityUtil.dpToPx(mMarginLabel), mStartY + DensityUtil.dpToPx(3), mLabelPaint);
                // Step is the plot height divided by the label count. Example: mEndY 470, margin
                // 30 and 4 labels give rows at 30, 140, 250 and 360, and the cursor ends at 470.
                mStartY += (mEndY - mMargin) / mIndex.length;
            }

            //Draw cover
            mGridPaint.setShader(new LinearGradient(mMargin, mStartY, mEndX, mStartY,
                    startGradient, startGradient, Shader.TileMode.MIRROR));
            // The cursor is now at mEndY, so this draws the bottom edge of the grid.
            canvas.drawLine(mMargin, mStartY, mEndX, mEndY, mGridPaint);
        } else {
            // Reached only when a setter has passed null for the columns or the index.
            RemoteLogger.logInfo(TAG, "mColums : " + mColumns +
                    " - mIndex : " + mIndex);
        }
    }

    private void drawLineChartWithSet(Canvas canvas) {

        // With no points, nothing is drawn, not even the average line.
        if (mVaporChartSets == null || (mVaporChartSets != null && mVaporChartSets.size() <= 0))
            return;

        mChartPaint.setColor(mLineColour);
        float posX = mMargin;
        float posY;

        mGradientPath.reset();
        // The fill path starts on the plot baseline, rises to the first point, follows every
        // point, drops back to the baseline and closes, which encloses the area under the line.
        mGradientPath.moveTo(posX, mEndY);
        mGradientPath.lineTo(posX, convertToYValue((Float) mVaporChartSets.get(0).getYValue()));

        int startColor = mGradientColour;
        // The fill fades from the gradient colour at the top to the same colour with alpha 0 at
        // the baseline.
        int endColor = Color.argb(0, Color.red(startColor), Color.green(startColor), Color.blue(startColor));

        float fromY;
        float toX;

        // Each pass draws the segment from point i to point i+1, with posX carrying the previous
        // x. With a single point the loop does not run and the path is only a vertical edge.
        for (int i = 0; i < mVaporChartSets.size() - 1; i++) {
            fromY = convertToYValue((Float) mVaporChartSets.get(i).getYValue());
            toX = convertToXValue((Integer) mVaporChartSets.get(i + 1).getXValue());

            posY = convertToYValue((Float) mVaporChartSets.get(i + 1).getYValue());
            mGradientPath.lineTo(toX, posY);
            canvas.drawLine(posX, fromY, toX, posY, mChartPaint);

            posX = toX;
        }
        mGradientPath.lineTo(posX, mEndY);
        mGradientPath.close();

        // drawGrid reset mStartX to mMargin, so the gradient runs vertically from the plot top to
        // the baseline.
        mGradientPaint.setShader(new LinearGradient(0, mStartX, 0, mEndY, startColor, endColor, Shader.TileMode.MIRROR));
        canvas.drawPath(mGradientPath, mGradientPaint);

        // Drawn last so the dashed line stays visible over the fill.
        drawAverageLine(canvas);
    }

    private void drawLineChart(Canvas canvas) {
        if (mChartData == null || (mChartData != null && mChartData.size() <= 0))
            return;

        mChartPaint.setColor(mLineColour);
        float posX = mMargin;
        float posY;

        // Points are spaced evenly: n values give n-1 gaps across the plot width. Example: a width
        // of 340 with 5 values gives 85 px.
        float columnSize = (mEndX - mMargin) / (mChartData.size() - 1);

        mGradientPath.moveTo(posX, mEndY);
        mGradientPath.lineTo(posX, convertToYValue(mChartData.get(0)));

        int startColor = mGradientColour;
        int endColor = Color.argb(0, Color.red(startColor), Color.green(startColor), Color.blue(startColor));

        float fromY;
        float toX;

        for (int i = 0; i < mChartData.size() - 1; i++) {
            fromY = convertToYValue(mChartData.get(i));
            toX = posX + columnSize;

            posY = convertToYValue(mChartData.get(i + 1));
            mGradientPath.lineTo(toX, posY);
            canvas.drawLine(posX, fromY, toX, posY, mChartPaint);

            posX = toX;
        }
        mGradientPath.lineTo(posX, mEndY);
        mGradientPath.close();

        mGradientPaint.setShader(new LinearGradient(0, mStartX, 0, mEndY, startColor, endColor, Shader.TileMode.MIRROR));
        canvas.drawPath(mGradientPath, mGradientPaint);

        drawAverageLine(canvas);
    }

    private float convertToYValue(float value) {
        // 0 maps to the baseline mEndY and mMaxIndex maps to the top mMargin. Negative values fall
        // below the baseline.
        return mEndY - ((mEndY - mMargin) * value / mMaxIndex);
    }

    private float convertToXValue(int value) {
        // Maps x linearly from [first x, last x] onto [mStartX, mEndX]. Example: first 0, last
        // 100, value 50, mStartX 30 and mEndX 370 give 50 * 340 / 100 + 30 = 200. Equal first and
        // last x values give a zero divisor.
        float xValue = (value - ((Integer)mVaporChartSets.get(0).getXValue())) * (mEndX - mStartX);
        int lastValue = (Integer) mVaporChartSets.get(mVaporChartSets.size() - 1).getXValue();
        int startValue = (Integer)mVaporChartSets.get(0).getXValue();
        xValue = xValue / (lastValue - startValue);
        xValue = xValue + mStartX;
        return xValue;
    }
}
