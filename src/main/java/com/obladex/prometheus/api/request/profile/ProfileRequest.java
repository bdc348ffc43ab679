/*
 * Creates, updates and reads user profiles, and holds the profile, statistics and friend_status
 * that come back. Create and update post a caller-built JSON body to sketch/profiles/create or
 * sketch/profiles/update. The two getters send no body and put user_id in the query string of show
 * or info. buildResult copies all three response fields from the parsed instance.
 */
package com.obladex.prometheus.api.request.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Statistics;

import java.util.Properties;

import org.json.JSONObject;

public class ProfileRequest extends PrometheusJsonObjectRequest<ProfileRequest> {

    @Expose
    @SerializedName("profile")
    public Profile profile;

    @Expose
    @SerializedName("friend_status")
    public int friend_status;

    @Expose
    @SerializedName("statistics")
    public Statistics statistics;

    public Profile originalProfile;

    public ProfileRequest(JSONObject jsonPost, String url,
			Properties paramProperties,
			RequestListener<ProfileRequest> listener) {
		super(jsonPost, url, paramProperties, listener);
	}

    public static ProfileRequest buildCreateProfileRequest(JSONObject jsonPost, RequestListener<ProfileRequest> listener){
        return new ProfileRequest(jsonPost, "sketch/profiles/create", null, listener);
    }

    public static ProfileRequest buildUpdateProfileRequest(JSONObject jsonPost, RequestListener<ProfileRequest> listener){
        return new ProfileRequest(jsonPost, "sketch/profiles/update", null, listener);
    }

    public static ProfileRequest buildGetProfileRequest(String userId, RequestListener<ProfileRequest> listener){
        // userId is appended without encoding, so it must already be URL-safe; a null id yields
        // "user_id=null".
        return new ProfileRequest(null, "sketch/profiles/show?user_id="+userId, null, listener);
    }

    public static ProfileRequest buildGetUserProfileInfoRequest(String userId, RequestListener<ProfileRequest> listener){
        return new ProfileRequest(null, "sketch/profiles/info?user_id="+userId, null, listener);
    }

	@Override
	protected void buildResult(Object pfRequest) {
		// All three fields are overwritten together, so values from an earlier response on this
		// instance do not survive.
		ProfileRequest profileRequest = (ProfileRequest) pfRequest;
		statistics = profileRequest.statistics;
		profile = profileRequest.profile;
        friend_status = profileRequest.friend_status;
	}
}
