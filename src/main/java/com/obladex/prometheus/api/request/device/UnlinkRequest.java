/*
 * Posts the caller's JSON body to pedometers/unlink_device with no query properties. The reply
 * carries no mapped fields, so buildResult is empty.
 */
package com.obladex.prometheus.api.request.device;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import org.json.JSONObject;

public class UnlinkRequest extends PrometheusJsonObjectRequest<UnlinkRequest> {

    public UnlinkRequest(JSONObject jsonRequest, RequestListener<UnlinkRequest> listener) {
        super(jsonRequest, "pedometers/unlink_device", null, listener);
    }

    @Override
    protected void buildResult(Object result) {

    }
}
