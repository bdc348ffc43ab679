package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.model.Settings;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Request for the settings endpoints: post sends settings, fetch reads the changes of a time
 * range. startTime is the range's start, kept by the caller.
 */
public class SettingsResponse extends PrometheusJsonObjectRequest<SettingsResponse> {
    @Expose
    @SerializedName("setting")
    public Settings settings;

    @Expose
    @SerializedName("setting_list")
    public List<Settings> settingsChanges;

    public int startTime;

    public SettingsResponse(JSONObject body, String url, Properties params, ResponseListener<SettingsResponse> listener) {
        super(body, url, params, listener);
    }

    public static SettingsResponse post(JSONObject body, ResponseListener<SettingsResponse> listener) {
        return new SettingsResponse(body, "setting/set", null, listener);
    }

    public static SettingsResponse fetch(Properties params, ResponseListener<SettingsResponse> listener) {
        return new SettingsResponse(null, "setting/range_get", params, listener);
    }

    @Override
    protected void buildResult(Object result) {
        SettingsResponse response = (SettingsResponse) result;
        settings = response.settings;
        settingsChanges = response.settingsChanges;
    }
}
