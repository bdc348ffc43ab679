package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusV3JsonObjectRequest;
import com.obladex.prometheus.model.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Properties;

/**
 * Reads (no list given) or saves the user's second time zones.
 */
public class TimeZoneListResponse extends PrometheusV3JsonObjectRequest<TimeZoneListResponse> {
    @Expose
    @SerializedName("_items")
    public List<TimeZone> timeZones;

    public TimeZoneListResponse(int method, JSONObject body, ResponseListener<TimeZoneListResponse> listener) {
        super(method, body, "second-timezones", new Properties(), listener);
    }

    public static TimeZoneListResponse create(int method, List<TimeZone> timeZones, ResponseListener<TimeZoneListResponse> listener) {
        JSONObject body = null;
        if (timeZones != null) {
            body = new JSONObject();
            try {
                body.put("_items", new JSONArray(NetworkUtils.gson.toJson(timeZones)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new TimeZoneListResponse(method, body, listener);
    }

    @Override
    protected void buildResult(Object response) {
        timeZones = NetworkUtils.gson.fromJson((String) response, TimeZoneListResponse.class).timeZones;
    }
}
