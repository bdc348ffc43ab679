/*
 * Fetches the user's statistics from fitness/statistics/get with no body and no query parameters,
 * then buildResult copies the parsed statistics object onto this request.
 */
package com.obladex.prometheus.api.request.fitness;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Statistics;

public class UserStatisticsRequest extends PrometheusJsonObjectRequest<UserStatisticsRequest>{
	
	@SerializedName("statistics")
	@Expose
	public Statistics statistics;
	
	/**
	 * The URL, the null body and the null parameters are fixed, so only the listener varies
	 * between instances.
	 */
	public UserStatisticsRequest(RequestListener<UserStatisticsRequest> listener) {
        super(null, "fitness/statistics/get", null, listener);
    }
	
	@Override
	protected void buildResult(Object result) {
		this.statistics = ((UserStatisticsRequest) result).statistics;
	}
}
