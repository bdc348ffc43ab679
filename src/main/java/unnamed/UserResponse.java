package unnamed;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;

import org.json.JSONObject;

/**
 * Adds or edits a weight session; the answer carries only its meta message.
 */
public class UserResponse extends PrometheusJsonObjectRequest<UserResponse> {

    public UserResponse(JSONObject body, String url, ResponseListener<UserResponse> listener) {
        super(body, url, null, listener);
    }

    public static UserResponse add(JSONObject body, ResponseListener<UserResponse> listener) {
        return new UserResponse(body, "weight/insert", listener);
    }

    public static UserResponse edit(JSONObject body, ResponseListener<UserResponse> listener) {
        return new UserResponse(body, "weight/edit", listener);
    }
}
