/*
 * Requests users/leaderboard with the caller's Properties and no JSON body, and keeps the parsed
 * leaderboard object in parseInfo. buildResult reads it from the reply object, which is another
 * DownloadLeaderboardInfoRequest.
 */
package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.LeaderBoardInfo;

import java.util.Properties;

/**
 * @Filepath com.obladex.prometheus.api.request.DownloadLeaderboardInfoRequest.java
 */
public class DownloadLeaderboardInfoRequest extends PrometheusJsonObjectRequest<DownloadLeaderboardInfoRequest> {
    //=====================================================
    // Field(s)
    //=====================================================
    @Expose
    @SerializedName("leaderboard")
    public LeaderBoardInfo parseInfo;

    //=====================================================
    // Constructor(s)
    //=====================================================
    public DownloadLeaderboardInfoRequest(Properties paramProperties, RequestListener<DownloadLeaderboardInfoRequest> listener) {
        super(null, "users/leaderboard", paramProperties, listener);
    }

    //=====================================================
    // implements/abstract method(s)
    //=====================================================
    @Override
    protected void buildResult(Object data) {
        // The cast throws ClassCastException for any other type. A reply without a leaderboard key
        // leaves parseInfo null.
        DownloadLeaderboardInfoRequest leaderboard = (DownloadLeaderboardInfoRequest) data;
        parseInfo = leaderboard.parseInfo;
    }
}
