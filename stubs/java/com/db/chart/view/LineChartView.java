// Stand-in for the chart library's LineChartView (com.db.chart): the app calls a changed build of it (the app's own unnamed.ChartSet sets), which no registry serves; it draws the sets plainly, its members named by what they do.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.db.chart.Tools;

import java.util.ArrayList;
import java.util.List;

import unnamed.Axis;
import unnamed.ChartLabel;
import unnamed.ChartSet;
import unnamed.EntryClickListener;
import unnamed.LabelStyle;
import unnamed.LineChartSet;

/**
 * A line chart: each set is a line through its values, a value of -1 being a gap; the x labels
 * come from the first set. Settings are chained (setBorderSpacing(spacing).setXAxis(drawn)...), then
 * show() shows it.
 * A tap on a point tells the entry listener; a tap elsewhere is a plain click.
 */
public class LineChartView extends RelativeLayout {

    private static final float MISSING = -1f;

    private final ArrayList<ChartSet> sets = new ArrayList<>();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float borderSpacing;
    private Paint horizontalGridPaint;
    private Paint verticalGridPaint;
    private boolean xAxis = true;
    private boolean yAxis = true;
    private boolean verticalGrid = true;
    private Axis.Position xLabels = Axis.Position.OUTSIDE;
    private LabelStyle.Type yLabels = LabelStyle.Type.OUTSIDE;
    private float minValue;
    private float maxValue;
    private float step;

    private boolean hasGoal;
    private float goalValue;
    private String goalText;
    private String goalUnit;
    private Paint goalLinePaint;
    private Paint goalTextPaint;
    private Paint goalIconPaint;
    private int goalIconRes;

    private boolean shown;
    private EntryClickListener entryListener;

