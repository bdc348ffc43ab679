/*
 * Fetches global stats from the server until one load succeeds, caches them as JSON in shared
 * preferences, and announces completion on the main bus. Each path through checkParamsFromServer
 * posts exactly one GlobalStatsLoadFinishEvent: directly when stats are already loaded, on a
 * network error, on a meta code other than 1000, or through saveGlobalStatsToPreferences after a
 * successful save. hasLoadGloabalStats is the shared state that gates the request. Because it is
 * set only on success, a failed load is retried on the next call.
 */
package com.obladex.prometheus.common.utils;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.GlobalStatsRequest;
import com.obladex.prometheus.common.event.GlobalStatsLoadFinishEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.model.GlobalStats;

public class GlobalStatsManager {
    public static final String TAG_AND_REF = "global_settings";
    public static final String GLOBALSTATS_JSON_KEY = "factor_global_stats";

    /**
     * Becomes true only after a response with meta code 1000; nothing shown resets it, so once it
     * is set every later check skips the network.
     */
    public static boolean hasLoadGloabalStats = false;

    public static void checkParamsFromServer() {
        if (!hasLoadGloabalStats) {
            MLog.d("SettingGoalDataloader", "fire load global stats request");
            APIClient.FitnessApi.getGlobalStats(new RequestListener<GlobalStatsRequest>(){
                                                                @Override
                                                                public void onErrorResponse(VolleyError error){
                                                                    // The flag stays false, so the next call sends the
                                                                    // request again; the event is still posted so that
                                                                    // listeners stop waiting.
                                                                    MLog.d("SettingGoalDataloader", "load global stats request fail");
                                                                    PrometheusBus.main.post(new GlobalStatsLoadFinishEvent());
                                                                }
                                                                @Override
                                                                public void onResponse(GlobalStatsRequest resp){
                                                                    MLog.d("DataLoader", "load global stats request success");
                                                                    // The flag is set only when the meta code is 1000.
                                                                    // Otherwise nothing is saved and the finish event
                                                                    // is posted from here.
                                                                    if (resp.metaMessage.getCode() == 1000){
                                                                        hasLoadGloabalStats = true;
                                                                        saveGlobalStatsToPreferences(resp.globalStats);
                                                                    } else {
                                                                        PrometheusBus.main.post(new GlobalStatsLoadFinishEvent());
                                                                    }
                                                                }}
            );
        } else {
            PrometheusBus.main.post(new GlobalStatsLoadFinishEvent());
        }
    }

    /**
     * A null stats object is replaced by the serialized defaults, so after any save the key holds
     * parseable JSON. The finish event is posted only after the write call.
     */
    protected static void saveGlobalStatsToPreferences(GlobalStats globalStats) {
        String json ;
        if (globalStats != null) {
            json = PrometheusUtils.gson.toJson(globalStats);
        } else {
           json = PrometheusUtils.gson.toJson(GlobalStats.defaultStats());
        }
        SharedPreferencesUtils.sharedInstance().saveInfo(TAG_AND_REF, GLOBALSTATS_JSON_KEY, json);
        PrometheusBus.main.post(new GlobalStatsLoadFinishEvent());
    }

    public static GlobalStats readGlobalStatsFromPreferences() {
        GlobalStats globalStats = null;
        // The fallback passed to getInfo is the serialized default stats, so the isEmpty branch
        // handles only a stored empty string.
        String json = SharedPreferencesUtils.sharedInstance().getInfo(TAG_AND_REF, GLOBALSTATS_JSON_KEY, PrometheusUtils.gson.toJson(GlobalStats.defaultStats()));
        if (TextUtils.isEmpty(json)) {
            globalStats = GlobalStats.defaultStats();
        } else {
            try {
                globalStats = PrometheusUtils.gson.fromJson(json, GlobalStats.class);
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("CalculationFactor", e.toString());
            }
        }
        return globalStats;
    }
}
