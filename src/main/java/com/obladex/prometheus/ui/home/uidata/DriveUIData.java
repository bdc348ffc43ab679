/*
 * Turns a drive session's gravity samples into what the drive chart and summary show. That covers
 * a start time string with duration, rounded top and average gravity, per-sample axis labels,
 * color and unit resource ids, and the index of the peak sample. All values are computed once in
 * the constructor and only read afterwards.
 */
package com.obladex.prometheus.ui.home.uidata;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.model.DriveSession;

import java.math.RoundingMode;

/**
 * Drive UI data.
 */
public class DriveUIData {
    /**
     * Start and end are in the session's timestamp unit. The end adds a duration in seconds, so
     * the timestamp is treated as seconds.
     */
    private long mStartTime;
    private long mEndTime;

    private String timeString;
    private String[] summaryStrings;

    private int mLineColorResId;

    private float[] mLineValues;
    private float mThresholdValue;
    private float mTopValue;

    private String[] mLabels;
    private int mLabelInterval;
    private int mLabelColorResId;
    private int mAvgLineColorResId;
    private int mDriveUnitResId;

    private int mHighLightPointIndex;

    public DriveUIData(DriveSession driveSession, int timezoneOffset) {
        mStartTime = driveSession.getTimestamp();
        float intervalInSeconds = driveSession.getTimeInterval() / 1000f;
        // Duration counts the gaps between samples, not the samples: 121 samples at 500 ms give
        // 120 × 0.5 = 60 s.
        int duration = Math.round((driveSession.getGravityDataArray().length - 1) * intervalInSeconds);
        mEndTime  = mStartTime + duration;
        timeString = TimeUtils.convertNormalTime(mStartTime, timezoneOffset)
                + " for "
                + DateUtil.convertSecondsToTimeDisplayFormatWithSec(duration);
        summaryStrings = new String[2];
        summaryStrings[0] = MathUtils.roundStr(driveSession.getTopGravity(), 1, RoundingMode.HALF_UP);
        summaryStrings[1] = MathUtils.roundStr(driveSession.getAvgGravity(), 1, RoundingMode.HALF_UP);

        // A third of the sample count, at least 1, e.g. 90 samples give 30.
        mLabelInterval = Math.max(1, driveSession.getGravityDataArray().length / 3);
        // This must follow the mEndTime assignment, because constructLabels reads both the start
        // and end times.
        mLabels = constructLabels(driveSession.getGravityDataArray().length, mLabelInterval, timezoneOffset);
        mLabelColorResId = R.color.drive_summary_label_color;
        mLineColorResId = R.color.white;
        mAvgLineColorResId = R.color.drive_summary_threshold_color;
        mDriveUnitResId = R.string.drive_unit;
        mTopValue = driveSession.getTopGravity();
        mThresholdValue = driveSession.getAvgGravity();
        mLineValues = driveSession.getGravityDataArray();

        mHighLightPointIndex = calculateHighLightPointIndex(driveSession);
    }

    private String[] constructLabels(int labelLength, int interval, int timezoneOffset) {
        String[] labelArr = new String[labelLength];
        String[] timeLabels = DateUtil.convertStartTimeAndEndTimeToLegendsArr(mStartTime, mEndTime,
                4, timezoneOffset);
        // Here the time labels should only count where it is non empty.
        for (int i = 0, j = 0; i < labelArr.length; i++) {
            // A slot gets a time label at index 0 and at each index one before a multiple of the
            // interval, until the labels run out. For example, 90 samples with interval 30 fill
            // indices 0, 29, 59 and 89.
            if (((i == 0) || ((i + 1) % interval == 0)) && (j < timeLabels.length)) {
                labelArr[i] = timeLabels[j];
                j++;
            } else {
                // Other slots hold an empty string rather than null, so every array element is
                // set.
                labelArr[i] = "";
            }
        }
        return labelArr;
    }

    private int calculateHighLightPointIndex(DriveSession driveSession) {
        for (int i = 0; i < driveSession.getGravityDataArray().length; i++) {
            // An exact float comparison picks the first sample equal to the top gravity; with no
            // equal sample the index falls back to 0.
            if (driveSession.getTopGravity() == driveSession.getGravityDataArray()[i]) {
                return i;
            }
        }
        return 0;
    }

    public String getTimeString() {
        return timeString;
    }

    public String[] getSummaryString() {
        return summaryStrings;
    }

    public String[] getDriveLabels() {
        return mLabels;
    }

    public int getLineColorResId() {
        return mLineColorResId;
    }

    public int getLabelColorResId() {
        return mLabelColorResId;
    }

    public int getLabelInterval() {
        return mLabelInterval;
    }

    public int getThresholdLineColorResId() {
        return mAvgLineColorResId;
    }

    public int getDriveUnitResId() {
        return mDriveUnitResId;
    }

    public float getThresholdValue() {
        // The value is stored raw and rounded half up to one decimal on each read, e.g. 2.36
        // becomes 2.4, matching the summary strings.
        return (float) MathUtils.round(mThresholdValue, 1, RoundingMode.HALF_UP);
    }

    public float getTopValue() {
        return (float) MathUtils.round(mTopValue, 1, RoundingMode.HALF_UP);
    }

    public float[] getLineValues() {
        return mLineValues;
    }

    public int getHighLightPointIndex() {
        return mHighLightPointIndex;
    }
}
