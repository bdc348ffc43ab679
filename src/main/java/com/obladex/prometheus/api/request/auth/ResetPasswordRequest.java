/*
 * Sends an HTTP DELETE with no body to the password path, with the user's email as a query
 * parameter. The class does not override buildResult.
 */
package com.obladex.prometheus.api.request.auth;

import android.net.Uri;

import com.android.volley.Request;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

import org.json.JSONObject;

public class ResetPasswordRequest extends PrometheusJsonObjectRequest<ResetPasswordRequest> {

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("message")
    public String message;

    public static ResetPasswordRequest buildRequest(final String userEmail, RequestListener<ResetPasswordRequest> listener) {
        ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest(null, "auth/password?email=" + Uri.encode(userEmail), null, listener);
        resetPasswordRequest.setMethod(Request.Method.DELETE);
        return resetPasswordRequest;
    }

    private ResetPasswordRequest(JSONObject jsonRequest, String urlPhrase, Properties parametersForGet, RequestListener<ResetPasswordRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }
}
