package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with, links or switches to a third-party account; the answer carries the app's token.
 */
public class ResponseData extends PrometheusJsonObjectRequest<ResponseData> {
    @Expose
    @SerializedName("authToken")
    public String token;

    public ResponseData(JSONObject body, String url, ResponseListener<ResponseData> listener) {
        super(body, url, null, listener);
    }

    /** Signs in with the service's access token, sent as the request's token. */
    public static ResponseData start(String service, String accessToken, int timeout, ResponseListener<ResponseData> listener) {
        ResponseData request = new ResponseData(null, "oauth/" + service + "/token", listener);
        request.setAuthToken(accessToken);
        request.setRequestTimeout(timeout);
        return request;
    }

    /** Links the service's account to the signed-in user. */
    public static ResponseData fetch(String service, String accessToken, ResponseListener<ResponseData> listener) {
        return new ResponseData(body(service, accessToken), "sketch/users/link_third_party", listener);
    }

    /** Links the service's account, or switches to the user it already belongs to. */
    public static ResponseData join(String service, String accessToken, int timeout, ResponseListener<ResponseData> listener) {
        ResponseData request = new ResponseData(body(service, accessToken), "sketch/users/link_or_switch_third_party", listener);
        request.setRequestTimeout(timeout);
        return request;
    }

    public static JSONObject body(String service, String accessToken) {
        JSONObject body = new JSONObject();
        try {
            body.put("service", service);
            body.put("access_token", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    protected void buildResult(Object result) {
        token = ((ResponseData) result).token;
    }
}
