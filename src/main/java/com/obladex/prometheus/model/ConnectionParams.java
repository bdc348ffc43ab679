/*
 * Carries three connection values (timeout, latency, interval) that Gson reads and writes as JSON.
 * Each factory method builds a new instance with timeout 720, latency 0 and interval 15, so every
 * product variant starts from the same values. Callers can change the returned object without
 * affecting other callers.
 */
package com.obladex.prometheus.model;

import android.annotation.SuppressLint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;


/**
 * Needed because toString formats with String.format and the default locale.
 */
@SuppressLint("DefaultLocale")
public class ConnectionParams {
    @Expose
    @SerializedName("timeout")
    public float timeout;

    @Expose
    @SerializedName("latency")
    public float latency;

    @Expose
    @SerializedName("interval")
    public float interval;

    /**
     * Every call returns a new object, so changing one result leaves later defaults untouched.
     */
    public static ConnectionParams defaultParams() {
        ConnectionParams params = new ConnectionParams();
        params.timeout = 720;
        params.latency = 0;
        params.interval = 15;
        return params;
    }

    public static ConnectionParams defaultFlashParams() {
        ConnectionParams params = new ConnectionParams();
        params.timeout = 720;
        params.latency = 0;
        params.interval = 15;
        return params;
    }

    public static ConnectionParams defaultFlareParams() {
        ConnectionParams params = new ConnectionParams();
        params.timeout = 720;
        params.latency = 0;
        params.interval = 15;
        return params;
    }

    public static ConnectionParams defaultRayParams() {
        ConnectionParams params = new ConnectionParams();
        params.timeout = 720;
        params.latency = 0;
        params.interval = 15;
        return params;
    }

    public static ConnectionParams defaultPhaseParams() {
        ConnectionParams params = new ConnectionParams();
        params.timeout = 720;
        params.latency = 0;
        params.interval = 15;
        return params;
    }

    public static ConnectionParams defaultShine1Params() {
        ConnectionParams params = new ConnectionParams();
        params.timeout = 720;
        params.latency = 0;
        params.interval = 15;
        return params;
    }

    public static ConnectionParams defaultShine2Params() {
        ConnectionParams params = new ConnectionParams();
        params.timeout = 720;
        params.latency = 0;
        params.interval = 15;
        return params;
    }

    public static ConnectionParams defaultSwaParams() {
        ConnectionParams params = new ConnectionParams();
        params.timeout = 720;
        params.latency = 0;
        params.interval = 15;
        return params;
    }

    public static ConnectionParams defaultIwcParams() {
        ConnectionParams params = new ConnectionParams();
        params.timeout = 720;
        params.latency = 0;
        params.interval = 15;
        return params;
    }

    public float getInterval() {
        return interval;
    }

    public float getLatency() {
        return latency;
    }

    public float getTimeout() {
        return timeout;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    public void setLatency(float latency) {
        this.latency = latency;
    }

    public void setTimeout(float timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        // %f prints six decimals, e.g. "interval 15.000000, latency 0.000000, timeout 720.000000";
        // in a locale that uses a decimal comma it prints "15,000000" instead.
        return String.format("interval %f, latency %f, timeout %f", interval, latency, timeout);
    }
}
