/*
 * Serializable holder for a sleep timeline: a list of {time, state} pairs and the real sleep
 * duration in seconds, both filled by SleepUIData from a session.
 */
package com.obladex.prometheus.ui.home.uidata;

import java.io.Serializable;
import java.util.List;

public class TimelineItemSleepSessionData implements Serializable {

    /**
     * SleepUIData treats element 0 of each array as a time and element 1 as a state; the list is
     * stored by reference.
     */
    private List<long[]> sleepStateChanges;

    private long realSleepTimeInSeconds;

    public List<long[]> getSleepStateChanges() {
        return sleepStateChanges;
    }

    public void setSleepStateChanges(List<long[]> sleepStateChanges) {
        this.sleepStateChanges = sleepStateChanges;
    }

    public long getRealSleepTimeInSeconds() {
        return realSleepTimeInSeconds;
    }

    public void setRealSleepTimeInSeconds(long realSleepTimeInSeconds) {
        this.realSleepTimeInSeconds = realSleepTimeInSeconds;
    }

}
