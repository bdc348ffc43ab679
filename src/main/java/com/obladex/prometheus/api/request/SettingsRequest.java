/*
 * Builds requests for the settings endpoints and holds what they return. Three static factories
 * pick the path: an update that posts a JSON body, a plain get, and a range get driven by query
 * properties. When a reply arrives, buildResult copies the parsed setting and setting_list values
 * from the deserialized instance onto this one.
 */
package com.obladex.prometheus.api.request;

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

    /**
     * Not annotated for JSON and never set by buildResult, so it keeps only what a caller assigns.
     */
    public int startQueryTime;

    public SettingsRequest(JSONObject jsonPost, String url, Properties paramProperties, RequestListener<SettingsRequest> listener) {
        super(jsonPost, url, paramProperties, listener);
    }

    public static SettingsRequest buildUpdateSettingsRequest(JSONObject jsonPost, RequestListener<SettingsRequest> listener) {
        return new SettingsRequest(jsonPost, "setting/set", null, listener);
    }

    public static SettingsRequest buildGetSettingsRequest(RequestListener<SettingsRequest> listener) {
        return new SettingsRequest(null, "setting/get", null, listener);
    }

    /**
     * The range get sends no body, so its parameters come only from the properties argument.
     */
    public static SettingsRequest buildGetSettingsChangeRequest(Properties properties, RequestListener<SettingsRequest> listener) {
        return new SettingsRequest(null, "setting/range_get", properties, listener);
    }


    @Override
    protected void buildResult(Object result) {
        SettingsRequest response = (SettingsRequest) result;
        settings = response.settings;
        settingsChanges = response.settingsChanges;
    }
}
