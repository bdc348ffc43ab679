/*
 * Fetches one global_stats object from global_stats/get with no body and no query parameters, and
 * buildResult copies it into globalStats.
 */
package com.obladex.prometheus.api.request.fitness;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.GlobalStats;

import java.util.Properties;

import org.json.JSONObject;

public class GlobalStatsRequest extends PrometheusJsonObjectRequest<GlobalStatsRequest>{

	@Expose
	@SerializedName("global_stats")
	public GlobalStats globalStats;
	
	public GlobalStatsRequest(JSONObject jsonPost, String url,
			Properties properties, RequestListener<GlobalStatsRequest> listener) {
		super(jsonPost, url, properties, listener);
	}

	public static GlobalStatsRequest buildGetGlobalStatsRequest(
			RequestListener<GlobalStatsRequest> loginRequestListener) {
		return new GlobalStatsRequest(null, "fitness/global_stats/get",
				null, loginRequestListener);
	}
	
	/**
	 * The cast requires the argument to be a GlobalStatsRequest, and any other type throws
	 * ClassCastException. Only the reference is copied.
	 */
	@Override
	protected void buildResult(Object object) {
		this.globalStats = ((GlobalStatsRequest) object).globalStats;
	}
}
