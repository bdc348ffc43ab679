/*
 * Holds the data for one linking or syncing update: message, session phase and type, result and
 * extra codes, progress, duration and an optional pedometer. getBundle and the Bundle constructor
 * convert it to and from an Android Bundle, using the key constants, so it can be posted and read
 * back.
 */
package com.obladex.prometheus.ble;

import android.os.Bundle;

import com.obladex.prometheus.model.Pedometer;

public class LinkingSyncingEvent {
    public static final String MESSAGE_KEY = "message";
    public static final String SESSION_KEY = "session";
    public static final String SESSION_TYPE_KEY = "session_type";
    public static final String RESULT_KEY = "result";
    public static final String EXTRA_KEY = "extra";
    public static final String PROGRESS_KEY = "progress";
    public static final String DURATION_KEY = "duration";
    public static final String PEDOMETER_KEY = "pedometer";

    private String message;
    private int sessionPhase;
    private int resultCode;
    private int extraCode;
    private float currentProgress;
    private int duration;
    private Pedometer pedometerSwitch;
    private int sessionType;

    public LinkingSyncingEvent() {
    }

    public LinkingSyncingEvent(int extra) {
        super();
        this.extraCode = extra;
    }

    public LinkingSyncingEvent(float currentProgress) {
        super();
        this.currentProgress = currentProgress;
    }

    public LinkingSyncingEvent(String msg, int sessionPhase, int result) {
        super();
        this.message = msg;
        this.sessionPhase = sessionPhase;
        this.resultCode = result;
    }

    /**
     * Missing keys fall back to an empty message and zero values. The pedometer stays null when it
     * was not put in the bundle.
     */
    public LinkingSyncingEvent(Bundle bundle) {
        this.message = bundle.getString(MESSAGE_KEY, "");
        this.sessionPhase = bundle.getInt(SESSION_KEY, 0);
        this.setSessionType(bundle.getInt(SESSION_TYPE_KEY, 0));
        this.resultCode = bundle.getInt(RESULT_KEY, 0);
        this.extraCode = bundle.getInt(EXTRA_KEY, 0);
        this.currentProgress = bundle.getFloat(PROGRESS_KEY, 0);
        this.duration = bundle.getInt(DURATION_KEY, 0);
        this.pedometerSwitch = (Pedometer) bundle.getSerializable(PEDOMETER_KEY);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSessionPhase() {
        return sessionPhase;
    }

    public void setSessionPhase(int sessionPhase) {
        this.sessionPhase = sessionPhase;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getExtraCode() {
        return extraCode;
    }

    public void setExtraCode(int extraCode) {
        this.extraCode = extraCode;
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Takes an int, so progress set this way is a whole number; the float constructor keeps
     * fractions.
     */
    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Pedometer getPedometerSwitch() {
        return pedometerSwitch;
    }

    public void setPedometerSwitch(Pedometer pedometerSwitch) {
        this.pedometerSwitch = pedometerSwitch;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(MESSAGE_KEY, message);
        bundle.putInt(SESSION_KEY, sessionPhase);
        bundle.putInt(SESSION_TYPE_KEY, sessionType);
        bundle.putInt(RESULT_KEY, resultCode);
        bundle.putInt(EXTRA_KEY, extraCode);
        bundle.putFloat(PROGRESS_KEY, currentProgress);
        bundle.putInt(DURATION_KEY, duration);
        // The pedometer is written only when present, which matches the null the Bundle
        // constructor reads back.
        if (pedometerSwitch != null) {
            bundle.putSerializable(PEDOMETER_KEY, pedometerSwitch);
        }
        return bundle;
    }

    /**
     * Alerts for every result code except 81 and 90. For example, code 0 returns true.
     */
    public static boolean needAlert(LinkingSyncingEvent action) {
        return action.getResultCode() != 81 &&
                action.getResultCode() != 90;
    }
}
