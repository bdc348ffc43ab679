/*
 * Fetches weight records in batch through fitness/resource/batch_get, the same URL the sleep-day
 * and timeline-day requests use; buildResult copies the parsed weight_list into weightDays.
 */
package com.obladex.prometheus.api.request.fitness;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.WeightDay;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class WeightDayRequest extends PrometheusJsonObjectRequest<WeightDayRequest> {
	@SerializedName("weight_list")
	@Expose
	public List<WeightDay> weightDays;
	
	public WeightDayRequest(JSONObject jsonRequest, String urlPhrase,
            Properties parametersForGet, RequestListener<WeightDayRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }
	
	public static WeightDayRequest buildBatchGetRequest(Properties para, RequestListener<WeightDayRequest> listener){
		return new WeightDayRequest(null, "fitness/resource/batch_get", para, listener);
	}

	/**
	 * Replaces weightDays with the response's list reference; if the response has no weight_list,
	 * this sets weightDays to null.
	 */
	@Override
	protected void buildResult(Object result) {
		this.weightDays = ((WeightDayRequest) result).weightDays;
	}
}
