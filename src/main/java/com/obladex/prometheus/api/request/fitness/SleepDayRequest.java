/*
 * Fetches sleep records in batch: buildBatchGetRequest wraps the caller's query parameters for the
 * fitness/resource/batch_get URL, and when a response arrives buildResult copies its parsed
 * sleep_list into sleepDays for the listener's caller to read.
 */
package com.obladex.prometheus.api.request.fitness;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.SleepDay;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class SleepDayRequest extends PrometheusJsonObjectRequest<SleepDayRequest> {
	/**
	 * Gson fills this from the response key sleep_list; it is null until buildResult runs, and
	 * stays null afterwards if the response has no sleep_list.
	 */
	@SerializedName("sleep_list")
	@Expose
	public List<SleepDay> sleepDays;
	
	public SleepDayRequest(JSONObject jsonRequest, String urlPhrase,
            Properties parametersForGet, RequestListener<SleepDayRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }
	
	public static SleepDayRequest buildBatchGetRequest(Properties para, RequestListener<SleepDayRequest> listener){
		return new SleepDayRequest(null,
				"fitness/resource/batch_get", para, listener);
	}

	@Override
	protected void buildResult(Object result) {
		this.sleepDays = ((SleepDayRequest) result).sleepDays;
	}
}
