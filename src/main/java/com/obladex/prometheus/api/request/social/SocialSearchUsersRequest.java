/*
 * Searches user profiles at sketch/profiles/search, taking query properties from the caller and
 * sending no body. Matches returned under "users" become Friend objects.
 */
package com.obladex.prometheus.api.request.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Friend;

import java.util.List;
import java.util.Properties;

public class SocialSearchUsersRequest extends PrometheusJsonObjectRequest<SocialSearchUsersRequest> {

    @Expose
    @SerializedName("users")
    public List<Friend> friends;

    public SocialSearchUsersRequest(Properties properties, RequestListener<SocialSearchUsersRequest> listener){
        super(null, "sketch/profiles/search", properties, listener);
    }

    @Override
    protected void buildResult(Object socialFriend) {
        // The friends list is replaced on each parsed response, not appended to.
        friends = ((SocialSearchUsersRequest) socialFriend).friends;
    }
}
