/*
 * Fetches the user's statistics from the "statistics/get" endpoint with no body or query
 * parameters, then copies the parsed statistics object into this request so the listener can read
 * it from the field.
 */
package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Statistics;

public class UserStatisticsRequest extends PrometheusJsonObjectRequest<UserStatisticsRequest> {

	@SerializedName("statistics")
	@Expose
	public Statistics statistics;
	
	public UserStatisticsRequest(RequestListener<UserStatisticsRequest> listener) {
		super(null, "statistics/get", null, listener);
	}

	@Override
	protected void buildResult(Object result) {
		// The cast expects the parsed result to be this class; any other type throws
		// ClassCastException.
		this.statistics = ((UserStatisticsRequest) result).statistics;
	}	
}
