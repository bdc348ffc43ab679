/*
 * Fetches suggested friends from friendships/get_suggested_friends with no body or parameters.
 * buildResult then copies the users array of the reply into friends.
 */
package com.obladex.prometheus.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Friend;

import java.util.List;

public class SocialSearchFriendOnShineRequest extends PrometheusJsonObjectRequest<SocialSearchFriendOnShineRequest> {

    @Expose
    @SerializedName("users")
    public List<Friend> friends;

    public SocialSearchFriendOnShineRequest(RequestListener<SocialSearchFriendOnShineRequest> listener) {
        super(null, "friendships/get_suggested_friends", null, listener);
    }

    /**
     * The cast assumes the parsed reply is an instance of this class, as the generic type argument
     * declares.
     */
    @Override
    protected void buildResult(Object result) {
        friends = ((SocialSearchFriendOnShineRequest) result).friends;
    }
}
