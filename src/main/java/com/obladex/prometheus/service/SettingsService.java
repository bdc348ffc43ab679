/*
 * Reads user settings from the local database or from Settings.currentSettings(), saves settings
 * through the database helper, and sends changed fields to the fitness settings API. It holds no
 * settings state of its own.
 */
package com.obladex.prometheus.service;

import android.support.annotation.NonNull;

import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.SettingsRequest;
import com.obladex.prometheus.database.DatabaseHelper;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.model.Settings;

import java.util.Map;

public class SettingsService {

    private static SettingsService sharedInstance = null;

    private static final  String TAG = "SettingsService";

    private QueryManager queryManager;
    private DatabaseHelper helper;

    public static synchronized SettingsService getInstance() {
        if(sharedInstance == null) {
            sharedInstance = new SettingsService();
        }

        return sharedInstance;
    }

    private SettingsService() {
        queryManager = QueryManager.getInstance();
        helper = DatabaseHelper.getHelper();
    }

    /**
     * Gives the stored settings in effect before timestamp. When none exist, it returns a new
     * Settings built from currentSettings(), which is not saved here.
     */
    public Settings getLastSettingChangeCreateDefaultIfNotExist(long timestamp) {
        Settings settings = queryManager.querySettingsBefore(timestamp);
        if (settings == null) {
            settings = new Settings(Settings.currentSettings());
        }
        return settings;
    }

    @NonNull
    public Settings getLastSettings() {
        // Does not query the database, unlike the timestamped lookup above.
        return Settings.currentSettings();
    }

    /**
     * Only the fields in params are sent, and the outcome goes to the caller's listener.
     */
    public void putChangedValueToServer(RequestListener<SettingsRequest> updateSettingListener, Map<String, Object> params) {
        APIClient.FitnessApi.updateUserSettings(params, updateSettingListener);
    }

    public void saveOrUpdate(Settings settings) {
        helper.save(settings);
    }
}
