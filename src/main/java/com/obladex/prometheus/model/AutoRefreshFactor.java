package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "auto_refresh" section of the calculation factors: how many seconds after a sync the app
 * waits before it reloads the day data from the server.
 */
public class AutoRefreshFactor {

    @Expose
    @SerializedName("latency")
    public int latency;

    public static AutoRefreshFactor defaultAutoRefreshFactor() {
        AutoRefreshFactor factor = new AutoRefreshFactor();
        factor.latency = 5;
        return factor;
    }

    public int getLatency() {
        return latency;
    }
}
