/*
 * Draws three daily series (activity, sleep, weight) on one LineChartView with a dashed goal line,
 * or only the weight series when weight-only mode is on. setGraphData is the entry point: it
 * stores the labels, goals and raw values, rescales sleep and weight onto the activity goal's
 * scale, picks a y-axis maximum, and then updateLineChart rebuilds the chart from those shared
 * fields. The selected series index drives the colors, unit text, goal label, empty text and which
 * line is emphasized. Tapping a point of the emphasized series shows an animated tooltip with the
 * raw, unscaled value, and the next tap dismisses it. The color setters recompute derived colors
 * and redraw only when the affected series is the selected one.
 */
package com.obladex.prometheus.common.widget;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.db.chart.view.LineChartView;
import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MathUtils;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

import unnamed.AnalyticsTracker;
import unnamed.Axis;
import unnamed.DateUtil;
import unnamed.DensityUtil;
import unnamed.EntryClickListener;
import unnamed.FontLoader;
import unnamed.LabelStyle;
import unnamed.LineChartSet;
import unnamed.Logger;
import unnamed.StyleableAttrs;
import unnamed.TimeUtils;
import unnamed.UnitMode;

@SuppressLint("InflateParams")
public class EvlariaLineChartView extends RelativeLayout {
    public static final String TAG = "EvlariaXLineChartView";
    /**
     * The enter interpolator fades the tooltip in and the exit interpolator drives its
     * shrink-and-fade on dismissal.
     */
    public final TimeInterpolator enterInterpolator = new DecelerateInterpolator(1.5f);
    public final TimeInterpolator exitInterpolator = new AccelerateInterpolator();

    /**
     * The chart child is inflated from the layout in init, and every draw, reset and tooltip goes
     * through it.
     */
    public LineChartView lineChartView;
    /**
     * These paints are built once in init and recolored by updateColors on each redraw; the grid
     * paint serves both the horizontal and the vertical grid.
     */
    public Paint mLineGridPaint;
    public Paint mGoalLinePaint;
    public Paint mGoalPicPaint;
    public Paint mGoalPointPaint;

    /**
     * These are the base series colors; calculateColors derives the gradient and unselected
     * variants from them, so any change to one needs calculateColors again.
     */
    public int mActivityColor;
    public int mSleepColor;
    public int mWeightColor;

    public int mLabelActivityColor;
    public int mLabelSleepColor;
    public int mLabelWeightColor;

    public int mGridLineActivityColor;
    public int mGridLineSleepColor;
    public int mGridLineWeightColor;

    public int mGoalActivityColor;
    public int mGoalSleepColor;
    public int mGoalWeightColor;

    /**
     * Colors of the selected series, copied by updateColors from the per-series fields; they only
     * hold current values after that copy.
     */
    public int mLabelColor;
    public int mGoalColor;
    public int mGridLineColor;

    /**
     * Goals are indexed as activity, sleep, weight: adjustValues divides by entries 1 and 2, and
     * buildGraphFactors reads entries 0 and 2.
     */
    public double[] goals;

    //Might change with selected tab
    public float graphMaxValue;
    /**
     * The goal line level is truncated to int from goals[0], or from goals[2] in weight-only mode.
     */
    public int goalValue;
    /**
     * Text drawn beside the goal line; it keeps its previous value when the selected index is
     * outside 0 to 2.
     */
    public String goalDisplayed;

    public List<float[]> initLineValues; //before adjust
    /**
     * These are the values actually plotted. After adjustValues, sleep and weight sit on the
     * activity scale, so tooltips read initLineValues instead.
     */
    public List<float[]> lineValues;

    // Line Chart
    public String[] lineLabels;
    /**
     * 0 is activity, 1 sleep, 2 weight. This must match the order in which drawLines adds sets,
     * because the entry listener compares the tapped set index to it.
     */
    public int selectedLineIndex = 0;
    public int weightUnit;

    /**
     * Must be set before setGraphData, since adjustValues, buildGraphGoalValue and
     * buildGraphFactors all branch on it.
     */
    public boolean mOnlyDrawWeightLine = false;

