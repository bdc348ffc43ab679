/*
 * Records a time-zone change on the timeline: the factory sends the caller's JSON body to
 * fitness/timeline/insert_timezone_change with no query parameters, and buildResult keeps only the
 * id from the response.
 */
package com.obladex.prometheus.api.request.fitness;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.TimelineSession;

import java.util.Properties;

import org.json.JSONObject;

public class TimezoneChangeRequest extends PrometheusJsonObjectRequest<TimezoneChangeRequest> {
	/**
	 * It has no annotation and is not set anywhere in this class, so it carries only what the
	 * caller assigns.
	 */
	public TimelineSession originalSession;
	
	/**
	 * Filled from the response key id, which buildResult then copies onto this request.
	 */
	@SerializedName("id")
	@Expose
	public String id;
	
	public TimezoneChangeRequest(JSONObject jsonRequest, String urlPhrase,
            Properties parametersForGet, RequestListener<TimezoneChangeRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }
	
	public static TimezoneChangeRequest buildInsertTimezoneChangeRequest(JSONObject jsonRequest, RequestListener<TimezoneChangeRequest> listener) {
		return new TimezoneChangeRequest(jsonRequest, "fitness/timeline/insert_timezone_change", null, listener);
	}

	@Override
	protected void buildResult(Object result) {
		this.id = ((TimezoneChangeRequest) result).id;
	}
	
}
