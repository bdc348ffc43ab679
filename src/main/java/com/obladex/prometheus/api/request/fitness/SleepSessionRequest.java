/*
 * Builds write requests for one sleep session: each factory sends the caller's JSON body to its
 * own fitness/sleep path (log, edit or delete) with no query parameters. The class declares no
 * response fields and does not override buildResult.
 */
package com.obladex.prometheus.api.request.fitness;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import org.json.JSONObject;

public class SleepSessionRequest extends PrometheusJsonObjectRequest<SleepSessionRequest>{
    /**
     * Always passes null query parameters to the superclass, so the request carries only the JSON
     * body.
     */
    public SleepSessionRequest(JSONObject jsonRequest, String urlPhrase, 
    		RequestListener<SleepSessionRequest> listener) {
        super(jsonRequest, urlPhrase, null, listener);
    }

	public static SleepSessionRequest buildTagRequest(JSONObject jsonRequest, RequestListener<SleepSessionRequest> listener) {
    	return new SleepSessionRequest(jsonRequest, "fitness/sleep/log", listener);
	}
	
	public static SleepSessionRequest buildEditRequest(JSONObject jsonRequest, RequestListener<SleepSessionRequest> listener) {
    	return new SleepSessionRequest(jsonRequest, "fitness/sleep/edit", listener);
	} 
	
	public static SleepSessionRequest buildDeleteRequest(JSONObject jsonRequest, RequestListener<SleepSessionRequest> listener) {
    	return new SleepSessionRequest(jsonRequest, "fitness/sleep/delete", listener);
	} 
}
