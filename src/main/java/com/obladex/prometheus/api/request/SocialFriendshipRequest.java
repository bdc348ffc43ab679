/*
 * Changes friendship state on the server. Five factories post the caller's JSON body with no query
 * properties, each to its own path: create, accept, ignore or delete a request, or delete a
 * friend. No response field is declared, so buildResult does nothing and the reply is not kept on
 * the object.
 */
package com.obladex.prometheus.api.request;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

import org.json.JSONObject;

public class SocialFriendshipRequest extends PrometheusJsonObjectRequest<SocialFriendshipRequest> {


    /**
     * The public constructor lets a caller target any path and pass properties, which the
     * factories never do.
     */
    public SocialFriendshipRequest(JSONObject jsonPost, String url, Properties paramProperties, RequestListener<SocialFriendshipRequest> listener) {
        super(jsonPost, url, paramProperties, listener);
    }

    public static SocialFriendshipRequest buildCreateFriendShipRequest(JSONObject jsonPost, RequestListener<SocialFriendshipRequest> listener) {
        return new SocialFriendshipRequest(jsonPost, "friendships/create_request", null, listener);
    }

    public static SocialFriendshipRequest buildAcceptFriendShipRequest(JSONObject jsonPost, RequestListener<SocialFriendshipRequest> listener) {
        return new SocialFriendshipRequest(jsonPost, "friendships/accept_request", null, listener);
    }

    public static SocialFriendshipRequest buildIgnoreFriendShipRequest(JSONObject jsonPost, RequestListener<SocialFriendshipRequest> listener) {
        return new SocialFriendshipRequest(jsonPost, "friendships/ignore_request", null, listener);
    }

    public static SocialFriendshipRequest buildDeleteFriendShipRequest(JSONObject jsonPost, RequestListener<SocialFriendshipRequest> listener) {
        return new SocialFriendshipRequest(jsonPost, "friendships/delete_request", null, listener);
    }

    public static SocialFriendshipRequest buildDeleteFriendRequest(JSONObject jsonPost, RequestListener<SocialFriendshipRequest> listener) {
        return new SocialFriendshipRequest(jsonPost, "friendships/delete_friend", null, listener);
    }


    /**
     * Empty because the class declares no fields for reply data.
     */
    @Override
    protected void buildResult(Object result) {

    }


}
