/*
 * Persists tuning objects for calorie, distance, connection, auto-refresh and quiet-sync as JSON
 * strings in shared preferences under the name TAG_AND_REF, with one key per object, and reads
 * them back. Save methods skip null input. Read methods return the type's default when the stored
 * string is empty, but they differ on malformed JSON: calorie returns null, auto-refresh falls
 * back to its default, and connection and quiet-sync let the Gson exception escape. Saving
 * quiet-sync factors also reschedules background syncing when the interval changes. The stringOf
 * overloads produce null-safe log text.
 */
package com.obladex.prometheus.common.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.evlaria.ble.shine.ShineConnectionParameters;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.ble.BackgroundJobsHelper;
import com.obladex.prometheus.model.AutoRefreshFactor;
import com.obladex.prometheus.model.CalorieFactor;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.DistanceFactor;
import com.obladex.prometheus.model.LongConnectionParams;
import com.obladex.prometheus.model.QuietSyncFactor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class FactorManager {
    public static final String TAG_AND_REF = "CalculationFactorManager";
    public static final String CALORIE_JSON_KEY = "factor_calorie";
    public static final String DISTANCE_JSON_KEY = "factor_distance";
    public static final String CONNECTION_JSON_KEY = "factor_connection_params";
    public static final String AUTO_REFRESH_JSON_KEY = "factor_auto_refresh";
    public static final String BLE_SYNC_JSON_KEY = "quiet_sync_params";

    /**
     * Public flag that clear() resets to false; nothing shown here sets it to true.
     */
    public static boolean hasLoadCalculationFactor = false;

    /**
     * Calorie factors are serialized with Gson, while the distance map goes through
     * DistanceFactor.createJsonFromHashMap into an org.json object. A null or empty map leaves any
     * stored distance JSON unchanged. A JSONException is logged and also leaves the stored value
     * unchanged.
     */
    protected static void saveScienceFactorsToPreferences(CalorieFactor calorieFactor, HashMap<String, Float> distanceFactor) {
        if (calorieFactor != null){
            String json = PrometheusUtils.gson.toJson(calorieFactor);
            SharedPreferencesUtils.sharedInstance().saveInfo(TAG_AND_REF, CALORIE_JSON_KEY, json);
        }
        if (distanceFactor != null && distanceFactor.size() > 0) {
            try {
                JSONObject json = DistanceFactor.createJsonFromHashMap(distanceFactor);
                SharedPreferencesUtils.sharedInstance().saveInfo(TAG_AND_REF, DISTANCE_JSON_KEY, json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                MLog.e("CalculationFactor", e.toString());
            }
        }
    }

    private static void saveConnectionParamsToPreferences(ConnectionParams connectionParams) {
        if (connectionParams != null) {
            String json = PrometheusUtils.gson.toJson(connectionParams);
            SharedPreferencesUtils.sharedInstance().saveInfo(TAG_AND_REF, CONNECTION_JSON_KEY, json);
        }
    }

    private static void saveAutoRefreshParamsToPreferences(AutoRefreshFactor autoRefreshFactor) {
        if (autoRefreshFactor != null) {
            String json = PrometheusUtils.gson.toJson(autoRefreshFactor);
            SharedPreferencesUtils.sharedInstance().saveInfo(TAG_AND_REF, AUTO_REFRESH_JSON_KEY, json);
        }
    }

    private static void saveQuietSyncFactorsToPreferences(QuietSyncFactor quietSyncFactor) {
        if (quietSyncFactor != null) {
            // The old value must be read before the save below; otherwise it would already equal
            // the new one and no reschedule would happen. Both intervals are truncated to int
            // before the comparison, so 900.4 and 900.9 both give 900 and trigger nothing, while a
            // change from 900 to 1800 reschedules.
            int oldInterval = (int) readQuietSyncFactorsFromPreferences().getBackgroundSyncMinimumTimeInterval();
            int newInterval = (int) quietSyncFactor.getBackgroundSyncMinimumTimeInterval();
            if (oldInterval != newInterval) {
                MLog.d("QuietSync", String.format("Background sync interval changed: %d --> %d", oldInterval, newInterval));
                // Rescheduling runs before the new JSON is written below.
                BackgroundJobsHelper.rescheduleBackgroundSyncing(PrometheusApplication.getContext());
            }

            String json = PrometheusUtils.gson.toJson(quietSyncFactor);
            MLog.d("QuietSync", "Save quiet sync factors");
            MLog.d("QuietSync", json);
            SharedPreferencesUtils.sharedInstance().saveInfo(TAG_AND_REF, BLE_SYNC_JSON_KEY, json);
        }
    }

    public static CalorieFactor readCalorieFactorsFromPreferences() {
        CalorieFactor calorieFactor = null;
        String json = SharedPreferencesUtils.sharedInstance().getInfo(TAG_AND_REF, CALORIE_JSON_KEY, "");
        if (TextUtils.isEmpty(json)) {
            calorieFactor = CalorieFactor.defaultFactor();
        } else {
            try {
                calorieFactor = PrometheusUtils.gson.fromJson(json, CalorieFactor.class);
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("CalculationFactor", e.toString());
            }
        }
        return calorieFactor;
    }

    public static AutoRefreshFactor readAutoRefreshFactorsFromPreferences() {
        AutoRefreshFactor autoRefreshFactor;
        String json = SharedPreferencesUtils.sharedInstance().getInfo(TAG_AND_REF, AUTO_REFRESH_JSON_KEY, "");
        if (TextUtils.isEmpty(json)) {
            autoRefreshFactor = AutoRefreshFactor.defaultAutoRefreshFactor();
        } else {
            try {
                autoRefreshFactor = PrometheusUtils.gson.fromJson(json, AutoRefreshFactor.class);
                // Because this returns straight from the try, the default below is reached only
                // when parsing throws.
                return autoRefreshFactor;
            } catch (Exception e) {
                e.printStackTrace();
            }
            autoRefreshFactor = AutoRefreshFactor.defaultAutoRefreshFactor();
        }
        return autoRefreshFactor;
    }

    public static DistanceFactor readDistanceFactorsFromPreferences() {
        String json = SharedPreferencesUtils.sharedInstance().getInfo(TAG_AND_REF, DISTANCE_JSON_KEY, "");
        DistanceFactor distanceFactorObj;

        if (TextUtils.isEmpty(json)) {
            distanceFactorObj = DistanceFactor.defaultFactor();
        } else {
            // Parsing the stored string is left entirely to the DistanceFactor constructor.
            distanceFactorObj = new DistanceFactor(json);
        }
        return distanceFactorObj;
    }

    public static ConnectionParams readConnectionParamsFromPreferences() {
        String json = SharedPreferencesUtils.sharedInstance().getInfo(TAG_AND_REF, CONNECTION_JSON_KEY, "");

        ConnectionParams params;
        if (TextUtils.isEmpty(json)) {
            params = ConnectionParams.defaultParams();
        } else {
            // There is no catch here, so malformed stored JSON makes Gson throw out of this
            // method; the quiet-sync reader behaves the same way.
            params = PrometheusUtils.gson.fromJson(json, ConnectionParams.class);
        }
        return params;
    }

    public static QuietSyncFactor readQuietSyncFactorsFromPreferences() {
        String json = SharedPreferencesUtils.sharedInstance().getInfo(TAG_AND_REF, BLE_SYNC_JSON_KEY, "");

        QuietSyncFactor params;
        if (TextUtils.isEmpty(json)) {
            params = QuietSyncFactor.defaultFactor();
        } else {
            params = PrometheusUtils.gson.fromJson(json, QuietSyncFactor.class);
        }
        return params;
    }


    /**
     * The interval is passed through as returned, while latency and timeout are truncated to int;
     * for example, a timeout of 6000.9 becomes 6000. A null params argument throws
     * NullPointerException.
     */
    public static ShineConnectionParameters buildParams(ConnectionParams params) {
        return new ShineConnectionParameters(params.getInterval(), (int)params.getLatency(),
                (int) params.getTimeout());
    }

    /**
     * The %s specifier calls toString, so the text after the prefix is whatever the params class
     * produces.
     */
    public static String stringOf(ConnectionParams params) {
        if (params == null) {
            return "Connection params: null";
        }
        return String.format("Connection params: %s", params.toString());
    }

    public static String stringOf(LongConnectionParams params) {
        if (params == null) {
            return "Connection params: null";
        }
        return String.format("Long connection params: %s", params.toString());
    }

    public static String stringOf(CalorieFactor calorieFactor) {
        if (calorieFactor == null) {
            return "Calorie params: null";
        }
        return String.format("Calorie params: %s", calorieFactor.toString());
    }

    public static String stringOf(DistanceFactor distanceFactor) {
        if (distanceFactor == null) {
            return "Distance params: null";
        }
        return String.format("Distance params: %s", distanceFactor.toString());
    }

    /**
     * Only the calculation flag is reset; stored preferences are left in place.
     */
    public static void clear() {
        hasLoadCalculationFactor = false;
    }
}
