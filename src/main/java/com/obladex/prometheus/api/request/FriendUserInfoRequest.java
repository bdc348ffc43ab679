package com.obladex.prometheus.api.request;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

/**
 * Reads another user's public profile.
 */
public class FriendUserInfoRequest extends PrometheusJsonObjectRequest<FriendUserInfoRequest> {

    public FriendUserInfoRequest(Properties properties, RequestListener<FriendUserInfoRequest> listener) {
        super(null, "social/profile", properties, listener);
    }
}
