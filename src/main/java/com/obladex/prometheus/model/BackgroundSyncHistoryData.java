/*
 * Keeps quiet-sync bookkeeping in Preferences under one tag: the time of the last attempt, success
 * and failure, the attempt and success counts for the current day, that day's start time, and a
 * running flag. Every setter also writes an info line through RemoteLogger. The daily counts are
 * only meaningful if resetStartTimestampOfToday runs before they are increased, because it is the
 * only code here that zeroes them when the day changes. Getters return 0 or false when nothing has
 * been stored.
 */
package com.obladex.prometheus.model;

import java.util.Calendar;

import unnamed.DateUtil;
import unnamed.NetworkUtils;
import unnamed.Preferences;
import unnamed.RemoteLogger;

public class BackgroundSyncHistoryData {
    /**
     * Group name shared by every key below, so all values live in one preference group.
     */
    public static final String PREF_TAG = "BackgroundSyncHistoryData";
    public static final String LAST_QUIET_SYNC_TIMESTAMP = "LAST_QUIET_SYNC_TIMESTAMP";
    public static final String LAST_QUIET_SYNC_SUCCESSFUL_TIMESTAMP = "LAST_QUIET_SYNC_SUCCESSFUL_TIMESTAMP";
    public static final String LAST_QUIET_SYNC_FAILED_TIMESTAMP = "LAST_QUIET_SYNC_FAILED_TIMESTAMP";
    public static final String NUMBER_OF_QUIET_SYNC_TODAY = "NUMBER_OF_QUIET_SYNC_TODAY";
    public static final String NUMBER_OF_QUIET_SYNC_SUCCESS_TODAY = "NUMBER_OF_QUIET_SYNC_SUCCESS_TODAY";
    public static final String START_TIMESTAMP_OF_TODAY = "START_TIMESTAMP_OF_TODAY";
    public static final String BACKGROUND_SYNCING_RUNNING = "BACKGROUND_SYNCING_RUNNING";

    public static void setLastQuietSyncSucessfulTimestamp(long lastQuietSyncSuccessfulTimestamp) {
        Preferences.getInstance()
                .put(PREF_TAG, LAST_QUIET_SYNC_SUCCESSFUL_TIMESTAMP, lastQuietSyncSuccessfulTimestamp);
        RemoteLogger.logInfo("QuietSync", "Last quiet sync success timestamp " + lastQuietSyncSuccessfulTimestamp);
    }

    public static void setLastQuietSyncFailedTimestamp(long lastQuietSyncFailedTimestamp) {
        Preferences.getInstance()
                .put(PREF_TAG, LAST_QUIET_SYNC_FAILED_TIMESTAMP, lastQuietSyncFailedTimestamp);
        RemoteLogger.logInfo("QuietSync", "Last quiet sync failed timestamp " + lastQuietSyncFailedTimestamp);
    }

    public static void setLastQuietSyncTimestamp(long lastQuietSyncTimestamp) {
        Preferences.getInstance()
                .put(PREF_TAG, LAST_QUIET_SYNC_TIMESTAMP, lastQuietSyncTimestamp);
        RemoteLogger.logInfo("QuietSync", "Last quiet sync timestamp " + lastQuietSyncTimestamp);
    }

    public static void setNumberOfTodayQuietSync(int numberOfTodayQuietSync) {
        Preferences.getInstance()
                .put(PREF_TAG, NUMBER_OF_QUIET_SYNC_TODAY, numberOfTodayQuietSync);
        RemoteLogger.logInfo("QuietSync", "Number of quiet sync today " + numberOfTodayQuietSync);
    }

    public static void setNumberOfTodayQuietSyncSuccess(int numberOfTodayQuietSyncSuccess) {
        Preferences.getInstance()
                .put(PREF_TAG, NUMBER_OF_QUIET_SYNC_SUCCESS_TODAY, numberOfTodayQuietSyncSuccess);
        RemoteLogger.logInfo("QuietSync", "Number of quiet sync success " + numberOfTodayQuietSyncSuccess);
    }

    public static void setBackgroundSyncRunningValue(boolean isBackgroundSyncRunning) {
        Preferences.getInstance().put(PREF_TAG, BACKGROUND_SYNCING_RUNNING, isBackgroundSyncRunning);
        RemoteLogger.logInfo("QuietSync", "Set is running " + isBackgroundSyncRunning);
    }

    public static long getLastQuietSyncSuccessfulTimestamp() {
        return Preferences.getInstance().get(PREF_TAG, LAST_QUIET_SYNC_SUCCESSFUL_TIMESTAMP, 0L);
    }

    public static long getLastQuietSyncFailedTimestamp() {
        return Preferences.getInstance().get(PREF_TAG, LAST_QUIET_SYNC_FAILED_TIMESTAMP, 0L);
    }

    public static long getLastQuietSyncTimestamp() {
        return Preferences.getInstance().get(PREF_TAG, LAST_QUIET_SYNC_TIMESTAMP, 0L);
    }

    /**
     * With nothing stored yet, this falls back to the start time held in NetworkUtils.dayRange
     * instead of 0.
     */
    public static long getStartTimestampOfToday() {
        long start = Preferences.getInstance().get(PREF_TAG, START_TIMESTAMP_OF_TODAY, NetworkUtils.dayRange.startTime);
        return start;
    }

    public static int getNumberOfTodayQuietSync() {
        return Preferences.getInstance().get(PREF_TAG, NUMBER_OF_QUIET_SYNC_TODAY, 0);
    }

    public static int getNumberOfTodayQuietSyncSuccess() {
        return Preferences.getInstance().get(PREF_TAG, NUMBER_OF_QUIET_SYNC_SUCCESS_TODAY, 0);
    }

    /**
     * Compares today's start with the stored one. For example, if the stored start is yesterday's
     * midnight, both counters are set to 0 and today's midnight is stored. A second call on the
     * same day finds them equal and leaves the counters alone.
     */
    public static void resetStartTimestampOfToday() {
        long timestampOfToday = DateUtil.getDayRange(Calendar.getInstance()).startTime;
        if (timestampOfToday != getStartTimestampOfToday()) {
            setNumberOfTodayQuietSync(0);
            setNumberOfTodayQuietSyncSuccess(0);
            RemoteLogger.logInfo("QuietSync", "Reset today timestamp " + timestampOfToday);
            // Stored after the counters are zeroed, so a later call on the same day sees a match
            // and does not reset them again.
            Preferences.getInstance().put(PREF_TAG, START_TIMESTAMP_OF_TODAY, timestampOfToday);
        }
    }

    /**
     * Reads the stored count and writes back one more. The setter then logs the new value.
     */
    public static void increaseNumberOfQuietSyncToday() {
        setNumberOfTodayQuietSync(getNumberOfTodayQuietSync() + 1);
    }

    public static void increaseNumberOfQuietSyncSuccessToday() {
        setNumberOfTodayQuietSyncSuccess(getNumberOfTodayQuietSyncSuccess() + 1);
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public static boolean isBackgroundSyncRunning() {
        return Preferences.getInstance().get(PREF_TAG, BACKGROUND_SYNCING_RUNNING, false);
    }
}
