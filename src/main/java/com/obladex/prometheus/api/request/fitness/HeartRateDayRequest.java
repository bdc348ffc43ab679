/*
 * Reads heart-rate days for a date range by sending start_date, end_date and
 * resource_type=heart_rate to batch_get. buildResult keeps the heart_rate_list entries in
 * heartRateDayList.
 */
package com.obladex.prometheus.api.request.fitness;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.HeartRateDay;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class HeartRateDayRequest extends PrometheusJsonObjectRequest {

    @Expose
    @SerializedName("heart_rate_list")
    public List<HeartRateDay> heartRateDayList;

    /**
     * Private, so createGetHeartRateDayRequest is the only way to build one.
     */
    private HeartRateDayRequest(JSONObject jsonBody, String urlPhrase, Properties parametersForGet, RequestListener listener) {
        super(jsonBody, urlPhrase, parametersForGet, listener);
    }

    public static HeartRateDayRequest createGetHeartRateDayRequest(String strStartDate, String strEndDate, RequestListener<HeartRateDayRequest> listener){
        Properties properties = new Properties();
        // Properties is a Hashtable, so a null start or end date throws NullPointerException here.
        properties.put("start_date", strStartDate);
        properties.put("end_date", strEndDate);
        properties.put("resource_type", "heart_rate");
        return new HeartRateDayRequest(null, "fitness/resource/batch_get", properties, listener);
    }

    @Override
    protected void buildResult(Object object) {
        heartRateDayList = ((HeartRateDayRequest) object).heartRateDayList;
    }
}
