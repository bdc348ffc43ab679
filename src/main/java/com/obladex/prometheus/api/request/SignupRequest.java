/*
 * Posts a signup body to users/signup and keeps the auth_token and type fields of the reply.
 */
package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import org.json.JSONObject;

public class SignupRequest extends PrometheusJsonObjectRequest<SignupRequest> {

    @Expose
    @SerializedName("auth_token")
    public String authToken;

    @Expose
    @SerializedName("type")
    public String userType;

    public SignupRequest(JSONObject jsonPost, RequestListener<SignupRequest> listener) {
        super(jsonPost, "users/signup", null, listener);
    }

    /**
     * The result is a deserialized instance of this class, and both fields are copied from it so
     * the caller reads them from the request it created.
     */
    @Override
    protected void buildResult(Object result) {
        SignupRequest response = (SignupRequest) result;
        authToken = response.authToken;
        userType = response.userType;
    }
}