    public String emptyText;

    /**
     * Passed to the weight-only set's setDataIndex; it stays -1 until setHighLightPoint is called.
     */
    public int mHighLightPoint = -1;
    /**
     * Passed with the labels to addEntries on every data set.
     */
    public int mLabelInterval = 0;

    // can be updated dynamically
    public int mActivityUnselectedColor;
    public int mSleepUnselectedColor;
    public int mWeightUnselectedColor;

    // can be updated dynamically
    public int[] mActivityGradientColors = new int[2];
    public int[] mSleepGradientColors = new int[2];
    public int[] mWeightGradientColors = new int[2];

    /**
     * Null whenever no tooltip is shown; both listeners and reset decide what to do from this
     * field.
     */
    public TextView mLineTooltip;

    /**
     * Opens a tooltip only when none is shown and the tapped set is the emphasized one. In
     * weight-only mode there is one set, so any set passes. If a tooltip is shown, any entry tap
     * closes it. A tap on a faded line with no tooltip does nothing.
     */
    public final EntryClickListener lineEntryListener = new EntryClickListener() {
        @Override
        public void onClick(int currentSetIndex, int currentEntryId, Rect rect) {
            if (mLineTooltip == null &&
                    (currentSetIndex == selectedLineIndex || mOnlyDrawWeightLine)) {
                showLineTooltip(currentEntryId, rect);

            } else if (mLineTooltip != null) {
                dismissLineTooltip();
            }
        }
    };

