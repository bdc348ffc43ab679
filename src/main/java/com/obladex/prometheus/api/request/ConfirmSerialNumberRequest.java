/*
 * Posts the caller's JSON body to shine_serials/confirm with null Properties. The class has no
 * response fields and buildResult is empty, so nothing from the reply is kept here.
 */
package com.obladex.prometheus.api.request;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import org.json.JSONObject;

public class ConfirmSerialNumberRequest extends PrometheusJsonObjectRequest<ConfirmSerialNumberRequest> {

    public static final String TAG = "ConfirmSerialNumberRequest";

    public ConfirmSerialNumberRequest(JSONObject json, RequestListener<ConfirmSerialNumberRequest> listener) {
        super(json, "shine_serials/confirm", null, listener);
    }


    @Override
    protected void buildResult(Object data) {
    }
}
