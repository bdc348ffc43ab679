/*
 * Manages the links between the user's account and third-party accounts on the server. Three
 * factories target the link, unlink and list endpoints; link and unlink post the caller's JSON,
 * while list sends no body. After a response is parsed, buildResult copies the third_party_list
 * entries into thirdPartyUsers for the listener to read.
 */
package com.obladex.prometheus.api.request.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.ThirdPartyUser;

import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class UserServerRequest extends PrometheusJsonObjectRequest<UserServerRequest> {

    /**
     * Filled from the "third_party_list" key of the response; it stays null on this instance until
     * buildResult runs.
     */
    @SerializedName("third_party_list")
    @Expose
    public List<ThirdPartyUser> thirdPartyUsers;

    public UserServerRequest(JSONObject jsonPost, String requestUrl, Properties properties, RequestListener<UserServerRequest> listener) {
        super(jsonPost, requestUrl, properties, listener);
    }

    /**
     * The request body is jsonPost itself, posted to the link endpoint with no query parameters.
     */
    public static UserServerRequest buildLinkThirdPartyRequest(JSONObject jsonPost, RequestListener<UserServerRequest> listener){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("third_party_info", jsonPost);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new UserServerRequest(jsonPost, "users/link_third_party_for_user_server", null, listener);
    }

    public static UserServerRequest buildUnlinkThirdPartyRequest(JSONObject jsonPost, RequestListener<UserServerRequest> listener){
        return new UserServerRequest(jsonPost, "users/unlink_third_party_for_user_server", null, listener);
    }

    /**
     * Sends neither a body nor query parameters; the resulting list arrives through buildResult.
     */
    public static UserServerRequest buildListThirdPartyRequest(RequestListener<UserServerRequest> listener) {
        return new UserServerRequest(null, "/users/list_third_party_for_user_server", null, listener);
    }

    @Override
    protected void buildResult(Object result) {
        this.thirdPartyUsers = ((UserServerRequest) result).thirdPartyUsers;
    }
}
