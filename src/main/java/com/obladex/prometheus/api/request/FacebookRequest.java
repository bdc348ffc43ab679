/*
 * Builds Facebook account requests. Both builders post the caller's JSON body with Properties
 * holding service=facebook. buildFacebookConnectRequest targets users/connect_third_party, and
 * buildFacebookLinkedRequest targets users/link_third_party. buildResult copies auth_token and
 * type from the parsed reply into authToken and userType.
 */
package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

import org.json.JSONObject;

/**
 * <PRE>
 *      Request wrapper class for connect to facebook by access token from SDK
 *      Response binds the auth token and user type.
 * </PRE>
 */
public class FacebookRequest extends PrometheusJsonObjectRequest<FacebookRequest> {

    @Expose
    @SerializedName("auth_token")
    public String authToken;

    @Expose
    @SerializedName("type")
    public String userType;

    public static FacebookRequest buildFacebookConnectRequest(JSONObject json, RequestListener<FacebookRequest> listener) {
        // A new Properties is made on each call, so no two requests share or change one map.
        Properties properties = new Properties();
        properties.put("service", "facebook");
        return new FacebookRequest(json, "users/connect_third_party", properties, listener);
    }

    public static FacebookRequest buildFacebookLinkedRequest(JSONObject json, RequestListener<FacebookRequest> listener) {
        Properties properties = new Properties();
        properties.put("service", "facebook");
        return new FacebookRequest(json, "users/link_third_party", properties, listener);
    }

    public FacebookRequest(JSONObject json, String url, Properties properties, RequestListener<FacebookRequest> listener) {
        super(json, url, properties, listener);
    }

    @Override
    protected void buildResult(Object data) {
        // The cast throws ClassCastException if data is another type. A missing auth_token or type
        // key leaves that field null.
        FacebookRequest response = (FacebookRequest) data;
        authToken = response.authToken;
        userType = response.userType;
    }
}
