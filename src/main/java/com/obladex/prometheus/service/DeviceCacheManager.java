/*
 * Caches per-device settings in the "device_cache" preference group, keyed by a prefix plus the
 * device serial number. Button data is stored as JSON through the shared Gson instance. One flag
 * records whether triple tap is mapped to activity tagging and defaults to true when unset. The
 * single instance is created lazily.
 */
package com.obladex.prometheus.service;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.link.model.Button;

public class DeviceCacheManager {
    private static final String TAG = DeviceCacheManager.class.getSimpleName();

    private static final String PREF_NAME = "device_cache";

    private static final String PREF_KEY_PREFIX_BUTTON = "button_";
    private static final String PREF_KEY_PREFIX_IS_TRIPLE_TAP_MAPPED_TO_ACTIVITY_TAGGING = "is_triple_tap_mapped_to_activity_tagging_";

    private static volatile DeviceCacheManager sInstance;

    /**
     * Double-checked locking; the volatile field makes the built instance visible to all threads.
     */
    public static DeviceCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (DeviceCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new DeviceCacheManager();
                }
            }
        }
        return sInstance;
    }

    private Gson mGson;

    private DeviceCacheManager() {
        mGson = PrometheusUtils.gson;
    }

    public void setTripleTapMappedToActivityTagging(String deviceSerialNumber, boolean isTripleTapMappedToActivityTagging) {
        SharedPreferencesUtils.sharedInstance().saveBoolean(PREF_NAME, PREF_KEY_PREFIX_IS_TRIPLE_TAP_MAPPED_TO_ACTIVITY_TAGGING + deviceSerialNumber, isTripleTapMappedToActivityTagging);
    }

    public boolean isTripleTapMappedToActivityTagging(String deviceSerialNumber) {
        return SharedPreferencesUtils.sharedInstance().getBoolean(PREF_NAME, PREF_KEY_PREFIX_IS_TRIPLE_TAP_MAPPED_TO_ACTIVITY_TAGGING + deviceSerialNumber, true);
    }

    /**
     * Never returns null. A missing entry (Gson returns null for null input) or JSON that fails to
     * parse is logged and replaced by Button.fromString(serialNumber).
     */
    @NonNull
    public Button getButton(String serialNumber) {
        String key = PREF_KEY_PREFIX_BUTTON + serialNumber;

        String infoJson = SharedPreferencesUtils.sharedInstance().getInfo(PREF_NAME, key, null);

        Button button = null;

        try {
            button = mGson.fromJson(infoJson, Button.class);
        } catch (Exception ex) {
            MLog.e(TAG, "Get button fatal", ex);
        }

        if (button == null) {
            button = Button.fromString(serialNumber);
        }

        return button;
    }

    /**
     * Overwrites any earlier button for this serial; deleteButton removes it, so the next
     * getButton falls back to the default.
     */
    public void saveButton(String serialNumber, Button button) {
        String key = PREF_KEY_PREFIX_BUTTON + serialNumber;
        SharedPreferencesUtils.sharedInstance().saveInfo(PREF_NAME, key, mGson.toJson(button));
    }

    public void deleteButton(String serialNumber) {
        String key = PREF_KEY_PREFIX_BUTTON + serialNumber;
        SharedPreferencesUtils.sharedInstance().removeByKey(PREF_NAME, key);
    }
}
