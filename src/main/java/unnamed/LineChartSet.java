/*
 * Holds one line series for a chart: style values with fluent setters and getters, plus entries
 * stored as LabeledScale points through ChartSet's add. addEntries can blank out x labels so only
 * some of them show. A non-positive line thickness or mismatched entry arrays are logged and end
 * the process with System.exit(1) instead of throwing to the caller.
 */
package unnamed;

import android.graphics.Color;
import android.util.Log;

/**
 * Line graph with configurable properties.
 */
public class LineChartSet extends ChartSet {

    public String label = "";
    public int[] colors;
    /**
     * Set to true only by setColors and never reset; hasCustomColors reports it.
     */
    public boolean customColors;
    /**
     * Not assigned anywhere in this class, so it stays 0 unless set from outside, and getLineColor
     * treats 0 as unset.
     */
    public int lineColor;
    public int pointColor = Color.BLACK;
    public int pointBorderColor = Color.BLACK;
    public int fillColor = Color.BLACK;
    public int labelColor = Color.BLACK;
    public int textColor;

    /**
     * Default thickness and radii are given in dp and converted to pixels by DensityUtil when the
     * set is created.
     */
    public float lineThickness = DensityUtil.toPixels(4f);

    /**
     * dashLength is the length of the dashes.
     */
    public float dashLength;
    public float pointRadius = DensityUtil.toPixels(4f);
    public float shadowRadius = DensityUtil.toPixels(1f);

    /**
     * -1 until setDataIndex is called.
     */
    public int dataIndex = -1;

    public boolean drawPoints;
    public boolean smooth;
    public boolean dashed;
    public boolean filled;
    public boolean drawValues;
    public boolean highlightEnabled;


    public LineChartSet setDashed(boolean dashed) {
        this.dashed = dashed;
        return this;
    }


    public LineChartSet setLineThickness(float lineThickness) {
        // The ChartException is thrown and caught right here, so it never reaches the caller;
        // instead it is logged and the process exits.
        try {
            if (lineThickness <= 0) {
                throw new ChartException("Line thickness <= 0.");
            }
        } catch (ChartException e) {
            Log.e(LineChartSet.class.getSimpleName(), "", e);
            System.exit(1);
        }
        this.lineThickness = lineThickness;
        return this;
    }

    public LineChartSet setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
        return this;
    }


    public LineChartSet setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public LineChartSet setDashLength(float dashLength) {
        this.dashLength = dashLength;
        return this;
    }


    public int[] getColors() {
        return colors;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getDashLength() {
        return dashLength;
    }


    public void addEntries(String[] xs, float[] ys, int xLabelFrequency) {
        try {
            // Lengths must match so the loops below can index both arrays with the same i; a
            // mismatch ends the process.
            if (xs.length != ys.length) {
                throw new ChartException("Arrays size doesn't match.");
            }
        } catch (ChartException e) {
            Log.e(LineChartSet.class.getSimpleName(), "", e);
            System.exit(1);
        }

        // A frequency of 0 keeps every x label.
        if (xLabelFrequency != 0) {
            for (int i = 0; i < xs.length; ++i) {
                // Example with 7 entries and frequency 3: labels are kept at indexes 0, 2, 5 and 6
                // (the first, each one where i + 1 is a multiple of 3, and the last), while
                // indexes 1, 3 and 4 get empty labels.
                if (i == 0) {
                    addEntry(xs[i], ys[i]);
                } else if ((i + 1) % xLabelFrequency != 0 && i != xs.length - 1) {
                    addEntry("", ys[i]);
                } else {
                    addEntry(xs[i], ys[i]);
                }
            }
        } else {
            for (int i = 0; i < xs.length; i++) {
                addEntry(xs[i], ys[i]);
            }
        }
    }

    /**
     * Wraps the label and value in a LabeledScale and passes it through addPoint to ChartSet's
     * add.
     */
    public void addEntry(String xVal, float yVal) {
        addPoint(new LabeledScale(xVal, yVal));
    }

    public LineChartSet setLabel(String label) {
        this.label = label;
        return this;
    }


    public LineChartSet setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
        return this;
    }


    public int getPointColor() {
        return pointColor;
    }


    public LineChartSet setPointColor(int pointColor) {
        this.pointColor = pointColor;
        return this;
    }


    public float getLineThickness() {
        return lineThickness;
    }


    public boolean isFilled() {
        return filled;
    }


    public boolean isSmooth() {
        return smooth;
    }

    public boolean isDashed() {
        return dashed;
    }


    public boolean hasCustomColors() {
        return customColors;
    }


    public boolean isDrawPoints() {
        return drawPoints;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }


    public int getPointBorderColor() {
        return pointBorderColor;
    }


    public LineChartSet setPointBorderColor(int pointBorderColor) {
        this.pointBorderColor = pointBorderColor;
        return this;
    }


    public float getPointRadius() {
        return pointRadius;
    }

    public LineChartSet setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
        return this;
    }


    public LineChartSet setFilled(boolean filled) {
        this.filled = filled;
        return this;
    }


    public LineChartSet setPointRadius(float pointRadius) {
        this.pointRadius = pointRadius;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public String getLabel() {
        return label;
    }


    // Falls back to the set's default color when no line color was given.
    public int getLineColor() {
        if (lineColor == 0) {
            return getColor();
        }
        return lineColor;
    }


    public int getLabelColor() {
        return labelColor;
    }

    public int getDataIndex() {
        return dataIndex;
    }

    public void addPoint(LabeledScale point) {
        add(point);
    }

    /**
     * Stores the array as given and marks the set as using custom colors.
     */
    public LineChartSet setColors(int[] colors) {
        customColors = true;
        this.colors = colors;
        return this;
    }

}
