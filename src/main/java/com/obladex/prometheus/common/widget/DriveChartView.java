/*
 * Hosts a LineChartView from an inflated layout and draws one line series with a dashed goal line
 * across it. The constructors build the grid and goal-line paints, then load the seven gradient
 * colors and the empty-data label. setGraphData stores the caller's labels, values, color
 * resources and scale in public fields and then rebuilds the chart. Each rebuild resets the chart,
 * adds the series only when values are non-null, applies the grid, label and goal-line settings,
 * and shows the result. reset dismisses the chart and detaches a tooltip if one is attached.
 */
package com.obladex.prometheus.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.chart.view.LineChartView;
import com.obladex.prometheus.R;

import unnamed.Axis;
import unnamed.DensityUtil;
import unnamed.LineChartSet;
import unnamed.LabelStyle;
import unnamed.Logger;

public class DriveChartView extends RelativeLayout {

    public static final String TAG = DriveChartView.class.getSimpleName();

    public Paint mChartGridLinePaint;
    public Paint mThresholdLinePaint;
    public TextView mLineTooltip;

    public LineChartView lineChartView;
    public String[] mLineLabels;
    public int mLabelColorResId;
    public int mLabelInterval;
    public float[] mLineValues;
    public int mLineColorResId;
    /**
     * Exactly seven slots, filled in index order by setupVariables; setupLineSet hands the whole
     * array to the series as its colors.
     */
    public int[] mGradientColors = new int[7];
    /**
     * Passed to setAxisBorderValues as both the upper bound and the third argument, with 0 as the
     * lower bound.
     */
    public float mGraphMaxValue;
    public float mGraphThresholdValue;
    public String mEmptyText;

    public LayoutInflater mLayoutInflater;

    public DriveChartView(Context context) {
        super(context);
        init(context, null);
    }

    public DriveChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        mLayoutInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's children become children of this view; the
        // findViewById below depends on that.
        mLayoutInflater.inflate(R.layout.misfitx_line_chart_view, this, true);
        this.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Throws ClassCastException if the layout's view with this id is not a LineChartView.
        lineChartView = (LineChartView) findViewById(R.id.misfitx_linechart);
        // The paints must exist before setGraphData, which recolors both of them.
        setupGridPaint();
        setupThresholdPaint();
        setupVariables();
    }

    private void setupGridPaint() {
        mChartGridLinePaint = new Paint();
        // setGraphData replaces it with the caller's color.
        mChartGridLinePaint.setColor(Color.WHITE);
        mChartGridLinePaint.setStrokeWidth(DensityUtil.dpToPx(0.75f));
        mChartGridLinePaint.setStyle(Paint.Style.FILL);
        mChartGridLinePaint.setAntiAlias(true);
    }

    private void setupThresholdPaint() {
        mThresholdLinePaint = new Paint();
        mThresholdLinePaint.setColor(Color.WHITE);
        // Dash pattern of 5 px drawn and 5 px skipped, starting at phase 0.
        mThresholdLinePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        mThresholdLinePaint.setStyle(Paint.Style.STROKE);
        mThresholdLinePaint.setAntiAlias(true);
        mThresholdLinePaint.setStrokeWidth(DensityUtil.dpToPx(0.75f));
    }

    /**
     * Runs from init and again on every setGraphData, so the colors and label are re-read from the
     * current resources each time.
     */
    private void setupVariables() {
        mGradientColors[0] = this.getResources().getColor(R.color.gradient_color_blue1);
        mGradientColors[1] = this.getResources().getColor(R.color.gradient_color_blue2);
        mGradientColors[2] = this.getResources().getColor(R.color.gradient_color_blue3);
        mGradientColors[3] = this.getResources().getColor(R.color.gradient_color_blue4);
        mGradientColors[4] = this.getResources().getColor(R.color.gradient_color_blue5);
        mGradientColors[5] = this.getResources().getColor(R.color.gradient_color_blue6);
        mGradientColors[6] = this.getResources().getColor(R.color.gradient_color_blue7);
        mEmptyText = this.getResources().getString(R.string.empty_g_force_data_text);
    }

    /**
     * The color arguments are resource ids, not color ints. gridThresholdColorRes tints the grid
     * and the goal line alike, and it is resolved here. The label and line ids are resolved only
     * later, in updateLineChart and setupLineSet.
     */
    public void setGraphData(String[] linelabels, int labelcolorRes, int labelInterval, float[] lineValues, int lineColorResColor,
                             float graphThreshold, int gridThresholdColorRes, float maxGrapValue) {
        Logger.logInfo(TAG, "set graph data for drive");

        mLineLabels = linelabels;
        mLabelColorResId = labelcolorRes;
        mLineColorResId = lineColorResColor;
        mLineValues = lineValues;
        mGraphThresholdValue = graphThreshold;
        mChartGridLinePaint.setColor(getResources().getColor(gridThresholdColorRes));
        mThresholdLinePaint.setColor(getResources().getColor(gridThresholdColorRes));
        mGraphMaxValue = maxGrapValue;
        mLabelInterval = labelInterval;

        setupVariables();
        updateLineChart();
    }

    /**
     * The point color comes from the line color resource, while the line itself uses the gradient
     * array; the empty-data text becomes the series label.
     */
    private void setupLineSet() {
        int color = getResources().getColor(mLineColorResId);

        LineChartSet lineSet = new LineChartSet();
        lineSet.addEntries(mLineLabels, mLineValues, mLabelInterval);
        lineSet.setHighlightEnabled(false);
        lineSet.setDrawValues(true);
        lineSet.setPointColor(color);
        lineSet.setLineThickness(DensityUtil.dpToPx(1f));
        lineSet.setFilled(false);
        lineSet.setColors(mGradientColors);
        lineSet.setLabel(mEmptyText);

        lineChartView.addData(lineSet);
    }

    private void updateLineChart() {
        Logger.logInfo(TAG, "updateLineChart");
        // Runs before setupLineSet, whose addData would otherwise add to whatever an earlier call
        // left in the chart.
        lineChartView.reset();

        // With null values the chart is still configured and shown, but it draws only the grid and
        // the goal line.
        if (mLineValues != null) {
            setupLineSet();
        }

        // The label color resource is resolved at this point. The goal line sits at
        // mGraphThresholdValue, drawn with the dashed paint and empty label strings.
        lineChartView.setBorderSpacing(DensityUtil.dpToPx(5f))
                .setHorizontalGridPaint(mChartGridLinePaint)
                .setVerticalGridPaint(mChartGridLinePaint)
                .setXAxis(false)
                .setYAxis(false)
                .setXLabels(Axis.Position.OUTSIDE)
                .setVerticalGridDrawn(false)
                .setLabelsColor(getResources().getColor(mLabelColorResId))
                .setYLabels(LabelStyle.Type.NONE)
                .setAxisBorderValues(0, mGraphMaxValue, mGraphMaxValue)
                .setGoalLine(mGraphThresholdValue, "", mThresholdLinePaint, null, null, "");

        lineChartView.show();
    }

    public void reset() {
        lineChartView.dismiss();
        // Removes the tooltip only while it has a parent, then nulls the field so a second reset
        // skips it.
        if (mLineTooltip != null && mLineTooltip.getParent() != null) {
            lineChartView.removeView(mLineTooltip);
            mLineTooltip = null;
        }
    }
}
