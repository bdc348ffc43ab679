package com.obladex.prometheus.api.request;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import org.json.JSONObject;

/**
 * Signs the user out on the server; the auth token it carries stops being valid.
 */
public class LogoutRequest extends PrometheusJsonObjectRequest<LogoutRequest> {

    public LogoutRequest(JSONObject jsonPost, RequestListener<LogoutRequest> listener) {
        super(jsonPost, "auth/logout", null, listener);
    }
}
