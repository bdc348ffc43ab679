/*
 * Lists friends through friendships/list_friends. The body is null, so the caller's properties are
 * the only input. buildResult moves the users array of the reply into friends.
 */
package com.obladex.prometheus.api.request;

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

    public SocialFriendsRequest(Properties properties, RequestListener<SocialFriendsRequest> listener) {
        super(null, "friendships/list_friends", properties, listener);
    }

    /**
     * Casts the parsed reply to this class before copying, so the reply must be of this type.
     */
    @Override
    protected void buildResult(Object result) {
        friends = ((SocialFriendsRequest) result).friends;
    }
}
