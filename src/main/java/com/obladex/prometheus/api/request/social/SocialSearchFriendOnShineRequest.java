/*
 * Fetches suggested friends from social/friendships/get_suggested_friends with no body or
 * parameters. It keeps both the "users" list and the "error_services" list of names.
 */
package com.obladex.prometheus.api.request.social;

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

    @Expose
    @SerializedName("error_services")
    public List<String> errorServices;

    public SocialSearchFriendOnShineRequest(RequestListener<SocialSearchFriendOnShineRequest> listener){
        super(null, "social/friendships/get_suggested_friends", null, listener);
    }

    @Override
    protected void buildResult(Object socialFriend) {
        // Both lists are copied from the parsed instance, so one response can carry suggestions
        // alongside names listed under error_services.
        SocialSearchFriendOnShineRequest response = (SocialSearchFriendOnShineRequest) socialFriend;
        friends = response.friends;
        errorServices = response.errorServices;
    }
}