    /**
     * A tap on the chart away from any entry closes an open tooltip.
     */
    public final OnClickListener lineClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mLineTooltip != null) {
                dismissLineTooltip();
            }

        }
    };

    public EvlariaLineChartView(Context context) {
        super(context);
        // With null attributes every color below falls back to its resource default.
        init(context, null);
    }

    public EvlariaLineChartView(Context context,AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The styled attribute indexes follow the positions in StyleableAttrs.EvlariaLineChartView.
     * Each color falls back to a resource default when it is not set.
     */
    private void init(Context context, AttributeSet attrs) {
        // Inflating with attachToRoot true adds the layout as a child of this view, so
        // findViewById below can find the chart.
        getLayoutInflater().inflate(R.layout.misfitx_line_chart_view, this, true);
        // Sets match-parent params, which also gives setLayoutHeight non-null params to edit.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        lineChartView = (LineChartView) findViewById(R.id.misfitx_linechart);
        // Listeners are registered before any data exists; the tooltip logic reads
        // selectedLineIndex at tap time, not now.
        lineChartView.setOnEntryClickListener(lineEntryListener);
        lineChartView.setOnClickListener(lineClickListener);

        TypedArray arr = context.obtainStyledAttributes(attrs, StyleableAttrs.EvlariaLineChartView);
        mActivityColor = arr.getColor(0,
                ContextCompat.getColor(getContext(), R.color.color_graph_activity));

        mSleepColor = arr.getColor(10,
                ContextCompat.getColor(getContext(), R.color.color_graph_line_sleep));

        mWeightColor = arr.getColor(11,
                ContextCompat.getColor(getContext(), R.color.color_graph_line_weight));

        mLabelActivityColor = arr.getColor(7,
                ContextCompat.getColor(getContext(), R.color.color_graph_label_activity));

        mLabelSleepColor = arr.getColor(8,
                ContextCompat.getColor(getContext(), R.color.color_graph_label_sleep));

        mLabelWeightColor = arr.getColor(9,
                ContextCompat.getColor(getContext(), R.color.color_graph_label_weight));

        mGoalActivityColor = arr.getColor(1,
                ContextCompat.getColor(getContext(), R.color.color_graph_goal_activity));

        mGoalSleepColor = arr.getColor(2,
                ContextCompat.getColor(getContext(), R.color.color_graph_goal_sleep));

        mGoalWeightColor = arr.getColor(3,
                ContextCompat.getColor(getContext(), R.color.color_graph_goal_weight));

        mGridLineActivityColor = arr.getColor(4,
                ContextCompat.getColor(getContext(), R.color.color_graph_grid_line_activity));

        mGridLineSleepColor = arr.getColor(5,
                ContextCompat.getColor(getContext(), R.color.color_graph_grid_line_sleep));

        mGridLineWeightColor = arr.getColor(6,
                ContextCompat.getColor(getContext(), R.color.color_graph_grid_line_weight));

        // The recycle call must come after every getColor call, because the array cannot be read
        // once recycled.
        arr.recycle();

        // Gradients and unselected colors are derived from the base colors read above, so this
        // call must follow those reads.
        calculateColors();

        setupGridPaint();
        setupGoalLevelLinePaint();
        setupGoalTextPaint();
        setupGoalIconPaint();
        // selectedLineIndex is still 0 here, so the activity empty text is used until setGraphData
        // runs.
        setUpEmptyText();
    }

    /**
     * Edits the existing params in place; this relies on params being present, which init ensures.
     */
    public void setLayoutHeight(int layoutHeight) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = layoutHeight;
        setLayoutParams(lp);
    }

    /**
     * Clears the chart and removes the tooltip at once, with no animation. A tooltip that has no
     * parent stays in the field.
     */
    public void reset() {
        lineChartView.dismiss();
        if (mLineTooltip != null && mLineTooltip.getParent() != null) {
            lineChartView.removeView(mLineTooltip);
            mLineTooltip = null;
        }
    }

    private LayoutInflater getLayoutInflater() {
        return (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * True only after setGraphData has stored at least one series; the color setters use it to
     * skip redraws when there is no data.
     */
    private boolean isLineValuesInitialized() {
        return lineValues != null && lineValues.size() != 0;
    }

    public void setDrawWeightLineOnly(boolean drawWeightLineOnly) {
        mOnlyDrawWeightLine = drawWeightLineOnly;
    }

    public void setHighLightPoint(int highLightPoint) {
        mHighLightPoint = highLightPoint;
    }

    /**
     * Only alpha changes and RGB is kept. For example, base 0xFF3366CC gives a gradient top of
     * 0x663366CC, a bottom of 0x003366CC and an unselected color of 0x223366CC.
     */
    private void calculateColors() {
        mActivityGradientColors[0] = Color.argb(0x66, Color.red(mActivityColor),
                Color.green(mActivityColor), Color.blue(mActivityColor));
        mActivityGradientColors[1] = Color.argb(0x0, Color.red(mActivityColor),
                Color.green(mActivityColor), Color.blue(mActivityColor));

        mSleepGradientColors[0] = Color.argb(0x66, Color.red(mSleepColor),
                Color.green(mSleepColor), Color.blue(mSleepColor));
        mSleepGradientColors[1] = Color.argb(0x0, Color.red(mSleepColor),
                Color.green(mSleepColor), Color.blue(mSleepColor));

        mWeightGradientColors[0] = Color.argb(0x66, Color.red(mWeightColor),
                Color.green(mWeightColor), Color.blue(mWeightColor));
        mWeightGradientColors[1] = Color.argb(0x0, Color.red(mWeightColor),
                Color.green(mWeightColor), Color.blue(mWeightColor));

        mActivityUnselectedColor = Color.argb(0x22, Color.red(mActivityColor),
                Color.green(mActivityColor), Color.blue(mActivityColor));
        mSleepUnselectedColor = Color.argb(0x22, Color.red(mSleepColor),
                Color.green(mSleepColor), Color.blue(mSleepColor));
        mWeightUnselectedColor = Color.argb(0x22, Color.red(mWeightColor),
                Color.green(mWeightColor), Color.blue(mWeightColor));
    }

    public void resetLineChartView() {
        lineChartView.reset();
    }

    /**
     * Forwards coordinates to the chart so outside code can simulate a tap, which then reaches the
     * same entry listener.
     */
    public void externalClickLineChartView(int x, int y) {
        lineChartView.clickAt(x, y);
    }

    /**
     * Order matters: goalValue is set before setGoalDisplayValue because case 0 reads it,
     * adjustValues runs before buildGraphFactors so the maximum is taken over adjusted values, and
     * selectedLineIndex is set before setUpEmptyText and updateLineChart.
     */
    public void setGraphData(String[] lineLabels, int labelInterval, List<float[]> lineValues,
                             double[] goals, int currentTabIndex, int weightUnit) {
        Logger.logInfo(TAG, "set graph data, selected index " + currentTabIndex);
        this.selectedLineIndex = currentTabIndex;
        this.lineLabels = lineLabels;
        this.weightUnit = weightUnit;

        this.goalValue = buildGraphGoalValue(goals);
        this.goals = goals;
        setGoalDisplayValue(this.goals);

        // The caller's list is kept as the raw values. adjustValues builds new sleep and weight
        // arrays but shares the activity array.
        this.initLineValues = lineValues;
        this.lineValues = adjustValues(this.initLineValues, this.goals);

        mLabelInterval = labelInterval;

        buildGraphFactors();

        setUpEmptyText();
        updateLineChart();
    }

    /**
     * Requires at least three series, and a weight array at least as long as the sleep array,
     * because the loop indexes both by the sleep length. Weight-only mode returns the input list
     * unchanged.
     */
    private List<float[]> adjustValues(List<float[]> lineValues, double[] goals) {
        if (mOnlyDrawWeightLine) {
            return lineValues;
        }

        List<float[]>	newLineValues = new ArrayList<float[]>(lineValues.size());
        // Activity is already in its own units, so its array is reused rather than copied.
        newLineValues.add(lineValues.get(0));

        float[] sleepValues = new float[lineValues.get(1).length];
        float[] weightValues = new float[lineValues.get(2).length];

        // Example: goals of 10000 and 480 give a factor of about 20.83, so a sleep value of 480
        // plots at 10000, level with the activity goal. The names are used as written:
        // activityFactor scales sleep.
        double activityFactor = goals[0] / goals[1];
        double weightFactor = goals[0] / goals[2];

        for (int i = 0; i < lineValues.get(1).length; i++) {
            // -1 marks a missing entry. It is copied through unscaled so it does not become a
            // large negative point.
            if (lineValues.get(1)[i] != -1) {
                sleepValues[i] = (float)(lineValues.get(1)[i] * activityFactor);
            } else {
                sleepValues[i] = -1;
            }

            if (lineValues.get(2)[i] != -1) {
                weightValues[i] = (float)(lineValues.get(2)[i] * weightFactor);
            } else {
                weightValues[i] = -1;
            }
        }

        newLineValues.add(sleepValues);
        newLineValues.add(weightValues);
        return newLineValues;
    }

    /**
     * The chosen text becomes the label of every data set built in drawLine and drawSingleLine.
     */
    private void setUpEmptyText() {
        switch (selectedLineIndex) {
            case 0:
                emptyText = getResources().getString(R.string.empty_activity_text);
                break;

            case 1:
                emptyText = getResources().getString(R.string.empty_sleep_text);
                break;

            case 2:
                emptyText = getResources().getString(R.string.empty_weight_text);
                break;

            default:
                emptyText = getResources().getString(R.string.no_data);
                break;
        }
    }

    private void buildGraphFactors(){
        // 10% headroom above the larger of the goal and the highest weight value
        if (mOnlyDrawWeightLine) {
            // Collections.max throws on an empty weight array, and -1 markers count as values.
            // Example: goal 150 and highest value 160 give 160 * 1.1 + 1 = 177.
            List<Float> weightValues = Arrays.asList(ArrayUtils.toObject(lineValues.get(2)));
            graphMaxValue = Math.max((float) goals[2], Collections.max(weightValues)) * 1.1f + 1;
        } else {
            // Example: an activity goal of 9000 gives 12001, which puts the goal line at about
            // three quarters of the axis unless a value is higher.
            graphMaxValue = (float)(4 * goals[0] / 3 + 1);
            for (float[] values : lineValues) {
                List<Float> valuesList = Arrays.asList(ArrayUtils.toObject(values));

                // intValue truncates each series maximum before the comparison, so a peak of
                // 12500.7 raises the maximum to 12500.
                graphMaxValue = Math.max(graphMaxValue, Collections.max(valuesList).intValue());
            }
        }

        Logger.logDebug(TAG, "graphMaxValue : " + graphMaxValue +
                ", goals[0] " + goals[0] + ", goals[1]" + goals[1]);
        Logger.logDebug(TAG, "lineValues size is : " + lineValues.size());
    }

    /**
     * The cast truncates toward zero, so a weight goal of 72.9 draws the line at 72.
     */
    private int buildGraphGoalValue(double[] goals){
        int goalValue;
        if (mOnlyDrawWeightLine) {
            goalValue = (int) goals[2];
        } else {
            goalValue = (int) goals[0];
        }
        return goalValue;
    }

    private void setupGridPaint() {
        mLineGridPaint = new Paint();
        mLineGridPaint.setStyle(Paint.Style.FILL);
        mLineGridPaint.setAntiAlias(true);
    }

    private void setupGoalLevelLinePaint() {
        mGoalLinePaint = new Paint();
        // The dash pattern is 5 px on and 5 px off, starting at phase 0.
        mGoalLinePaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        mGoalLinePaint.setStyle(Paint.Style.STROKE);
        mGoalLinePaint.setAntiAlias(true);
        mGoalLinePaint.setStrokeWidth(DensityUtil.dp(0.75f));
    }

    private void setupGoalTextPaint() {
        mGoalPointPaint = new Paint();
        // Text size comes from a dimension resource and the typeface from FontLoader; updateColors
        // sets the color later.
        int goalTextSize = getResources().getDimensionPixelSize(R.dimen.goal_text_size);
        mGoalPointPaint.setTextSize(goalTextSize);
        Typeface typeface = FontLoader.loadTypeface(getContext(), Typeface.NORMAL);
        mGoalPointPaint.setTypeface(typeface);
        mGoalPointPaint.setAntiAlias(true);
    }

    private void setupGoalIconPaint() {
        mGoalPicPaint = new Paint();
        mGoalPicPaint.setAntiAlias(true);
    }

    /**
     * A full rebuild: reset clears earlier sets before new ones are added, so repeated calls do
     * not stack lines.
     */
    private void updateLineChart() {
        Logger.logInfo(TAG, "updateLineChart");
        lineChartView.reset();

        updateColors();

        // When lineValues is null, only the axis setup and the goal line are applied.
        if (lineValues != null) {
            drawLines();
        }

        // Y labels and the Y axis are hidden. setAxisBorderValues receives graphMaxValue as both
        // its upper bound and its third argument.
        lineChartView.setBorderSpacing(DensityUtil.dp(5))
                .setHorizontalGridPaint(mLineGridPaint)
                .setVerticalGridPaint(mLineGridPaint)
                .setYAxis(false)
                .setXLabels(Axis.Position.OUTSIDE)
                .setVerticalGridDrawn(false)
                .setYLabels(LabelStyle.Type.NONE)
                .setLabelsColor(mLabelColor)
                .setAxisBorderValues(0f, graphMaxValue, graphMaxValue)
                .setGoalLine(goalValue, goalDisplayed, mGoalLinePaint, mGoalPointPaint, mGoalPicPaint,
                        getUnitText());
        // The goal icon is drawn with mGoalPicPaint, whose filter updateColors sets to the goal
        // color.
        lineChartView.setGoalIcon(R.drawable.ic_summary_goal);
        lineChartView.show();
    }

    /**
     * Sets are added in the order activity, sleep, weight, so a set's index equals the series
     * index that the entry listener compares.
     */
    private void drawLines() {
        if (mOnlyDrawWeightLine) {
            drawSingleLine(lineValues.get(2), mWeightColor, mWeightGradientColors);

        } else {
            boolean isSelected = selectedLineIndex == 0;
            drawLine(isSelected, lineValues.get(0),
                    isSelected ? mActivityColor : mActivityUnselectedColor,
                    mActivityGradientColors);

            isSelected = selectedLineIndex == 1;
            drawLine(isSelected, lineValues.get(1),
                    isSelected ? mSleepColor : mSleepUnselectedColor,
                    mSleepGradientColors);

            isSelected = selectedLineIndex == 2;
            drawLine(isSelected, lineValues.get(2),
                    isSelected ? mWeightColor : mWeightUnselectedColor,
                    mWeightGradientColors);
        }
    }

    /**
     * Weight-only style: 1 dp dashed line, 3 dp points, gradient fill, highlight off, and the
     * highlight index set.
     */
    private void drawSingleLine(float[] values, int pointColor, int[] gradientColors) {
        LineChartSet set = new LineChartSet();
        set.addEntries(lineLabels, values, mLabelInterval);
        set.setLineThickness(DensityUtil.dp(1));
        set.setFilled(true);
        set.setHighlightEnabled(false);
        set.setDashed(true);
        set.setPointRadius(DensityUtil.dp(3));
        set.setDashLength(DensityUtil.dp(4));
        set.setColors(gradientColors);
        set.setLabel(emptyText);
        set.setPointBorderColor(pointColor);
        set.setFillColor(pointColor);
        set.setPointColor(pointColor);
        set.setDataIndex(mHighLightPoint);

        lineChartView.addData(set);
    }

    /**
     * A selected line is dashed with 4 dp points, a gradient fill and highlight off. An unselected
     * line has 3 dp points and highlight on, gets no gradient, and receives an already faded
     * pointColor.
     */
    private void drawLine(boolean isSelected, float[] values, int pointColor,
            int[] gradientColors) {
        LineChartSet set = new LineChartSet();
        set.addEntries(lineLabels, values, mLabelInterval);
        set.setLineThickness(DensityUtil.dp(2));
        set.setFilled(true);

        if (isSelected) {
            set.setHighlightEnabled(false);
            set.setDashed(true);
            set.setPointRadius(DensityUtil.dp(4));
            set.setColors(gradientColors);
            set.setLabel(emptyText);
        } else {
            set.setPointRadius(DensityUtil.dp(3));
            set.setHighlightEnabled(true);
            set.setLabel(emptyText);
        }
        set.setPointBorderColor(pointColor);
        set.setFillColor(pointColor);
        set.setPointColor(pointColor);

        lineChartView.addData(set);
    }

    /**
     * The weight unit follows weightUnit; any other index falls back to the activity unit.
     */
    private String getUnitText() {
        String unitText;
        switch (selectedLineIndex) {
            case 0:
                unitText = "pts";
                break;

            case 1:
                unitText = "hrs";
                break;

            case 2:
                if (weightUnit == UnitMode.IMPERIAL) {
                    unitText = "lbs";
                } else {
                    unitText = "kg";
                }
                break;

            default:
                unitText = "pts";
                break;
        }
        return unitText;
    }

    /**
     * In case 1 the cast applies to goals[1] before the division by 60, so integer division
     * truncates: 450 gives "7". Weight is rounded to one decimal, HALF_UP, after conversion to kg
     * unless the unit is imperial.
     */
    private void setGoalDisplayValue(double[] goals) {
        switch (selectedLineIndex) {
            case 0:
                goalDisplayed = String.valueOf(goalValue);
                break;

            case 1:
                goalDisplayed = String.valueOf((int)goals[1] / 60);
                break;

            case 2:
                if (weightUnit == UnitMode.IMPERIAL) {
                    goalDisplayed = MathUtils.roundStr(goals[2],1, RoundingMode.HALF_UP);
                } else {
                    goalDisplayed = MathUtils.roundStr(TimeUtils.convertToKg(goals[2]),
                            1, RoundingMode.HALF_UP);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The default case keeps the previous colors, but all paints are still recolored. SRC_IN tints
     * only the icon's opaque pixels with the goal color.
     */
    private void updateColors() {
        switch (selectedLineIndex) {
            case 0:
                mLabelColor = mLabelActivityColor;
                mGoalColor = mGoalActivityColor;
                mGridLineColor = mGridLineActivityColor;
                break;

            case 1:
                mLabelColor = mLabelSleepColor;
                mGoalColor = mGoalSleepColor;
                mGridLineColor = mGridLineSleepColor;
                break;

            case 2:
                mLabelColor = mLabelWeightColor;
                mGoalColor = mGoalWeightColor;
                mGridLineColor = mGridLineWeightColor;
                break;

            default:
                break;
        }
        mLineGridPaint.setColor(mGridLineColor);
        mGoalPointPaint.setColor(mGoalColor);
        mGoalLinePaint.setColor(mGoalColor);
        mGoalPicPaint.setColorFilter(
                new PorterDuffColorFilter(mGoalColor, PorterDuff.Mode.SRC_IN));
    }

    /**
     * The tooltip is removed in the end action, after the 100 ms animation. Until then
     * mLineTooltip is still set, so the listeners treat the tooltip as shown.
     */
    public void dismissLineTooltip(){
        if (mLineTooltip != null) {
            mLineTooltip.animate()
                    .setDuration(100)
                    .scaleX(0)
                    .scaleY(0)
                    .alpha(0)
                    .setInterpolator(exitInterpolator)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            lineChartView.removeView(mLineTooltip);
                            mLineTooltip = null;
                        }
                    });
        }
    }

    /**
     * Recomputes the gradient and faded variants. The chart redraws only when activity is selected
     * and data exists; otherwise the new colors appear at the next updateLineChart.
     */
    public void setActivityColor(int activityColor) {
        mActivityColor = activityColor;
        calculateColors();
        if (isLineValuesInitialized() && selectedLineIndex == 0) {
            updateLineChart();
        }
    }

    public void setSleepColor(int sleepColor) {
        mSleepColor = sleepColor;
        calculateColors();
        if (isLineValuesInitialized() && selectedLineIndex == 1) {
            updateLineChart();
        }
    }

    public void setWeightColor(int weightColor) {
        mWeightColor = weightColor;
        calculateColors();
        if (isLineValuesInitialized() && selectedLineIndex == 2) {
            updateLineChart();
        }
    }

    /**
     * Label, goal and grid setters only store the value; they redraw when their series is selected
     * and data is present.
     */
    public void setLabelActivityColor(int labelActivityColor) {
        mLabelActivityColor = labelActivityColor;
        if (isLineValuesInitialized() && selectedLineIndex == 0) {
            updateLineChart();
        }
    }

    public void setLabelSleepColor(int labelSleepColor) {
        mLabelSleepColor = labelSleepColor;
        if (isLineValuesInitialized() && selectedLineIndex == 1) {
            updateLineChart();
        }
    }

    public void setLabelWeightColor(int labelWeightColor) {
        mLabelWeightColor = labelWeightColor;
        if (isLineValuesInitialized() && selectedLineIndex == 2) {
            updateLineChart();
        }
    }

    public void setGoalActivityColor(int goalActivityColor) {
        mGoalActivityColor = goalActivityColor;
        if (isLineValuesInitialized() && selectedLineIndex == 0) {
            updateLineChart();
        }
    }

    public void setGoalSleepColor(int goalSleepColor) {
        mGoalSleepColor = goalSleepColor;
        if (isLineValuesInitialized() && selectedLineIndex == 1) {
            updateLineChart();
        }
    }

    public void setGoalWeightColor(int goalWeightColor) {
        mGoalWeightColor = goalWeightColor;
        if (isLineValuesInitialized() && selectedLineIndex == 2) {
            updateLineChart();
        }
    }

    public void setGridLineActivityColor(int gridLineActivityColor) {
        mGridLineActivityColor = gridLineActivityColor;
        if (isLineValuesInitialized() && selectedLineIndex == 0) {
            updateLineChart();
        }
    }

    public void setGridLineSleepColor(int gridLineSleepColor) {
        mGridLineSleepColor = gridLineSleepColor;
        if (isLineValuesInitialized() && selectedLineIndex == 1) {
            updateLineChart();
        }
    }

    public void setGridLineWeightColor(int gridLineWeightColor) {
        mGridLineWeightColor = gridLineWeightColor;
        if (isLineValuesInitialized() && selectedLineIndex == 2) {
            updateLineChart();
        }
    }

    /**
     * Example at density 1 with a rect centered at (200, 300): the 60×40 box gets left margin 170
     * and top margin 300 - 20 - 23 = 257, so it sits above the point. Text and background are set
     * before the view is handed to the chart.
     */
    private void showLineTooltip(int entryIndex, Rect rect) {
        mLineTooltip = (TextView) getLayoutInflater().inflate(R.layout.circular_tooltip, null);

        displayTipByPosition(entryIndex, rect);

        int tipWidth = (int) DensityUtil.dp(60);
        int tipHeight = (int) DensityUtil.dp(40);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tipWidth, tipHeight);
        lp.leftMargin = rect.centerX() - lp.width / 2;
        lp.topMargin = rect.centerY() - lp.height / 2 - (int) DensityUtil.dp(23);

        mLineTooltip.setLayoutParams(lp);
        mLineTooltip.setAlpha(0);
        // The tooltip starts transparent and fades in over 150 ms.
        mLineTooltip.animate().setDuration(150).alpha(1).setInterpolator(enterInterpolator);
        lineChartView.showTooltip(mLineTooltip);

        AnalyticsTracker.getInstance().trackAction("home_graph_point_clicked");
    }

    /**
     * Reads the raw value. It is shown as pounds in imperial mode and converted to kg otherwise,
     * rounded to one decimal HALF_UP; for example, 154.25 gives "154.3lbs".
     */
    private String getDisplayWeightValueString(int index) {
        double weightValue = initLineValues.get(2)[index];
        if (weightUnit == UnitMode.IMPERIAL) {
            return MathUtils.roundStr(weightValue, 1, RoundingMode.HALF_UP) + "lbs";
        } else {
            return MathUtils.roundStr(TimeUtils.convertToKg(weightValue), 1, RoundingMode.HALF_UP)
                    + "kg";
        }
    }

    /**
     * Uses the raw, unadjusted values. The sleep value is cast to long and formatted as seconds,
     * and any other index leaves the tooltip without text.
     */
    private void displayTipByPosition(int index, Rect rect) {
        switch (selectedLineIndex) {
            case 0: //activity
                mLineTooltip.setText(Integer.toString((int)initLineValues.get(0)[index]) + "pts");
                displayActivityTipByPosition(index, rect);
                break;

            case 1:  //sleep
                long seconds = (long) initLineValues.get(1)[index];
                mLineTooltip.setText(DateUtil.formatHoursMinutes(seconds));
                displaySleepTipByPosition(index, rect);
                break;

            case 2: //weight
                mLineTooltip.setText(getDisplayWeightValueString(index));
                displayWeightTipByPosition(index, rect);
                break;

            default:
                break;
        }
    }

    /**
     * The first and last indexes get edge backgrounds and the rest get the middle one. Because the
     * index is compared to lineLabels.length, labels and values must have the same length.
     */
    private void displayActivityTipByPosition(int index, Rect rect) {
        if (index == 0) {
            mLineTooltip.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.activity_week_tip_left));
        } else if (index == lineLabels.length - 1) {
            mLineTooltip.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.activity_week_tip_right));
        } else {
            mLineTooltip.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.activity_week_tip));
        }

    }

    /**
     * The same edge rule as activity, with sleep backgrounds.
     */
    private void displaySleepTipByPosition(int index, Rect rect) {
        if (index == 0) {
            mLineTooltip.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.sleep_week_tip_left));
        } else if (index == lineLabels.length - 1) {
            mLineTooltip.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.sleep_week_tip_right));
        } else {
            mLineTooltip.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.sleep_week_tip));
        }
    }

    /**
     * The same edge rule, with weight backgrounds.
     */
    private void displayWeightTipByPosition(int index, Rect rect) {
        if (index == 0) {
            mLineTooltip.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.ic_weight_tip_bg_left));
        } else if (index == lineLabels.length - 1) {
            mLineTooltip.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.ic_weight_tip_bg_right));
        } else {
            mLineTooltip.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.ic_weight_tip_bg_middle));
        }
    }
}
