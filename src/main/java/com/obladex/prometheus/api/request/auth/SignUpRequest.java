/*
 * Registers an account by posting the email and password as a JSON body to the registration path.
 * Both the token method and the token are set to empty strings. buildResult copies back only
 * authToken.
 */
package com.obladex.prometheus.api.request.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpRequest extends PrometheusJsonObjectRequest<SignUpRequest> {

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

    public static SignUpRequest buildRequest(final String email, final String password, RequestListener<SignUpRequest> listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("email", email);
            object.put("password", password);
        } catch (JSONException e) {
            // A failed put is only printed, and the request is still built with whatever keys were
            // added.
            e.printStackTrace();
        }
        SignUpRequest signUpRequest = new SignUpRequest(object, "auth/registration", null, listener);
        // Both auth values are set to empty strings here rather than left to whatever the base
        // class supplies.
        signUpRequest.setTokenMethod("");
        signUpRequest.setAuthToken("");
        return signUpRequest;
    }

    @Override
    protected void buildResult(Object result) {
        // Only authToken is copied from the parsed response; id, udid and the other declared
        // fields stay unset on this object.
        authToken = ((SignUpRequest) result).authToken;
    }


    private SignUpRequest(JSONObject jsonRequest, String urlPhrase, Properties parametersForGet, RequestListener<SignUpRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }
}
