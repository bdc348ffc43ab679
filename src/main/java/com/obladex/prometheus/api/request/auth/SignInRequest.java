/*
 * Trades an email and password for a token. The credentials go in the auth header in HTTP Basic
 * form rather than in a body. buildResult copies only authToken from the parsed response; the
 * other fields are declared for Gson but not copied here.
 */
package com.obladex.prometheus.api.request.auth;

import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

import org.json.JSONObject;

public class SignInRequest extends PrometheusJsonObjectRequest<SignInRequest> {

    @Expose
    @SerializedName("authToken")
    public String authToken;

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("lastLoggedIn")
    public String lastLoggedIn;

    @Expose
    @SerializedName("udid")
    public String udid;

    @Expose
    @SerializedName("userAgent")
    public String userAgent;

    @Expose
    @SerializedName("userId")
    public String userId;

    public static SignInRequest buildRequest(final String email, final String password, RequestListener<SignInRequest> listener) {
        SignInRequest signInRequest = new SignInRequest(null, "auth/token", null, listener);
        signInRequest.setAuthToken(Base64.encodeToString((email + ":" + password).getBytes(), Base64.NO_WRAP));
        // Sets the scheme word sent with the token to Basic.
        signInRequest.setTokenMethod("Basic");
        return signInRequest;
    }

    @Override
    protected void buildResult(Object result) {
        authToken = ((SignInRequest) result).authToken;
    }

    private SignInRequest(JSONObject jsonRequest, String urlPhrase, Properties parametersForGet, RequestListener<SignInRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }
}
