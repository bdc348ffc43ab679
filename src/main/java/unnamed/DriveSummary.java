/*
 * Turns one DriveSession into ready-to-show values for a drive card. The constructor works out, in
 * one pass, the start and end times, a summary line, one-decimal top and average gravity strings,
 * a label for each sample and the color and string resource ids. The getters return these stored
 * values; the two gravity getters round again to one decimal on each call.
 */
package unnamed;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.model.DriveSession;

import java.math.RoundingMode;

public class DriveSummary {
    public float topGravity;
    public float avgGravity;
    public float[] gravityData;
    public String[] values;
    public String summary;
    public String[] labels;
    public int pointCount;
    public int labelColorRes;
    public int textColorRes;
    public int thresholdColorRes;
    public int unitRes;
    public long startTimestamp;
    public long endTimestamp;

    public DriveSummary(DriveSession session, int timezoneOffset) {
        this.startTimestamp = session.getTimestamp();
        // The duration is the sample interval in milliseconds, divided by 1000, times the number
        // of gaps between samples, then rounded. For example, 500 ms and 121 samples give 0.5 ×
        // 120 = 60.
        int durationInSeconds = Math.round((float)session.getTimeInterval() / 1000f
                * (session.getGravityDataArray().length - 1));
        this.endTimestamp = startTimestamp + durationInSeconds;
        this.summary = TimeUtils2.formatTime(startTimestamp, timezoneOffset)
                + " for " + DateUtil.formatDurationHours(durationInSeconds);
        values = new String[]{
                MathUtils.roundStr(session.getTopGravity(), 1, RoundingMode.HALF_UP),
                MathUtils.roundStr(session.getAvgGravity(), 1, RoundingMode.HALF_UP)};

        // Integer division by three: 120 samples give 40, and 2 samples give 0.
        pointCount = session.getGravityDataArray().length / 3;
        // Must run after startTimestamp and endTimestamp are set, because buildLabels spans that
        // range.
        labels = buildLabels(session.getGravityDataArray().length, pointCount, timezoneOffset);
        labelColorRes = R.color.drive_summary_label_color;
        textColorRes = R.color.white;
        thresholdColorRes = R.color.drive_summary_threshold_color;
        unitRes = R.string.drive_unit;

        topGravity = session.getTopGravity();
        avgGravity = session.getAvgGravity();

        gravityData = session.getGravityDataArray();

        int index = indexOfTopGravity(session);
    }

    /**
     * Index 0 and every index where (i + 1) is a multiple of pointCount take the next label, and
     * all other indices are empty. For example, 120 values and pointCount 40 label indices 0, 39,
     * 79 and 119. With fewer than 3 values pointCount is 0, and only index 0 takes a label.
     */
    public final String[] buildLabels(int totalSize, int pointCount, int timezoneOffset) {
        String[] strings = new String[totalSize];
        // Asks for 4 evenly spaced labels across the drive's time range.
        String[] evenLabels = DateUtil.getEvenlySpacedLabels(startTimestamp, endTimestamp, 4, timezoneOffset);
        int labelIndex = 0;
        for (int i = 0; i < strings.length; i++) {
            // Once all the labels are used, later boundary positions stay empty.
            if (i != 0 && (pointCount == 0 || (i + 1) % pointCount != 0) || labelIndex >= evenLabels.length) {
                strings[i] = "";
            } else {
                strings[i] = evenLabels[labelIndex];
                labelIndex++;
            }
        }
        return strings;
    }

    public int getUnitRes() {
        return unitRes;
    }

    public int getLabelColorRes() {
        return labelColorRes;
    }

    public int getPointCount() {
        return pointCount;
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    public float[] getGravityData() {
        return gravityData;
    }

    public String[] getValues() {
        return values;
    }

    public int getThresholdColorRes() {
        return thresholdColorRes;
    }

    public float getAvgGravity() {
        // The stored field stays unrounded; each read rounds half up to one decimal.
        return (float) MathUtils.round(avgGravity, 1, RoundingMode.HALF_UP);
    }

    public String getSummary() {
        return summary;
    }

    public float getTopGravity() {
        return (float)MathUtils.round(topGravity, 1, RoundingMode.HALF_UP);
    }

    /**
     * Returns the first index whose sample equals the top gravity exactly (a float == test), or 0
     * if there is no match or no samples.
     */
    public final int indexOfTopGravity(DriveSession session) {
        int index = 0;
        for (int i = 0; i < session.getGravityDataArray().length; i++) {
            if (session.getTopGravity() == session.getGravityDataArray()[i]) {
                index = i;
                break;
            }
        }
        return index;
    }

    public String[] getLabels() {
        return labels;
    }
}
