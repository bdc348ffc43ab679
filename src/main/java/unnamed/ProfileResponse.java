package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Statistics;

import java.util.Properties;

import org.json.JSONObject;

/**
 * Request for the profile endpoints. The parsed "profile" becomes profile and serverProfile;
 * a profile that the caller set before sending is kept as requestProfile.
 */
public class ProfileResponse extends PrometheusJsonObjectRequest<ProfileResponse> {
    @Expose
    @SerializedName("profile")
    public Profile profile;

    @Expose
    @SerializedName("friend_status")
    public int friendStatus;

    @Expose
    @SerializedName("statistics")
    public Statistics statistics;

    public Profile serverProfile;
    public Profile requestProfile;

    public ProfileResponse(JSONObject body, String url, Properties params, ResponseListener<ProfileResponse> listener) {
        super(body, url, params, listener);
    }

    public static ProfileResponse create(JSONObject body, ResponseListener<ProfileResponse> listener) {
        return new ProfileResponse(body, "sketch/profiles/create", null, listener);
    }

    public static ProfileResponse update(JSONObject body, ResponseListener<ProfileResponse> listener) {
        return new ProfileResponse(body, "sketch/profiles/update", null, listener);
    }

    /** The profile of the user with this id. */
    public static ProfileResponse fetch(String userId, ResponseListener<ProfileResponse> listener) {
        Properties params = new Properties();
        params.put("user_id", userId);
        return new ProfileResponse(null, "sketch/profiles/show", params, listener);
    }

    /** Another user's profile with statistics and friend status. */
    public static ProfileResponse lookup(String userId, ResponseListener<ProfileResponse> listener) {
        Properties params = new Properties();
        params.put("user_id", userId);
        return new ProfileResponse(null, "sketch/profiles/info", params, listener);
    }

    @Override
    protected void buildResult(Object result) {
        ProfileResponse response = (ProfileResponse) result;
        requestProfile = profile;
        profile = response.profile;
        serverProfile = response.profile;
        friendStatus = response.friendStatus;
        statistics = response.statistics;
    }
}
