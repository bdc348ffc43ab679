package unnamed;

import com.obladex.prometheus.api.core.PrometheusV3JsonObjectRequest;
import com.obladex.prometheus.model.TimeZoneState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

/**
 * Reads or sets whether the second time zone is on; the whole response body is the state.
 */
public class TimeZoneStateResponse extends PrometheusV3JsonObjectRequest<TimeZoneStateResponse> {
    public TimeZoneState state;

    public TimeZoneStateResponse(int method, JSONObject body, ResponseListener<TimeZoneStateResponse> listener) {
        super(method, body, "second-timezone-settings/_me", new Properties(), listener);
    }

    public static TimeZoneStateResponse create(int method, ResponseListener<TimeZoneStateResponse> listener, boolean enabled) {
        JSONObject body = new JSONObject();
        try {
            body.put("isEnabled", enabled);
        } catch (JSONException e) {
            body = null;
        }
        return new TimeZoneStateResponse(method, body, listener);
    }

    @Override
    protected void buildResult(Object response) {
        state = NetworkUtils.gson.fromJson((String) response, TimeZoneState.class);
    }
}
