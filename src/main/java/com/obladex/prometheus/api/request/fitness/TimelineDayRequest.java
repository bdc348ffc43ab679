/*
 * Fetches timeline days in batch from fitness/resource/batch_get, the same URL the sleep-day and
 * weight-day requests use, so on the request side only the query parameters differ; buildResult
 * keeps only the timeline_list entries.
 */
package com.obladex.prometheus.api.request.fitness;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.TimelineDay;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class TimelineDayRequest extends PrometheusJsonObjectRequest<TimelineDayRequest> 
{	
	@SerializedName("timeline_list")
	@Expose
	public List<TimelineDay> timelineDay;
	
    public TimelineDayRequest(JSONObject jsonRequest, String urlPhrase,
            Properties parametersForGet, RequestListener<TimelineDayRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }
    
    public static TimelineDayRequest buildBatchGetRequest(Properties para,
	    RequestListener<TimelineDayRequest> listener) {
    	return new TimelineDayRequest(null, "fitness/resource/batch_get",
				para, listener);
	} 
    
	/**
	 * The argument must be a TimelineDayRequest, or the cast throws ClassCastException; a null
	 * argument throws NullPointerException.
	 */
	@Override
	protected void buildResult(Object result) {
		this.timelineDay = ((TimelineDayRequest) result).timelineDay;
	}
}
