/*
 * Fetches one profile from profiles/show, using the given properties as the only input, and stores
 * the profile object of the reply.
 */
package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Profile;

import java.util.Properties;

public class SocialProfilesRequest extends PrometheusJsonObjectRequest<SocialProfilesRequest> {

    @Expose
    @SerializedName("profile")
    public Profile profile;


    public SocialProfilesRequest(Properties properties, RequestListener<SocialProfilesRequest> listener) {
        super(null, "profiles/show", properties, listener);
    }

    /**
     * Copies profile from the parsed reply, and it is the only field filled.
     */
    @Override
    protected void buildResult(Object result) {
        profile = ((SocialProfilesRequest) result).profile;
    }
}
