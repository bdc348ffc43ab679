/*
 * Fetches the account's details from users/info with no body or parameters. buildResult copies
 * user_id, email and the third_parties list from the parsed reply onto this request for the caller
 * to read.
 */
package com.obladex.prometheus.api.request;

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

    public UserInfoRequest(RequestListener<UserInfoRequest> listener) {
        super(null, "users/info", null, listener);
    }

    /**
     * Each field is assigned from the parsed instance, replacing any value set before.
     */
    @Override
    protected void buildResult(Object result) {
        UserInfoRequest userInfoRequest = (UserInfoRequest) result;
        this.userId = userInfoRequest.userId;
        this.email = userInfoRequest.email;
        this.thirdParties = userInfoRequest.thirdParties;
    }
}
