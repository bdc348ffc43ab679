/*
 * Supplies the calculation factors (calorie, distance, quiet sync, connection and auto refresh)
 * through a single shared instance that merges calls to get made at the same time into one fetch.
 * A local get reads each factor from shared preferences, falling back to the model's defaults when
 * a key is empty. A remote get calls the config API and, on a meta code of 1000, rebuilds the
 * cache, writes it back to preferences on the JobExecutor and notifies listeners at once. The
 * static read and save helpers also work without the instance. invokeCallback drains every queued
 * listener on the handler's thread and then clears mIsRunning.
 */
package com.obladex.prometheus.domain.providers;

import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.config.CalculationFactorsRequest;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.ble.BackgroundJobsHelper;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.domain.GetListener;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.model.AutoRefreshFactor;
import com.obladex.prometheus.model.CalorieFactor;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.DistanceFactor;
import com.obladex.prometheus.model.QuietSyncFactor;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class FactorProvider extends AbsProvider {
    private static volatile FactorProvider sInstance=null;
    private JobExecutor mJobExecutor;

    /**
     * Bound to the Looper of the thread that first calls getInstance; all listener callbacks are
     * delivered there.
     */
    private Handler mHandler= new Handler();
    private AtomicBoolean mIsRunning= new AtomicBoolean(false);
    private ConcurrentLinkedQueue<GetListener> mListeners= new ConcurrentLinkedQueue<>();

    /**
     * Shared cache, replaced as a whole by loadFromLocal or updateCache and set to null by
     * cleanUp; listeners receive this reference itself.
     */
    private Factors mFactors;

    /**
     * Passed as the first argument of every saveInfo and getInfo call here, grouping all the keys
     * below.
     */
    public static final String TAG_AND_REF = "CalculationFactorManager";
    public static final String CALORIE_JSON_KEY = "factor_calorie";
    public static final String DISTANCE_JSON_KEY = "factor_distance";
    public static final String BLE_SYNC_JSON_KEY = "quiet_sync_params";
    public static final String CONNECTION_JSON_KEY = "factor_connection_params";
    public static final String AUTO_REFRESH_JSON_KEY = "factor_auto_refresh";

    private RequestListener<CalculationFactorsRequest> mRequestListener = new RequestListener<CalculationFactorsRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Expects a ShineRequestError; its meta message, if any, is the failure text,
            // otherwise an empty string is sent.
            ShineRequestError shineRequestError = (ShineRequestError) error;
            if (shineRequestError.metaMessage != null) {
                invokeCallback(false, shineRequestError.metaMessage.getMessage());
            } else {
                invokeCallback(false,"");
            }
        }

        @Override
        public void onResponse(CalculationFactorsRequest response) {

            // Only a meta code of 1000 counts as success; any other code reports the response's
            // meta message as a failure and leaves the cache untouched.
            if (response.metaMessage.getCode() == 1000) {
                updateCache(response.calorieFactor, response.distanceFactorMap, response.quietSyncFactors,
                        response.connectionParams, response.autoRefreshFactor);
                updateLocal();
                // Posted right after the save job is queued, so listeners may run before the
                // preferences are written.
                invokeCallback(true, null);
            } else {
                invokeCallback(false, response.metaMessage.getMessage());
            }
        }
    };

    private FactorProvider() {
        mJobExecutor = JobExecutor.getDefault();
    }

    public static FactorProvider getInstance() {
        if (sInstance == null) {
            synchronized (FactorProvider.class) {
                if (sInstance == null) {
                    sInstance = new FactorProvider();
                }
            }
        }
        return sInstance;
    }

    public void get(boolean remote, GetListener<Factors> listener) {
        if (mIsRunning.get()) {
            mListeners.offer(listener);
        } else {
            mIsRunning.set(true);
            mListeners.offer(listener);

            if (remote) {
                requestRemote();
            } else {
                // A non-null cache is served directly, without touching preferences.
                if (mFactors != null) {
                    invokeCallback(true, null);
                } else {
                    mJobExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            loadFromLocal();
                            // loadFromLocal always assigns a new Factors, so this path reports
                            // success and never falls back to the server.
                            invokeCallback(true, null);
                        }
                    });
                }
            }
        }
    }

    private void invokeCallback(final boolean result, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                while (!mListeners.isEmpty()) {
                    GetListener<Factors> listener = mListeners.poll();
                    if (result) {
                        listener.onSuccess(mFactors);
                    } else {
                        listener.onFailed(msg);
                    }
                }
                mIsRunning.set(false);
            }
        });
    }

    private void loadFromLocal() {
        // Only four of the six fields are filled here: calorieFactor and distanceFactorMap stay
        // null, while each read helper supplies a default when its key is missing.
        mFactors = new Factors();

        mFactors.autoRefreshFactor = readAutoRefreshFactorsFromPreferences();
        mFactors.connectionParams = readConnectionParamsFromPreferences();
        mFactors.quietSyncFactors = readQuietSyncFactorsFromPreferences();
        mFactors.distanceFactor = readDistanceFactorsFromPreferences();
    }

    private void requestRemote() {
        APIClient.ConfigAPI.requestCalculationFactors(mRequestListener);
    }

    private void updateLocal() {
        mJobExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // mFactors is read when the job runs, not when it was queued.
                FactorProvider.saveScienceFactorsToPreferences(mFactors.calorieFactor, mFactors.distanceFactorMap);
                FactorProvider.saveQuietSyncFactorsToPreferences(mFactors.quietSyncFactors);
                FactorProvider.saveConnectionParamsToPreferences(mFactors.connectionParams);
                FactorProvider.saveAutoRefreshParamsToPreferences(mFactors.autoRefreshFactor);
            }
        });
    }

    private void updateCache(CalorieFactor calorie, HashMap<String, Float> distance, QuietSyncFactor bleFactor,
                             ConnectionParams connectionParams, AutoRefreshFactor autoRefreshFactor) {
        mFactors = new Factors();

        mFactors.calorieFactor = calorie;
        // A DistanceFactor is built only for a non-empty map; for a null or empty map, or when
        // building the JSON fails, distanceFactor stays null while distanceFactorMap still keeps
        // the given value.
        if (distance != null && distance.size() > 0) {

            try {
                JSONObject json = DistanceFactor.createJsonFromHashMap(distance);
                mFactors.distanceFactor = new DistanceFactor(json);
            } catch (JSONException e1) {
                e1.printStackTrace();
                MLog.e("CalculationFactor", e1.toString());
            }
        }
        mFactors.distanceFactorMap = distance;
        mFactors.quietSyncFactors = bleFactor;
        mFactors.connectionParams = connectionParams;
        mFactors.autoRefreshFactor = autoRefreshFactor;
    }

    /**
     * Calorie is stored as Gson JSON. Distance is stored as the JSON built from the map and
     * skipped when the map is null or empty, so a value saved earlier stays in that case.
     */
    protected static void saveScienceFactorsToPreferences(CalorieFactor calorie,
                                                          HashMap<String, Float> distance) {
        if (null != calorie) {
            String json = PrometheusUtils.gson.toJson(calorie);
            SharedPreferencesUtils.sharedInstance().saveInfo(TAG_AND_REF, CALORIE_JSON_KEY, json);
        }
        if (distance != null && distance.size() > 0) {
            try {
                JSONObject json = DistanceFactor.createJsonFromHashMap(distance);
                SharedPreferencesUtils.sharedInstance().saveInfo(TAG_AND_REF,
                        DISTANCE_JSON_KEY, json.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
                MLog.e("CalculationFactor", e1.toString());
            }
        }
    }

    /**
     * A null argument writes nothing, keeping any earlier stored params.
     */
    private static void saveConnectionParamsToPreferences(ConnectionParams connectionParams) {
        if (null != connectionParams) {
            String json = PrometheusUtils.gson.toJson(connectionParams);
            SharedPreferencesUtils.sharedInstance().saveInfo(TAG_AND_REF, CONNECTION_JSON_KEY, json);
        }
    }

    private static void saveAutoRefreshParamsToPreferences(AutoRefreshFactor autoRefreshFactor) {
        if (null != autoRefreshFactor) {
            String json = PrometheusUtils.gson.toJson(autoRefreshFactor);
            SharedPreferencesUtils.sharedInstance().saveInfo(TAG_AND_REF, AUTO_REFRESH_JSON_KEY, json);
        }
    }

    private static void saveQuietSyncFactorsToPreferences(QuietSyncFactor bleSyncParams) {
        if (null != bleSyncParams) {
            // Reads the previous interval before it is overwritten; with nothing stored yet this
            // is the default factor's interval. Both values are narrowed to int before they are
            // compared.
            int oldInterval = (int) FactorProvider.readQuietSyncFactorsFromPreferences().getBackgroundSyncMinimumTimeInterval();
            int newInterval = (int) bleSyncParams.getBackgroundSyncMinimumTimeInterval();
            String json = PrometheusUtils.gson.toJson(bleSyncParams);
            MLog.d("QuietSync", "Save quiet sync factors");
            MLog.d("QuietSync", json);
            SharedPreferencesUtils.sharedInstance().saveInfo(
                    TAG_AND_REF, BLE_SYNC_JSON_KEY, json);

            // Rescheduling happens only on a change, e.g. stored 900 and new 1800; saving the same
            // interval again writes the JSON but leaves the background jobs as they are.
            if (oldInterval != newInterval) {
                MLog.d("QuietSync", String.format("Background sync interval changed: %d --> %d", oldInterval, newInterval));
                BackgroundJobsHelper.rescheduleBackgroundSyncing(PrometheusApplication.getContext());
            }
        }
    }

    /**
     * Three outcomes: no stored value returns CalorieFactor.defaultFactor(), valid JSON returns
     * the parsed object, and a parse failure is logged and returns null, so callers must handle
     * null.
     */
    public static CalorieFactor readCalorieFactorsFromPreferences() {
        CalorieFactor factor;
        String jsonCaloriesFactor = SharedPreferencesUtils.sharedInstance().getInfo(TAG_AND_REF, CALORIE_JSON_KEY, "");
        if (TextUtils.isEmpty(jsonCaloriesFactor)) {
            factor = CalorieFactor.defaultFactor();
        } else {
            try {
                factor = PrometheusUtils.gson.fromJson(jsonCaloriesFactor,CalorieFactor.class);
            } catch (Exception e) {
                e.printStackTrace();
                factor = null;
                MLog.e("CalculationFactor", e.toString());
            }
        }
        return factor;
    }

    public static AutoRefreshFactor readAutoRefreshFactorsFromPreferences() {
        AutoRefreshFactor factor;
        String jsonAutoRefreshFactor = SharedPreferencesUtils.sharedInstance().getInfo(TAG_AND_REF, AUTO_REFRESH_JSON_KEY, "");
        if (TextUtils.isEmpty(jsonAutoRefreshFactor)) {
            factor = AutoRefreshFactor.defaultAutoRefreshFactor();
        } else {
            try {
                // Same pattern as the calorie reader, but a parse failure returns null without
                // logging.
                factor = PrometheusUtils.gson.fromJson(jsonAutoRefreshFactor,AutoRefreshFactor.class);
            } catch (Exception e) {
                e.printStackTrace();
                factor = null;
            }
        }
        return factor;
    }

    public static DistanceFactor readDistanceFactorsFromPreferences() {
        DistanceFactor factor;
        String jsonDistanceFactor = SharedPreferencesUtils.sharedInstance().getInfo(TAG_AND_REF, DISTANCE_JSON_KEY, "");
        if (TextUtils.isEmpty(jsonDistanceFactor)) {
            factor = DistanceFactor.defaultFactor();
        } else {
            // No catch here, unlike the calorie and auto refresh readers, so anything the
            // DistanceFactor constructor throws reaches the caller.
            factor = new DistanceFactor(jsonDistanceFactor);
        }
        return factor;
    }

    public static ConnectionParams readConnectionParamsFromPreferences() {
        ConnectionParams params;
        String jsonConnectionParams = SharedPreferencesUtils.sharedInstance().getInfo(TAG_AND_REF, CONNECTION_JSON_KEY, "");
        if (TextUtils.isEmpty(jsonConnectionParams)) {
            params = ConnectionParams.defaultParams();
        } else {
            // Gson errors are not caught and propagate to the caller;
            // readQuietSyncFactorsFromPreferences behaves the same way.
            params = PrometheusUtils.gson.fromJson(jsonConnectionParams, ConnectionParams.class);
        }
        return params;
    }

    public static QuietSyncFactor readQuietSyncFactorsFromPreferences() {
        QuietSyncFactor factor;
        String jsonBleFactor = SharedPreferencesUtils.sharedInstance().getInfo(TAG_AND_REF, BLE_SYNC_JSON_KEY, "");
        if (TextUtils.isEmpty(jsonBleFactor)) {
            factor = QuietSyncFactor.defaultFactor();
        } else {
            factor = PrometheusUtils.gson.fromJson(jsonBleFactor, QuietSyncFactor.class);
        }
        return factor;
    }


    @Override
    public void cleanUp() {
        // Clears only the in-memory cache; values in preferences remain, so the next local get
        // rebuilds the factors from them.
        mFactors = null;
    }
    /**
     * An inner, non-static class, so every instance is tied to a FactorProvider; any field may be
     * null depending on which path filled it.
     */
    public class Factors {
        public CalorieFactor calorieFactor;
        public DistanceFactor distanceFactor;
        public HashMap<String, Float> distanceFactorMap;
        public QuietSyncFactor quietSyncFactors;
        public ConnectionParams connectionParams;
        public AutoRefreshFactor autoRefreshFactor;
    }
}
