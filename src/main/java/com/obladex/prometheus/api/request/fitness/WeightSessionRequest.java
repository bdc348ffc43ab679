/*
 * Sends one weight entry as a JSON body: buildTagRequest targets fitness/weight/insert and
 * buildEditRequest targets fitness/weight/edit, and neither sends query parameters. The class
 * declares no response fields and no buildResult override.
 */
package com.obladex.prometheus.api.request.fitness;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

import org.json.JSONObject;

public class WeightSessionRequest extends PrometheusJsonObjectRequest<WeightSessionRequest>{
    /**
     * Unlike the sleep-session constructor, this one still accepts query parameters, though both
     * factories pass null.
     */
    public WeightSessionRequest(JSONObject jsonRequest, String urlPhrase,
            Properties parametersForGet, RequestListener<WeightSessionRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }
	
	public static WeightSessionRequest buildTagRequest(JSONObject jsonRequest, RequestListener<WeightSessionRequest> listener) {
		return new WeightSessionRequest(jsonRequest, "fitness/weight/insert", null, listener);
	}
	
	public static WeightSessionRequest buildEditRequest(JSONObject jsonRequest, RequestListener<WeightSessionRequest> listener) {
		return new WeightSessionRequest(jsonRequest, "fitness/weight/edit", null, listener);
	}
}
