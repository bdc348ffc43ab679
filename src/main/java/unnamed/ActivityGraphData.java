/*
 * Holds the raw values and legends of one graph step and scales them down to fit a pixel height.
 * The constructor reads a default height from resources. applyMaxHeight finds the largest raw
 * value and derives scale, and getScaledPoint applies that scale to each value when it is read.
 * Points must therefore be set before applyMaxHeight runs, or the scale will not reflect them.
 */
package unnamed;

import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityGraphData extends BaseStep implements Serializable {
    public static final String TAG = "ActivityGraphData";
    public static final long serialVersionUID = 7162878443193328460L;
    public int nElements;
    public ArrayList<Float> unscaledPoints;
    /**
     * Multiplier applied by getScaledPoint; it stays 1 unless applyMaxHeight finds a value above
     * the height limit.
     */
    public double scale = 1;
    public float maxValue;
    public float maxHeight;
    public List<String> legends;

    public ActivityGraphData() {
        setType(2);
        maxHeight = PrometheusApplication.getAppContext().getResources().getDimension(R.dimen.graph_max_height);
    }

    public void setUnscaledPoints(ArrayList<Float> unscaledPoints) {
        this.unscaledPoints = unscaledPoints;
    }

    public List<String> getLegends(){
        return legends;
    }

    public int getElementCount() {
        return nElements;
    }

    public int getPointCount() {
        return (unscaledPoints != null) ? unscaledPoints.size() : 0;
    }

    public ArrayList<Float> getUnscaledPoints() {
        return unscaledPoints;
    }

    public void applyMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
        if (unscaledPoints != null && unscaledPoints.size() > 0) {
            maxValue = Collections.max(unscaledPoints);
            // The scale only ever shrinks: with maxHeight 200 and a largest value of 400, scale
            // becomes 0.5 and a raw 300 reads back as 150. If the largest value is 150, scale
            // keeps its current value.
            if (maxValue > this.maxHeight) {
                scale = this.maxHeight / maxValue;
                Logger.logInfo(TAG, "scale is " + scale);
            }
        }
    }

    public float getScaledPoint(int index) {
        float result = 0;
        // An index at or past the end yields 0 instead of throwing.
        if (unscaledPoints != null && unscaledPoints.size() > index) {
            result = (float) (unscaledPoints.get(index) * scale);
        }
        return result;
    }

    public void setElementCount(int nElements) {
        this.nElements = nElements;
    }

    public void setLegends(List<String> legends){
        this.legends = legends;
    }
}
