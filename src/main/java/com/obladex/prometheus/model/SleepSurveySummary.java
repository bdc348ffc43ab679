/*
 * Gson payload for a sleep survey: the user id, a list of SleepSurveyWindow objects, and an entry
 * string that names where the survey started.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;


public class SleepSurveySummary {

    /**
     * Source-only marker for parameters meant to take one of the ENTRY_ strings. It leaves no
     * trace at runtime, so any string is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Entry {
    }

    public static final String ENTRY_ONBOARDING = "on_boarding";

    public static final String ENTRY_SNACKBAR = "snackbar";

    public static final String ENTRY_EDIT_SLEEP = "edit_sleep";

    public static final String ENTRY_SETTING = "setting";

    @Expose
    @SerializedName("user_id")
    public String mUserId;

    @Expose
    @SerializedName("windows")
    public List<SleepSurveyWindow> mWindows;

    @Expose
    @SerializedName("entry")
    public String mEntry;

    /**
     * Keeps the given list reference without copying it, so later changes to that list show in
     * this summary.
     */
    public SleepSurveySummary(String userId, List<SleepSurveyWindow> windows, @Entry String entry) {
        mUserId = userId;
        mWindows = windows;
        mEntry = entry;
    }

    public String getEntry() {
        return mEntry;
    }

    public String getUserId() {
        return mUserId;
    }

    public List<SleepSurveyWindow> getWindows() {
        return mWindows;
    }

    public void setEntry(@Entry String entry) {
        this.mEntry = entry;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setWindows(List<SleepSurveyWindow> windows) {
        this.mWindows = windows;
    }
}
