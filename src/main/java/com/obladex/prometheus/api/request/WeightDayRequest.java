/*
 * Requests a list of weight days and exposes them through weightDays once the response is parsed.
 * The general constructor takes any body, path and query parameters, while buildBatchGetRequest
 * fixes the path to "resource/batch_get" with no body; buildResult then copies the list from the
 * parsed response object into this one.
 */
package com.obladex.prometheus.api.request;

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

    public WeightDayRequest(JSONObject jsonRequest, String urlPhrase, Properties parametersForGet, RequestListener<WeightDayRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }

    /**
     * The given properties become the query parameters of the call, and the JSON body is null.
     */
    public static WeightDayRequest buildBatchGetRequest(Properties para, RequestListener<WeightDayRequest> listener) {
        return new WeightDayRequest(null, "resource/batch_get", para, listener);
    }

    @Override
    protected void buildResult(Object result) {
        weightDays = ((WeightDayRequest) result).weightDays;
    }
}
