/*
 * Fetches social/leaderboard with caller-supplied query properties and no body. buildResult takes
 * the "leaderboard" object from the parsed instance into parseInfo.
 */
package com.obladex.prometheus.api.request.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.LeaderBoardInfo;

import java.util.Properties;

public class DownloadLeaderboardInfoRequest extends PrometheusJsonObjectRequest<DownloadLeaderboardInfoRequest> {
    @Expose
    @SerializedName("leaderboard")
    public LeaderBoardInfo parseInfo;

    /**
     * The properties are passed to the superclass as given, and this class adds no keys of its
     * own.
     */
    public DownloadLeaderboardInfoRequest(Properties properties, RequestListener<DownloadLeaderboardInfoRequest> listener) {
        super(null, "social/leaderboard", properties, listener);
    }

    @Override
    protected void buildResult(Object parseResult) {
        parseInfo = ((DownloadLeaderboardInfoRequest) parseResult).parseInfo;
    }
}
