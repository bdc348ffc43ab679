/*
 * Sends changes to logged sleep sessions: three factories post the caller's JSON body to
 * sleep/log, sleep/edit or sleep/delete with no query properties. The reply carries no mapped
 * fields, so the request object holds no reply data after it completes.
 */
package com.obladex.prometheus.api.request;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import org.json.JSONObject;

public class SleepSessionRequest extends PrometheusJsonObjectRequest<SleepSessionRequest> {

    public SleepSessionRequest(JSONObject jsonRequest, String url, RequestListener<SleepSessionRequest> listener) {
        super(jsonRequest, url, null, listener);
    }

    public static SleepSessionRequest buildTagRequest(JSONObject jsonRequest, RequestListener<SleepSessionRequest> listener) {
        return new SleepSessionRequest(jsonRequest, "sleep/log", listener);
    }

    public static SleepSessionRequest buildEditRequest(JSONObject jsonRequest, RequestListener<SleepSessionRequest> listener) {
        return new SleepSessionRequest(jsonRequest, "sleep/edit", listener);
    }

    public static SleepSessionRequest buildDeleteRequest(JSONObject jsonRequest, RequestListener<SleepSessionRequest> listener) {
        return new SleepSessionRequest(jsonRequest, "sleep/delete", listener);
    }


    /**
     * Left empty since this class declares no response fields to copy.
     */
    @Override
    protected void buildResult(Object result) {

    }


}
