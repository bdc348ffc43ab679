/*
 * Posts the caller's JSON body to passwords/reset_password with null Properties. After the reply
 * is parsed, buildResult copies its token, new_password and confirm_password values onto this
 * object. A key missing from the reply leaves its field null.
 */
package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import org.json.JSONObject;

/**
 * Request for change user password.
 */
public class ChangePasswordRequest extends PrometheusJsonObjectRequest<ChangePasswordRequest> {
    @Expose
    @SerializedName("token")
    public String token;

    @Expose
    @SerializedName("new_password")
    public String newPassword;

    @Expose
    @SerializedName("confirm_password")
    public String confirmPassword;

    //=====================================================
    // Constructor(s)
    //=====================================================
    public ChangePasswordRequest(JSONObject json, RequestListener<ChangePasswordRequest> listener) {
        super(json, "passwords/reset_password", null, listener);
    }

    //=====================================================
    // override method(s)
    //=====================================================
    @Override
    protected void buildResult(Object data) {
        // The cast needs data to be a ChangePasswordRequest, or it throws ClassCastException.
        ChangePasswordRequest response = (ChangePasswordRequest) data;
        token = response.token;
        newPassword = response.newPassword;
        confirmPassword = response.confirmPassword;
    }
}
