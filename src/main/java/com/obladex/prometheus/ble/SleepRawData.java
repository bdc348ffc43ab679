/*
 * Holds one sleep record's times, durations, quality and state-change array, and defines equality
 * over all of them.
 */
package com.obladex.prometheus.ble;

public class SleepRawData {
    public long mStartTime;
    public long mEndTime;
    public int mSleepDuration;
    public int mDeepSleepDuration;
    public int mSleepQuality;
    public int[] mSleepStateChanges;

    @Override
    public boolean equals(Object other) {
        if (other instanceof SleepRawData) {
            SleepRawData o = (SleepRawData) other;
            // Arrays are compared by length here and element by element below; two null arrays
            // match, one null against one non-null does not.
            if (mStartTime == o.mStartTime &&
                    mEndTime == o.mEndTime &&
                    mSleepDuration == o.mSleepDuration &&
                    mDeepSleepDuration == o.mDeepSleepDuration &&
                    mSleepQuality == o.mSleepQuality &&
                    (mSleepStateChanges == null ? o.mSleepStateChanges == null
                            : o.mSleepStateChanges != null
                            && mSleepStateChanges.length == o.mSleepStateChanges.length)) {
                for (int i = 0; mSleepStateChanges != null && i < mSleepStateChanges.length; i++) {
                    if (mSleepStateChanges[i] != o.mSleepStateChanges[i]) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
