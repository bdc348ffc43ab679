/*
 * Sends weight entries to the server, inserting through "weight/insert" or editing through
 * "weight/edit", with the caller's JSON object as the body. buildResult leaves the instance
 * unchanged, so the listener learns only that the call finished, not any data from the reply.
 */
package com.obladex.prometheus.api.request;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

import org.json.JSONObject;

public class WeightSessionRequest extends PrometheusJsonObjectRequest<WeightSessionRequest> {
    public WeightSessionRequest(JSONObject jsonRequest, String urlPhrase, Properties parametersForGet, RequestListener<WeightSessionRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }

    /**
     * Posts jsonObject to the insert path with no query parameters.
     */
    public static WeightSessionRequest buildTagRequest(JSONObject jsonObject, RequestListener<WeightSessionRequest> listener) {
        return new WeightSessionRequest(jsonObject, "weight/insert", null, listener);
    }

    public static WeightSessionRequest buildEditRequest(JSONObject jsonObject, RequestListener<WeightSessionRequest> listener) {
        return new WeightSessionRequest(jsonObject, "weight/edit", null, listener);
    }

    @Override
    protected void buildResult(Object result) {

    }
}
