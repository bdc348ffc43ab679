/*
 * Holds activity graph points and their legends, and scales the bars so the tallest fits a maximum
 * height. Points are stored raw, and setMaxHeight computes one scale factor from the current
 * points. getScaledHeight and getMaxValue apply that factor on read, so points have to be set
 * before setMaxHeight.
 */
package com.obladex.prometheus.ui.home.uidata;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.MLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityGraphData extends UIData implements Serializable {

    private static final String TAG = "ActivityGraphData";

    private static final long serialVersionUID = 7162878443193328460L;
    private List<Float> unscaledPoints;
    private List<String> legends;
    private int nElements;
    private float maxHeight;
    private float maxValue;
    /**
     * Stays 1 unless setMaxHeight finds a point above the limit; it is never raised above 1.
     */
    private double scale = 1;

    public ActivityGraphData() {
        setLoadState(LOAD_STATE_LOADED);
        // The constructor only reads the height and does not compute a scale.
        maxHeight = PrometheusApplication.getContext().getResources().getDimension(R.dimen.graph_max_height);
    }

    public List<Float> getUnscaledPoints() {
        return unscaledPoints;
    }

    public void setUnscaledPoints(List<Float> unscaledPoints) {
        this.unscaledPoints = unscaledPoints;
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
        if (unscaledPoints != null && unscaledPoints.size() > 0) {
            maxValue = Collections.max(unscaledPoints);
            if (maxValue > maxHeight) {
                // Example: a max of 400 and a height of 200 give scale 0.5, so a point of 300
                // draws at 150 and getMaxValue returns 200.
                scale = maxHeight / maxValue;
                MLog.d(TAG, "scale is " + scale);
            }
        }
    }

    public List<String> getLegends() {
        return legends;
    }

    public void setLegends(List<String> legends) {
        this.legends = legends;
    }

    public int getNumberOfElements() {
        return nElements;
    }

    public void setNumberOfElements(int nElements) {
        this.nElements = nElements;
    }

    public int getNumberOfElementsHavingData() {
        return unscaledPoints != null ? unscaledPoints.size() : 0;
    }

    public float getScaledHeight(int pos) {
        // A position past the list end, or no list at all, yields height 0.
        return unscaledPoints != null && unscaledPoints.size() > pos ? (float) (unscaledPoints.get(pos) * scale) : 0;
    }

    public String getLegend(int pos) {
        return legends != null && legends.size() > pos ? legends.get(pos) : null;
    }

    public double getMaxValue() {
        return maxValue * scale;
    }
}
