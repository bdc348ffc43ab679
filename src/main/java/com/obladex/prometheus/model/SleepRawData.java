/*
 * Plain holder for one sleep record as raw values: a bookmark time, start and end times, sleep and
 * deep-sleep minute counts, and a list of state changes. It has no database or JSON annotations,
 * and its getters and setters only read and write the public fields.
 */
package com.obladex.prometheus.model;

import java.util.ArrayList;

public class SleepRawData {
    public long bookmarkTime;
    public long startTime;
    public long endTime;
    public long sleepMinutes;
    public long deepSleepMinutes;
    /**
     * Each entry is a long array; this class neither checks nor interprets array lengths or
     * contents.
     */
    public ArrayList<long[]> sleepStateChanges;

    public long getBookmarkTime() {
        return this.bookmarkTime;
    }

    public long getDeepSleepMinutes() {
        return this.deepSleepMinutes;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getSleepMinutes() {
        return this.sleepMinutes;
    }

    public ArrayList<long[]> getSleepStateChanges() {
        return this.sleepStateChanges;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setBookmarkTime(long bookmarkTime) {
        this.bookmarkTime = bookmarkTime;
    }

    public void setDeepSleepMinutes(long deepSleepMinutes) {
        this.deepSleepMinutes = deepSleepMinutes;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSleepMinutes(long sleepMinutes) {
        this.sleepMinutes = sleepMinutes;
    }

    public void setSleepStateChanges(ArrayList<long[]> sleepStateChanges) {
        this.sleepStateChanges = sleepStateChanges;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
