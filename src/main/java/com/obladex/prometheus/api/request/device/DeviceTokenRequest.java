/*
 * Posts the caller's JSON body to users/register_device with null Properties. buildResult is
 * empty, so no reply data is stored on this object.
 */
package com.obladex.prometheus.api.request.device;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import org.json.JSONObject;

/**
 * Request for register device token.
 */
public class DeviceTokenRequest extends PrometheusJsonObjectRequest<DeviceTokenRequest> {
    public static final String TAG = "DeviceTokenRequest";

    public DeviceTokenRequest(JSONObject jsonPost,
                              RequestListener<DeviceTokenRequest> listener) {
        super(jsonPost, "users/register_device", null, listener);
    }

    @Override
    protected void buildResult(Object data) {
    }
}
