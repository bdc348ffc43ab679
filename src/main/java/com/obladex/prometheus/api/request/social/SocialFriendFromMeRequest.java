/*
 * Fetches the list at social/friendships/list_requests_from_me and takes the "users" array from
 * the response as Friend objects. The constructor fixes the endpoint with no body or parameters,
 * and buildResult replaces friends with the parsed list.
 */
package com.obladex.prometheus.api.request.social;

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

    public SocialFriendFromMeRequest(RequestListener<SocialFriendFromMeRequest> listener){
        super(null, "social/friendships/list_requests_from_me", null, listener);
    }

    @Override
    protected void buildResult(Object socialFriend) {
        friends = ((SocialFriendFromMeRequest) socialFriend).friends;
    }
}