    // The drawing area of the last layout, in view pixels.
    private float innerLeft;
    private float innerTop;
    private float innerRight;
    private float innerBottom;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        labelPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(Tools.fromDpToPx(1));
        axisPaint.setColor(Color.GRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnEntryClickListener(EntryClickListener listener) {
        entryListener = listener;
    }

    /** Adds a set to draw. */
    public void addData(ChartSet set) {
        sets.add(set);
    }

    /** Spacing around the drawing area. */
    public LineChartView setBorderSpacing(float spacing) {
        borderSpacing = spacing;
        return this;
    }

    /** The paint of the horizontal grid lines, one at each step of the values. */
    public LineChartView setHorizontalGridPaint(Paint gridPaint) {
        horizontalGridPaint = gridPaint;
        return this;
    }

    /** The paint of the vertical grid lines, one at each x label. */
    public LineChartView setVerticalGridPaint(Paint gridPaint) {
        verticalGridPaint = gridPaint;
        return this;
    }

    /** Whether the x axis line is drawn. */
    public LineChartView setXAxis(boolean drawn) {
        xAxis = drawn;
        return this;
    }

    /** Whether the y axis line is drawn. */
    public LineChartView setYAxis(boolean drawn) {
        yAxis = drawn;
        return this;
    }

    /** Whether the vertical grid lines are drawn. */
    public LineChartView setVerticalGridDrawn(boolean drawn) {
        verticalGrid = drawn;
        return this;
    }

    public LineChartView setXLabels(Axis.Position position) {
        xLabels = position;
        return this;
    }

    public LineChartView setYLabels(LabelStyle.Type position) {
        yLabels = position;
        return this;
    }

    /** The color of the labels and axis lines. */
    public LineChartView setLabelsColor(int color) {
        labelPaint.setColor(color);
        axisPaint.setColor(color);
        return this;
    }

    /** The values at the bottom and top of the drawing area, and the step of the grid. */
    public LineChartView setAxisBorderValues(float min, float max, float step) {
        minValue = min;
        maxValue = max;
        this.step = step;
        return this;
    }

    /**
     * A goal line across the chart at the given value, with its text and unit at its right end
     * and the goal icon at its left end; a null paint leaves that part out.
     */
    public LineChartView setGoalLine(float value, String text, Paint linePaint, Paint textPaint,
                                     Paint iconPaint, String unit) {
        hasGoal = true;
        goalValue = value;
        goalText = text;
        goalUnit = unit;
        goalLinePaint = linePaint;
        goalTextPaint = textPaint;
        goalIconPaint = iconPaint;
        return this;
    }

    /** The drawable shown at the goal line. */
    public void setGoalIcon(int drawableRes) {
        goalIconRes = drawableRes;
        invalidate();
    }

    /** Shows a tooltip view over the chart (placed by its layout params). */
    public void showTooltip(View tooltip) {
        addView(tooltip);
    }

    /** A tap at the given point of the view, as from the touch screen. */
    public void clickAt(int x, int y) {
        if (!clickEntryAt(x, y)) {
            performClick();
        }
    }

    /** Shows the chart with its sets and settings. */
    public void show() {
        shown = true;
        invalidate();
    }

    /** Hides the chart's drawing. */
    public void dismiss() {
        shown = false;
        invalidate();
    }

    /** Removes the sets and the goal line, ready for new data. */
    public void reset() {
        sets.clear();
        hasGoal = false;
        shown = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            clickAt((int) event.getX(), (int) event.getY());
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean clickEntryAt(int x, int y) {
        if (!shown || entryListener == null) {
            return false;
        }
        computeInnerArea();
        int bestSet = -1;
        int bestEntry = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < sets.size(); s++) {
            List<ChartLabel> entries = sets.get(s).getEntries();
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).getValue() == MISSING) {
                    continue;
                }
                Rect area = entryArea(s, i);
                if (area.contains(x, y)) {
                    float dx = area.centerX() - x;
                    float dy = area.centerY() - y;
                    float distance = dx * dx + dy * dy;
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        bestSet = s;
                        bestEntry = i;
                    }
                }
            }
        }
        if (bestSet < 0) {
            return false;
        }
        entryListener.onClick(bestSet, bestEntry, entryArea(bestSet, bestEntry));
        return true;
    }

    private Rect entryArea(int setIndex, int entryIndex) {
        ChartSet set = sets.get(setIndex);
        float x = xPosition(entryIndex, set.size());
        float y = yPosition(set.getEntries().get(entryIndex).getValue());
        float radius = Tools.fromDpToPx(16);
        if (set instanceof LineChartSet) {
            radius = Math.max(radius, ((LineChartSet) set).getPointRadius() * 2);
        }
        return new Rect((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
    }

    private float textHeight() {
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    private float spacing() {
        return Tools.fromDpToPx(4);
    }

    private float bottomValue() {
        return minValue;
    }

    private float topValue() {
        if (maxValue > minValue) {
            return maxValue;
        }
        float top = minValue;
        for (ChartSet set : sets) {
            for (ChartLabel entry : set.getEntries()) {
                if (entry.getValue() != MISSING) {
                    top = Math.max(top, entry.getValue());
                }
            }
        }
        return top > minValue ? top : minValue + 1;
    }

    private void computeInnerArea() {
        float labelWidth = 0;
        if (yLabels == LabelStyle.Type.OUTSIDE) {
            for (float value : yLabelValues()) {
                labelWidth = Math.max(labelWidth, labelPaint.measureText(format(value)));
            }
            labelWidth += spacing();
        }
        innerLeft = getPaddingLeft() + borderSpacing + labelWidth;
        innerRight = getWidth() - getPaddingRight() - borderSpacing;
        innerTop = getPaddingTop() + borderSpacing + textHeight();
        innerBottom = getHeight() - getPaddingBottom() - borderSpacing
                - (xLabels == Axis.Position.OUTSIDE ? textHeight() + spacing() : 0);
    }

    private List<Float> yLabelValues() {
        List<Float> values = new ArrayList<>();
        float bottom = bottomValue();
        float top = topValue();
        if (step > 0) {
            for (int k = 0; k <= 100 && bottom + k * step <= top + step / 1000; k++) {
                values.add(bottom + k * step);
            }
        } else {
            values.add(bottom);
            values.add(top);
        }
        return values;
    }

    private float xPosition(int index, int count) {
        if (count <= 1) {
            return (innerLeft + innerRight) / 2;
        }
        return innerLeft + (innerRight - innerLeft) * index / (count - 1);
    }

    private float yPosition(float value) {
        float bottom = bottomValue();
        return innerBottom - (value - bottom) / (topValue() - bottom) * (innerBottom - innerTop);
    }

    private static String format(float value) {
        if (value == (int) value) {
            return Integer.toString((int) value);
        }
        return String.format(java.util.Locale.US, "%.1f", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!shown) {
            return;
        }
        computeInnerArea();
        drawGridAndLabels(canvas);
        if (hasGoal) {
            drawGoal(canvas);
        }
        boolean anyValue = false;
        for (ChartSet set : sets) {
            anyValue |= drawSet(canvas, set);
        }
        if (!anyValue && !sets.isEmpty() && sets.get(0) instanceof LineChartSet) {
            String empty = ((LineChartSet) sets.get(0)).getLabel();
            if (empty != null && !empty.isEmpty()) {
                labelPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(empty, (innerLeft + innerRight) / 2,
                        (innerTop + innerBottom) / 2, labelPaint);
            }
        }
    }

    private void drawGridAndLabels(Canvas canvas) {
        for (float value : yLabelValues()) {
            float y = yPosition(value);
            if (horizontalGridPaint != null) {
                canvas.drawLine(innerLeft, y, innerRight, y, horizontalGridPaint);
            }
            if (yLabels == LabelStyle.Type.OUTSIDE) {
                labelPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(format(value), innerLeft - spacing(), y, labelPaint);
            } else if (yLabels == LabelStyle.Type.INSIDE) {
                labelPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(format(value), innerLeft + spacing(), y - spacing(), labelPaint);
            }
        }
        if (!sets.isEmpty()) {
            List<ChartLabel> entries = sets.get(0).getEntries();
            labelPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < entries.size(); i++) {
                String label = entries.get(i).getLabel();
                if (label == null || label.isEmpty()) {
                    continue;
                }
                float x = xPosition(i, entries.size());
                if (verticalGrid && verticalGridPaint != null) {
                    canvas.drawLine(x, innerTop, x, innerBottom, verticalGridPaint);
                }
                // Kept inside the view at the first and last labels.
                float half = labelPaint.measureText(label) / 2;
                float textX = Math.max(half, Math.min(getWidth() - half, x));
                if (xLabels == Axis.Position.OUTSIDE) {
                    canvas.drawText(label, textX, innerBottom + spacing() + textHeight()
                            - labelPaint.getFontMetrics().descent, labelPaint);
                } else if (xLabels == Axis.Position.INSIDE) {
                    canvas.drawText(label, textX, innerBottom - spacing(), labelPaint);
                }
            }
        }
        if (xAxis) {
            canvas.drawLine(innerLeft, innerBottom, innerRight, innerBottom, axisPaint);
        }
        if (yAxis) {
            canvas.drawLine(innerLeft, innerTop, innerLeft, innerBottom, axisPaint);
        }
    }

    private void drawGoal(Canvas canvas) {
        float y = yPosition(goalValue);
        if (goalLinePaint != null) {
            Path path = new Path();
            path.moveTo(innerLeft, y);
            path.lineTo(innerRight, y);
            canvas.drawPath(path, goalLinePaint);
        }
        if (goalTextPaint != null && goalText != null && !goalText.isEmpty()) {
            String text = goalUnit == null || goalUnit.isEmpty() ? goalText : goalText + " " + goalUnit;
            goalTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, innerRight, y - spacing(), goalTextPaint);
        }
        if (goalIconPaint != null && goalIconRes != 0) {
            Drawable drawable = getContext().getResources().getDrawable(goalIconRes);
            int size = (int) Tools.fromDpToPx(16);
            Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(new Canvas(icon));
            canvas.drawBitmap(icon, innerLeft, y - size - spacing(), goalIconPaint);
        }
    }

    /** Draws one set; tells whether it had any value. */
    private boolean drawSet(Canvas canvas, ChartSet set) {
        List<ChartLabel> entries = set.getEntries();
        LineChartSet line = set instanceof LineChartSet ? (LineChartSet) set : null;
        int pointColor = line != null ? line.getPointColor() : set.getColor();
        int lineColor = line != null && line.lineColor != 0 ? line.getLineColor() : pointColor;

        // One path per run of values between gaps.
        List<Path> runs = new ArrayList<>();
        List<float[]> runEnds = new ArrayList<>();
        Path path = null;
        float firstX = 0;
        float lastX = 0;
        boolean anyValue = false;
        for (int i = 0; i < entries.size(); i++) {
            float value = entries.get(i).getValue();
            if (value == MISSING) {
                if (path != null) {
                    runs.add(path);
                    runEnds.add(new float[]{firstX, lastX});
                    path = null;
                }
                continue;
            }
            anyValue = true;
            float x = xPosition(i, entries.size());
            float y = yPosition(value);
            entries.get(i).setPosition(x, y);
            if (path == null) {
                path = new Path();
                path.moveTo(x, y);
                firstX = x;
            } else {
                path.lineTo(x, y);
            }
            lastX = x;
        }
        if (path != null) {
            runs.add(path);
            runEnds.add(new float[]{firstX, lastX});
        }

        if (line != null && line.isFilled()) {
            int[] colors = line.getColors();
            if (line.hasCustomColors() && colors != null && colors.length >= 2) {
                fillPaint.setShader(new LinearGradient(0, innerTop, 0, innerBottom, colors, null,
                        Shader.TileMode.CLAMP));
            } else {
                fillPaint.setShader(null);
                fillPaint.setColor(line.getFillColor());
            }
            for (int r = 0; r < runs.size(); r++) {
                Path fill = new Path(runs.get(r));
                fill.lineTo(runEnds.get(r)[1], innerBottom);
                fill.lineTo(runEnds.get(r)[0], innerBottom);
                fill.close();
                canvas.drawPath(fill, fillPaint);
            }
        }

        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(line != null ? line.getLineThickness() : Tools.fromDpToPx(2));
        if (line != null && line.isDashed()) {
            float dash = line.getDashLength() > 0 ? line.getDashLength() : line.getLineThickness() * 2;
            linePaint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
        } else {
            linePaint.setPathEffect(null);
        }
        for (Path run : runs) {
            canvas.drawPath(run, linePaint);
        }

        float radius = line != null ? line.getPointRadius() : 0;
        for (int i = 0; i < entries.size(); i++) {
            ChartLabel entry = entries.get(i);
            if (entry.getValue() == MISSING) {
                continue;
            }
            if (radius > 0) {
                // The highlighted entry is drawn larger.
                float r = line.getDataIndex() == i ? radius * 1.5f : radius;
                pointPaint.setStyle(Paint.Style.FILL);
                pointPaint.setColor(pointColor);
                canvas.drawCircle(entry.getX(), entry.getY(), r, pointPaint);
                pointPaint.setStyle(Paint.Style.STROKE);
                pointPaint.setStrokeWidth(Tools.fromDpToPx(1));
                pointPaint.setColor(line.getPointBorderColor());
                canvas.drawCircle(entry.getX(), entry.getY(), r, pointPaint);
            }
            if (line != null && line.isDrawValues()) {
                labelPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(format(entry.getValue()), entry.getX(),
                        entry.getY() - radius - spacing(), labelPaint);
            }
        }
        return anyValue;
    }
}
