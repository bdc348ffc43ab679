/*
 * Fetches social/friendships/list_friends with caller-supplied query properties and no body. The
 * "users" array becomes the friends list, which buildResult replaces from the parsed instance on
 * each response.
 */
package com.obladex.prometheus.api.request.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Friend;

import java.util.List;
import java.util.Properties;

public class SocialFriendsRequest extends PrometheusJsonObjectRequest<SocialFriendsRequest> {

    @Expose
    @SerializedName("users")
    public List<Friend> friends;

    public SocialFriendsRequest(Properties properties, RequestListener<SocialFriendsRequest> listener){
        super(null, "social/friendships/list_friends", properties, listener);
    }

    @Override
    protected void buildResult(Object socialFriend) {
        friends = ((SocialFriendsRequest) socialFriend).friends;
    }
}
