/*
 * Reads and writes user settings through three sketch/setting paths. set posts a JSON body built
 * by the caller, and get takes no input and fills settings. range_get sends the caller's query
 * Properties and fills settingsChanges from setting_list. buildResult copies both fields,
 * whichever one the response carried.
 */
package com.obladex.prometheus.api.request.fitness;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Settings;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class SettingsRequest extends PrometheusJsonObjectRequest<SettingsRequest> {
    @Expose
    @SerializedName("setting")
    public Settings settings;

    @Expose
    @SerializedName("setting_list")
    public List<Settings> settingsChanges;

    public int startQueryTime;

    public SettingsRequest(JSONObject jsonPost, String url, Properties properties, RequestListener<SettingsRequest> listener) {
        super(jsonPost, url, properties, listener);
    }

    public static SettingsRequest buildUpdateSettingsRequest(JSONObject jsonPost, RequestListener<SettingsRequest> loginRequestListener) {
        return new SettingsRequest(jsonPost, "sketch/setting/set", null, loginRequestListener);
    }

    public static SettingsRequest buildGetSettingsRequest(RequestListener<SettingsRequest> loginRequestListener) {
        return new SettingsRequest(null, "sketch/setting/get", null, loginRequestListener);
    }

    /**
     * The Properties are passed on as given, so the keys range_get needs must be supplied by the
     * caller.
     */
    public static SettingsRequest buildGetSettingsChangeRequest(Properties properties, RequestListener<SettingsRequest> loginRequestListener) {
        return new SettingsRequest(null, "sketch/setting/range_get", properties, loginRequestListener);
    }

    @Override
    protected void buildResult(Object object) {
        // One cast serves both copies. A result object of another type throws ClassCastException
        // before either field changes.
        SettingsRequest request = (SettingsRequest) object;
        settings = request.settings;
        settingsChanges = request.settingsChanges;
    }
}
