/*
 * Builds display data for one sleep session. The constructor uses the edited start and end times
 * when they are positive, formats durations and clock times, builds axis legends and fills a
 * TimelineItemSleepSessionData with the session's state changes. When the session has an edited
 * end time, adjustSleepStatesOfEditTime rewrites the state list so it begins at the effective
 * start and drops changes at or after the edited end. A deleted session returns early, leaving
 * every field null or zero and the load state at its UIData default of unloaded.
 */
package com.obladex.prometheus.ui.home.uidata;

import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.model.SleepSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SleepUIData extends UIData implements Serializable {
    private SleepSession mSleepSession;

    private String mAwakeMinsStr;
    private String mLightSleepMinsStr;
    private String mDeepSleepMinsStr;
    private String mTotalMinsStr;
    private String mStartTimeStr;
    private String mEndTimeStr;

    private int mStartTime;
    private int mEndTime;
    /**
     * Set last in the constructor; it stays 0 for deleted sessions and for the no-argument
     * constructor.
     */
    private int mTimezoneOffset;

    private TimelineItemSleepSessionData mSessionData;

    private List<String> sleepLegends;

    /**
     * Gives a placeholder that reports loaded but carries no session, so every getter returns null
     * or 0.
     */
    public SleepUIData() {
        setLoadState(LOAD_STATE_LOADED);
    }

    public SleepUIData(SleepSession sleep, int timezoneOffset) {
        if (sleep.isDeleted()) {
            return;
        }
        setLoadState(LOAD_STATE_LOADED);
        mSleepSession = sleep;
        // An edited time overrides the recorded one only when positive, so 0 means not edited;
        // e.g. edited start 0 and real start 1000 gives 1000.
        mStartTime = sleep.getEditedStartTime() > 0 ? sleep.getEditedStartTime() : sleep.getRealStartTime();
        mEndTime = sleep.getEditedEndTime() > 0 ? sleep.getEditedEndTime() : sleep.getRealEndTime();
        // Durations are in seconds, and integer division drops leftover seconds before formatting;
        // e.g. 3599 seconds becomes 59 minutes.
        mAwakeMinsStr = DateUtil.convertMinutesToHoursAndMinutesWithUnit(sleep.getAwakeDuration() / 60);
        mLightSleepMinsStr = DateUtil.convertMinutesToHoursAndMinutesWithUnit(sleep.getLightSleepDuration() / 60);
        mDeepSleepMinsStr = DateUtil.convertMinutesToHoursAndMinutesWithUnit(sleep.getDeepSleepSecs() / 60);
        // The total uses a different formatter from the three stage durations above.
        mTotalMinsStr = DateUtil.convertMinutesToHoursAndMinutesForCritical(sleep.getSleepDuration() / 60);
        mStartTimeStr = DateUtil.convertTimestampToHourAndMinuteFormat(mStartTime,timezoneOffset);
        mEndTimeStr = DateUtil.convertTimestampToHourAndMinuteFormat(mEndTime,timezoneOffset);

        // legends span the effective (possibly edited) start and end times
        sleepLegends = DateUtil.convertStartTimeAndEndTimeToLegendList(mStartTime, mEndTime, 5,timezoneOffset);

        mSessionData = new TimelineItemSleepSessionData();

        // The real sleep duration is stored even when the displayed range has been edited.
        mSessionData.setRealSleepTimeInSeconds(sleep.getSleepDuration());

        // Only the edited end decides this branch, so a session with an edited start but no edited
        // end keeps its unmodified state list.
        if (mSleepSession.getEditedEndTime() != 0) {
            // an edited session needs its state changes trimmed or extended to the edited range
            mSessionData.setSleepStateChanges(adjustSleepStatesOfEditTime(mSleepSession));
        } else {
            mSessionData.setSleepStateChanges(sleep.getSleepStateChanges());
        }
        mTimezoneOffset = timezoneOffset;
    }

    public SleepSession getSleepSession() {
        return mSleepSession;
    }

    public String getAwakeMinsStr() {
        return mAwakeMinsStr;
    }

    public String getLightSleepMinsStr() {
        return mLightSleepMinsStr;
    }

    public String getDeepSleepMinsStr() {
        return mDeepSleepMinsStr;
    }

    public String getTotalMinsStr() {
        return mTotalMinsStr;
    }

    public String getStartTimeStr() {
        return mStartTimeStr;
    }

    public String getEndTimeStr() {
        return mEndTimeStr;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public int getEndTime() {
        return mEndTime;
    }

    public TimelineItemSleepSessionData getSessionData() {
        return mSessionData;
    }

    public List<String> getSleepLegends() {
        return sleepLegends;
    }

    public void setSleepLegends(List<String> sleepLegends) {
        this.sleepLegends = sleepLegends;
    }
    
    public int getTimezoneOffset() {
        return mTimezoneOffset;
    }

    /**
     * Returns a new list of {time, state} pairs; an empty original list gives an empty result. The
     * first entry is anchored at the effective start. If that start is at or after the first
     * change, the entry carries the state of the last change not after it. Otherwise a state-2
     * entry covers the gap before the recorded data.
     */
    private List<long[]> adjustSleepStatesOfEditTime(SleepSession sleepSession) {

        List<long[]> sleepStateChanges = new ArrayList<long[]>();
        List<long[]> originSleepStateChanges = sleepSession.getSleepStateChanges();
        int stateCursor = 0;
        long editedStart = sleepSession.getEditedStartTime() > 0 ? sleepSession.getEditedStartTime() : sleepSession.getRealStartTime();
        if (CollectionUtils.isEmpty(originSleepStateChanges)) {
            sleepStateChanges = new ArrayList<long[]>();
        } else {
            // Example: changes at 100 (state 1), 200 (state 3) and 300 (state 2) with an effective
            // start of 250. At i=1, 250 is not before 200; at i=2, 250 is before 300, so {250, 3}
            // is added and the cursor becomes 2.
            if (editedStart >= originSleepStateChanges.get(0)[0]) {
                // If no change comes after the edited start, the last state is re-anchored there
                // and all changes are skipped.
                for (int i = 1; i <= originSleepStateChanges.size(); i++) {
                    if (i == originSleepStateChanges.size() || editedStart < originSleepStateChanges.get(i)[0]) {
                        long[] cutState = { editedStart, originSleepStateChanges.get(i - 1)[1] };
                        sleepStateChanges.add(cutState);
                        // The cursor makes the copy loop resume at the first change after the
                        // effective start, so earlier changes are not copied again.
                        stateCursor = i;
                        break;
                    }
                }
            } else {
                // The cursor stays 0 here, so every original change is a candidate for the copy
                // loop below.
                long[] extentState = { editedStart, 2L };
                sleepStateChanges.add(extentState);
            }

            for (int i = stateCursor; i < originSleepStateChanges.size(); i++) {
                // Changes at or after the edited end are dropped; with an edited end of 280 in the
                // example above, the change at 300 is excluded.
                if (originSleepStateChanges.get(i)[0] < sleepSession.getEditedEndTime()) {
                    // The original arrays are added by reference, so the result shares them with
                    // the session.
                    sleepStateChanges.add(originSleepStateChanges.get(i));
                }
            }

            // When the edited end reaches past the real end, one more state-2 entry starting at
            // the real end covers the added time.
            if (sleepSession.getRealEndTime() < sleepSession.getEditedEndTime()) {
                long[] extentState = { sleepSession.getRealEndTime(), 2L, };
                sleepStateChanges.add(extentState);
            }

        }
        return sleepStateChanges;
    }
}
