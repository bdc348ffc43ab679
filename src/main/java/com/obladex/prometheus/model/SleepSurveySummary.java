package com.obladex.prometheus.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import unnamed.JsonExpose;
import unnamed.jl1;

/**
 * Not persisted. Only the exposed fields go into the JSON.
 */
public class SleepSurveySummary {

    /**
     * Marks string parameters that should be one of the ENTRY_ constants. With source retention,
     * nothing checks the value at runtime, so any string is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Entry {
    }

    public static final String ENTRY_ONBOARDING = "on_boarding";

    public static final String ENTRY_SNACKBAR = "snackbar";

    public static final String ENTRY_EDIT_SLEEP = "edit_sleep";

    public static final String ENTRY_SETTING = "setting";

    @JsonExpose
    @jl1("user_id")
    public String mUserId;

    @JsonExpose
    @jl1("windows")
    public List<SleepSurveyWindow> mWindows;

    @JsonExpose
    @jl1("entry")
    public String mEntry;

    /**
     * The windows list is kept by reference, so later changes to the caller's list show up here.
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
