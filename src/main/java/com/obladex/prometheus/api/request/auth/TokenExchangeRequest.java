/*
 * Trades an existing token, passed in as v8AuthToken, for a new one by calling the token path with
 * the exchange=shine query. The old token goes in the auth header, and buildResult copies the new
 * one into authToken.
 */
package com.obladex.prometheus.api.request.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

import org.json.JSONObject;

public class TokenExchangeRequest extends PrometheusJsonObjectRequest<TokenExchangeRequest> {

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

    public static TokenExchangeRequest buildRequest(final String v8AuthToken, RequestListener<TokenExchangeRequest> listener) {
        TokenExchangeRequest tokenExchangeRequest = new TokenExchangeRequest(null, "auth/token?exchange=shine", null, listener);
        // Only the token is set. The token method stays at the base class default, unlike
        // SignInRequest, which sets Basic.
        tokenExchangeRequest.setAuthToken(v8AuthToken);
        return tokenExchangeRequest;
    }

    @Override
    protected void buildResult(Object result) {
        // Only authToken is copied; the other declared user fields are not.
        authToken = ((TokenExchangeRequest) result).authToken;
    }

    private TokenExchangeRequest(JSONObject jsonRequest, String urlPhrase, Properties parametersForGet, RequestListener<TokenExchangeRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }
}
