/*
 * Builds the friendship-changing calls: create, accept, ignore and delete a request, and delete a
 * friend. Each factory only picks the social/friendships endpoint and passes the caller's JSON
 * body through unchanged, so the keys in the body are up to the caller. The class declares no
 * response fields and no buildResult override.
 */
package com.obladex.prometheus.api.request.social;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

import org.json.JSONObject;

public class SocialFriendshipRequest extends PrometheusJsonObjectRequest<SocialFriendshipRequest> {

    /**
     * The constructor is public, so other endpoints can be targeted directly with any body and
     * properties.
     */
    public SocialFriendshipRequest(JSONObject jsonObject, String url,
                                   Properties paramProperties, RequestListener<SocialFriendshipRequest> listener) {
        super(jsonObject, url, paramProperties, listener);
    }

    public static SocialFriendshipRequest buildCreateFriendShipRequest(JSONObject json, RequestListener<SocialFriendshipRequest> listener) {
        return new SocialFriendshipRequest(json, "social/friendships/create_request", null, listener);
    }

    public static SocialFriendshipRequest buildAcceptFriendShipRequest(JSONObject json, RequestListener<SocialFriendshipRequest> listener) {
        return new SocialFriendshipRequest(json, "social/friendships/accept_request", null, listener);
    }

    public static SocialFriendshipRequest buildIgnoreFriendShipRequest(JSONObject json, RequestListener<SocialFriendshipRequest> listener) {
        return new SocialFriendshipRequest(json, "social/friendships/ignore_request", null, listener);
    }

    public static SocialFriendshipRequest buildDeleteFriendShipRequest(JSONObject json, RequestListener<SocialFriendshipRequest> listener) {
        return new SocialFriendshipRequest(json, "social/friendships/delete_request", null, listener);
    }

    public static SocialFriendshipRequest buildDeleteFriendRequest(JSONObject json, RequestListener<SocialFriendshipRequest> listener) {
        return new SocialFriendshipRequest(json, "social/friendships/delete_friend", null, listener);
    }
}
