/*
 * Holds the limits for background sync, read from JSON by Gson or taken from the fixed values in
 * defaultFactor. Every limit is a float with a plain getter and setter, and toString turns the
 * object back into JSON through the shared Gson instance in NetworkUtils.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import unnamed.NetworkUtils;

public class QuietSyncFactor {
    /**
     * All limits are floats, even those holding whole numbers such as the daily count or the
     * disabled flag; Gson also reads JSON integers into them.
     */
    @Expose
    @SerializedName("backgroundModeDoNotSyncAfterHour")
    public float backgroundModeDoNotSyncAfterHour;

    @Expose
    @SerializedName("backgroundModeDoNotSyncBeforeHour")
    public float backgroundModeDoNotSyncBeforeHour;

    @Expose
    @SerializedName("backgroundModeMinRSSI")
    public float backgroundModeMinRSSI;

    @Expose
    @SerializedName("backgroundSyncDisabled")
    public float backgroundSyncDisabled;

    @Expose
    @SerializedName("backgroundSyncMaximumTimesPerDay")
    public float backgroundSyncMaximumTimesPerDay;

    @Expose
    @SerializedName("backgroundSyncMinimumTimeInterval")
    public float backgroundSyncMinimumTimeInterval;

    @Expose
    @SerializedName("backgroundSyncMinimumTimeIntervalAfterSyncFailed")
    public float backgroundSyncMinimumTimeIntervalAfterSyncFailed;

    /**
     * Returns a new instance on each call, so callers can change it without affecting later
     * defaults. It sets min RSSI -85, minimum interval 7200, interval after a failed sync 3600, at
     * most 6 per day, disabled 0, do-not-sync-before hour 10 and do-not-sync-after hour 20.
     */
    public static QuietSyncFactor defaultFactor() {
        QuietSyncFactor factor = new QuietSyncFactor();
        factor.backgroundModeMinRSSI = -85;
        factor.backgroundSyncMinimumTimeInterval = 7200;
        factor.backgroundSyncDisabled = 0;
        factor.backgroundSyncMaximumTimesPerDay = 6;
        factor.backgroundSyncMinimumTimeIntervalAfterSyncFailed = 3600;
        factor.backgroundModeDoNotSyncAfterHour = 20;
        factor.backgroundModeDoNotSyncBeforeHour = 10;
        return factor;
    }

    public float getBackgroundModeDoNotSyncAfterHour() {
        return backgroundModeDoNotSyncAfterHour;
    }

    public float getBackgroundModeDoNotSyncBeforeHour() {
        return backgroundModeDoNotSyncBeforeHour;
    }

    public float getBackgroundModeMinRSSI() {
        return backgroundModeMinRSSI;
    }

    public float getBackgroundSyncDisabled() {
        return backgroundSyncDisabled;
    }

    public float getBackgroundSyncMaximumTimesPerDay() {
        return backgroundSyncMaximumTimesPerDay;
    }

    public float getBackgroundSyncMinimumTimeInterval() {
        return backgroundSyncMinimumTimeInterval;
    }

    public float getBackgroundSyncMinimumTimeIntervalAfterSyncFailed() {
        return backgroundSyncMinimumTimeIntervalAfterSyncFailed;
    }

    public void setBackgroundModeDoNotSyncAfterHour(float backgroundModeDoNotSyncAfterHour) {
        this.backgroundModeDoNotSyncAfterHour = backgroundModeDoNotSyncAfterHour;
    }

    public void setBackgroundModeDoNotSyncBeforeHour(float backgroundModeDoNotSyncBeforeHour) {
        this.backgroundModeDoNotSyncBeforeHour = backgroundModeDoNotSyncBeforeHour;
    }

    public void setBackgroundModeMinRSSI(float backgroundModeMinRSSI) {
        this.backgroundModeMinRSSI = backgroundModeMinRSSI;
    }

    public void setBackgroundSyncDisabled(float backgroundSyncDisabled) {
        this.backgroundSyncDisabled = backgroundSyncDisabled;
    }

    public void setBackgroundSyncMaximumTimesPerDay(float backgroundSyncMaximumTimesPerDay) {
        this.backgroundSyncMaximumTimesPerDay = backgroundSyncMaximumTimesPerDay;
    }

    public void setBackgroundSyncMinimumTimeInterval(float backgroundSyncMinimumTimeInterval) {
        this.backgroundSyncMinimumTimeInterval = backgroundSyncMinimumTimeInterval;
    }

    public void setBackgroundSyncMinimumTimeIntervalAfterSyncFailed(
            float backgroundSyncMinimumTimeIntervalAfterSyncFailed) {
        this.backgroundSyncMinimumTimeIntervalAfterSyncFailed = backgroundSyncMinimumTimeIntervalAfterSyncFailed;
    }

    @Override
    public String toString() {
        return NetworkUtils.gson.toJson(this);
    }
}
