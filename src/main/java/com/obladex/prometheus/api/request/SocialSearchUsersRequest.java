/*
 * Searches profiles through profiles/search. The search input travels only in the given
 * properties, and the users array of the reply lands in friends as Friend entries.
 */
package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Friend;

import java.util.List;
import java.util.Properties;

public class SocialSearchUsersRequest extends PrometheusJsonObjectRequest<SocialSearchUsersRequest> {

    @Expose
    @SerializedName("users")
    public List<Friend> friends;

    public SocialSearchUsersRequest(Properties properties, RequestListener<SocialSearchUsersRequest> listener) {
        super(null, "profiles/search", properties, listener);
    }

    /**
     * The reply's list replaces friends rather than being merged with an earlier one.
     */
    @Override
    protected void buildResult(Object result) {
        friends = ((SocialSearchUsersRequest) result).friends;
    }
}
