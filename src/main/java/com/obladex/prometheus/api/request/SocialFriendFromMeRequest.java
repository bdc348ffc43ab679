/*
 * Fetches the users that this account has sent friend requests to, from
 * friendships/list_requests_from_me with no body or parameters, and copies the users list of the
 * reply into friends.
 */
package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Friend;

import java.util.List;

public class SocialFriendFromMeRequest extends PrometheusJsonObjectRequest<SocialFriendFromMeRequest> {

    @Expose
    @SerializedName("users")
    public List<Friend> friends;

    public SocialFriendFromMeRequest(RequestListener<SocialFriendFromMeRequest> listener) {
        super(null, "friendships/list_requests_from_me", null, listener);
    }

    /**
     * Takes friends from the parsed reply instance.
     */
    @Override
    protected void buildResult(Object result) {
        friends = ((SocialFriendFromMeRequest) result).friends;
    }
}
