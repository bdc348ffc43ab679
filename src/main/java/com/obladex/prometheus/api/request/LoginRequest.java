package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import org.json.JSONObject;

/**
 * Posts the email and password to users/login; the response's auth_token is the session's token.
 */
public class LoginRequest extends PrometheusJsonObjectRequest<LoginRequest> {

    @Expose
    @SerializedName("auth_token")
    public String authToken;

    public LoginRequest(JSONObject jsonPost, RequestListener<LoginRequest> listener) {
        super(jsonPost, "users/login", null, listener);
    }

    @Override
    protected void buildResult(Object result) {
        authToken = ((LoginRequest) result).authToken;
    }
}
