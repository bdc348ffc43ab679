/*
 * Exchanges or links a third-party service's access token with the backend and keeps the auth
 * token that comes back. buildConnectRequest targets oauth/<partyName>/token with no body and
 * passes the access token through setAuthToken. The two link factories post service and
 * access_token as JSON to sketch/users endpoints. Only the connect and link-or-switch factories
 * set a request timeout. buildResult copies just authToken from the parsed instance, and the other
 * exposed fields are not carried over there.
 */
package com.obladex.prometheus.api.request.oauth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyRequest extends PrometheusJsonObjectRequest<ThirdPartyRequest> {

    @Expose
    @SerializedName("authToken")
    public String authToken;

    @Expose
    @SerializedName("id")
    public String uid;

    @Expose
    @SerializedName("userId")
    public String userId;

    @Expose
    @SerializedName("udid")
    public String udid;

    @Expose
    @SerializedName("lastLoggedIn")
    public String lastLoggedIn;

    @Expose
    @SerializedName("userAgent")
    public String userAgent;

    public static ThirdPartyRequest buildConnectRequest(String partyName, String accessToken, int timeout, RequestListener<ThirdPartyRequest> listener) {
        // partyName is concatenated into the path as given, so a partyName of "x" yields
        // "oauth/x/token".
        ThirdPartyRequest connectRequest = new ThirdPartyRequest(null, "oauth/" + partyName + "/token", null, listener);
        connectRequest.setAuthToken(accessToken);
        connectRequest.setRequestTimeout(timeout);
        return connectRequest;
    }

    /**
     * @param partyName  third-party service name
     * @param accessToken  third-party access token
     * @param timeout  request timeout
     */
    public static ThirdPartyRequest buildLinkOrSwitchRequest(String partyName, String accessToken, int timeout, RequestListener<ThirdPartyRequest> listener) {
        JSONObject jsonPost = new JSONObject();
        try {
            // Both keys go into the body. On JSONException the stack trace is printed and the
            // request is still built with whatever was put.
            jsonPost.put("service", partyName);
            jsonPost.put("access_token", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ThirdPartyRequest connectRequest = new ThirdPartyRequest(jsonPost, "sketch/users/link_or_switch_third_party", null, listener);
        connectRequest.setRequestTimeout(timeout);
        return connectRequest;
    }

    public static ThirdPartyRequest buildThirdPartyLinkRequest(String partyName, String accessToken, RequestListener<ThirdPartyRequest> listener) {
        JSONObject jsonPost = null;
        try {
            jsonPost = new JSONObject();
            jsonPost.put("service", partyName);
            jsonPost.put("access_token", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This variant sets no request timeout, unlike the other two factories.
        return new ThirdPartyRequest(jsonPost, "sketch/users/link_third_party", null, listener);
    }

    private ThirdPartyRequest(JSONObject jsonPost, String url, Properties paramProperties, RequestListener<ThirdPartyRequest> requestListener) {
        super(jsonPost, url, paramProperties, requestListener);
    }

    @Override
    protected void buildResult(Object thirdPartyRequest) {
        // Only authToken is read from the parsed instance, whose cast requires a
        // ThirdPartyRequest.
        authToken = ((ThirdPartyRequest) thirdPartyRequest).authToken;
    }

}
