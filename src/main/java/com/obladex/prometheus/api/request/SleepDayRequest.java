/*
 * Requests sleep day records in batches and posts new ones. The fetch sends only query properties
 * to resource/batch_get. The insert sends a JSON body to sleep/batch_insert_async with no
 * properties. For either, buildResult moves the sleep_list parsed from the reply into sleepDays.
 */
package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.SleepDay;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class SleepDayRequest extends PrometheusJsonObjectRequest<SleepDayRequest> {

    @Expose
    @SerializedName("sleep_list")
    public List<SleepDay> sleepDays;

    public SleepDayRequest(JSONObject jsonRequest, String urlPhrase, Properties parametersForGet,
            RequestListener<SleepDayRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }

    public static SleepDayRequest buildBatchGetRequest(Properties para, RequestListener<SleepDayRequest> listener) {
        return new SleepDayRequest(null, "resource/batch_get", para, listener);
    }

    public static SleepDayRequest buildBatchInsertRequest(JSONObject jsonRequest,
            RequestListener<SleepDayRequest> listener) {
        return new SleepDayRequest(jsonRequest, "sleep/batch_insert_async",
                null, listener);
    }

    /**
     * Copies the parsed sleep_list into sleepDays, which is the only state the reply changes.
     */
    @Override
    protected void buildResult(Object result) {
        sleepDays = ((SleepDayRequest) result).sleepDays;
    }

}
