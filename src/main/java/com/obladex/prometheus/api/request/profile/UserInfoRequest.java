/*
 * Fetches user_id, email and third_parties from sketch/users/info, sending no body or parameters.
 * buildResult copies all three from the parsed instance onto this one.
 */
package com.obladex.prometheus.api.request.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.ThirdParty;

import java.util.List;

public class UserInfoRequest extends PrometheusJsonObjectRequest<UserInfoRequest> {

    @Expose
    @SerializedName("user_id")
    public String userId;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("third_parties")
    public List<ThirdParty> thirdParties;

    /**
     * The only constructor fixes the endpoint, so callers supply just the listener.
     */
    public UserInfoRequest(RequestListener<UserInfoRequest> listener){
        super(null, "sketch/users/info", null, listener);
    }

    @Override
    protected void buildResult(Object userInfo) {
        UserInfoRequest response = (UserInfoRequest) userInfo;
        userId = response.userId;
        email = response.email;
        thirdParties = response.thirdParties;
    }
}
