package com.obladex.prometheus.api.request.social;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

import org.json.JSONObject;

/**
 * Declares no response fields and does not override buildResult. Each builder passes the caller's
 * JSON body through unchecked and differs only in path.
 */
public class SocialFriendshipRequest extends PrometheusJsonObjectRequest<SocialFriendshipRequest> {

    public SocialFriendshipRequest(JSONObject jsonObject, String url,
                                   Properties paramProperties, RequestListener<SocialFriendshipRequest> paramRequestListener) {
        super(jsonObject, url, paramProperties, paramRequestListener);
    }

    public static SocialFriendshipRequest buildCreateFriendShipRequest(JSONObject json, RequestListener<SocialFriendshipRequest> paramRequestListener) {
        return new SocialFriendshipRequest(json, "social/friendships/create_request", null, paramRequestListener);
    }

    public static SocialFriendshipRequest buildAcceptFriendShipRequest(JSONObject json, RequestListener<SocialFriendshipRequest> paramRequestListener) {
        return new SocialFriendshipRequest(json, "social/friendships/accept_request", null, paramRequestListener);
    }

    public static SocialFriendshipRequest buildIgnoreFriendShipRequest(JSONObject json, RequestListener<SocialFriendshipRequest> paramRequestListener) {
        return new SocialFriendshipRequest(json, "social/friendships/ignore_request", null, paramRequestListener);
    }

    /**
     * Both delete builders take the same kind of body. Only the path tells them apart, so swapping
     * them still compiles.
     */
    public static SocialFriendshipRequest buildDeleteFriendShipRequest(JSONObject json, RequestListener<SocialFriendshipRequest> paramRequestListener) {
        return new SocialFriendshipRequest(json, "social/friendships/delete_request", null, paramRequestListener);
    }

    public static SocialFriendshipRequest buildDeleteFriendRequest(JSONObject json, RequestListener<SocialFriendshipRequest> paramRequestListener) {
        return new SocialFriendshipRequest(json, "social/friendships/delete_friend", null, paramRequestListener);
    }
}
