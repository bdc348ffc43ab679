/*
 * Loads the current profile from ProfileService and user statistics from the fitness API, then
 * posts a ProfileDataLoadFinishedEvent on the main bus. An AtomicInteger counts outstanding
 * requests: loadProfileData resets it to 0, firing the stats request raises it, and every response
 * or skipped request lowers it. A per-key loaded map stops the statistics from being requested
 * again until resetLoadStatus clears it. Statistics that load successfully are also cached as JSON
 * in shared preferences, and readUserStatsFromPreferences reads that cache back.
 */
package com.obladex.prometheus.service;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.fitness.UserStatisticsRequest;
import com.obladex.prometheus.common.event.ProfileDataLoadFinishedEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.QueryManager;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Statistics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ProfileDataLoader {
    public static final String TAG = "ProfileDataLoader";
    public static final String TAG_AND_REF = "user_highlight_statistic";
    public static final String USERSTATS_JSON_KEY = "factor_highlight_stats";
    public static final String PRFOFILE_DATA_LOAD_REQUEST_STATS = "req_stats";

    private Profile currentProfile;
    private Statistics currentStatistics;
    private ProfileService profileService;
    private AtomicInteger loadingStatus;
    private QueryManager queryManager;
    private static ProfileDataLoader sDefaultInstance;
    private Map<String, Boolean> loadResultMap;

    /**
     * Both callbacks end in updateRequestStatus, so the finished event is posted even when the
     * request fails.
     */
    private RequestListener<UserStatisticsRequest> downloadUserStaticsListener = new RequestListener<UserStatisticsRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.e(TAG, "Error get UserStatistics " + error.getMessage());
            updateRequestStatus();
        }

        @Override
        public void onResponse(UserStatisticsRequest request) {
            // Only code 1000 replaces the statistics and marks them loaded; any other code leaves
            // the empty statistics set before the request, and the next load asks again.
            if (request.metaMessage.getCode() == 1000) {
                currentStatistics = request.statistics;
                MLog.d(TAG, "ProfileDataLoaderget UserStatics successfully");
                setLoadedStatus(PRFOFILE_DATA_LOAD_REQUEST_STATS);
                saveUserStatsToPreferences(currentStatistics);
            }
            updateRequestStatus();
        }
    };

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized ProfileDataLoader getDefault() {
        if (sDefaultInstance == null) {
            sDefaultInstance = new ProfileDataLoader();
        }
        return sDefaultInstance;
    }

    private ProfileDataLoader() {
        currentStatistics = new Statistics();
        profileService = ProfileService.getInstance();
        queryManager = QueryManager.getInstance();
        loadingStatus = new AtomicInteger(0);
        loadResultMap = new HashMap<>();
    }

    public void setLoadedStatus(String requestKey) {
        loadResultMap.put(requestKey, true);
    }

    public boolean hasLoaded(String requestKey) {
        // A key never set reads as false instead of unboxing null.
        return loadResultMap.get(requestKey) != null ? loadResultMap.get(requestKey) : false;
    }

    public void resetLoadStatus() {
        loadResultMap.clear();
    }

    public boolean isLoading() {
        // True while at least one request is outstanding.
        return loadingStatus != null && loadingStatus.get() > 0;
    }

    public Profile getCurrentProfile() {
        return currentProfile;
    }

    public Statistics getCurrentStatistics() {
        return currentStatistics;
    }

    /**
     * The counter is reset to 0 and, unless already loaded, the statistics are replaced by an empty object before firing,
     * so results from an earlier round are discarded. Returns true only when the stats request was
     * actually sent.
     */
    public boolean loadProfileData() {
        if (!hasLoaded(PRFOFILE_DATA_LOAD_REQUEST_STATS)) {
            currentStatistics = new Statistics();
        }
        loadingStatus.set(0);
        fireProfileWidgetRequest();
        fireUserStatisticRequest();
        return isLoading();
    }

    private void fireUserStatisticRequest() {
        if (!hasLoaded(PRFOFILE_DATA_LOAD_REQUEST_STATS)) {
            MLog.d(TAG, "fire user stats request");
            loadingStatus.incrementAndGet();
            APIClient.FitnessApi.downloadUserStatistics(downloadUserStaticsListener);
        } else {
            // Already loaded: the counter goes from 0 to -1 and the finished event is posted at
            // once, so loadProfileData returns false. Not loaded: the counter goes to 1,
            // loadProfileData returns true, and the response brings it back to 0.
            updateRequestStatus();
        }
    }

    private void fireProfileWidgetRequest() {
        // Synchronous read with no counter change, so only the statistics request decides when
        // loading ends.
        currentProfile = profileService.getCurrentProfile();
    }

    /**
     * Each answered or skipped request decrements the counter. The finished event is posted only
     * when the counter lands exactly on 0 or -1.
     */
    private void updateRequestStatus() {
        int currentStatus = loadingStatus.decrementAndGet();

        // 0 means the network round ended and -1 means the statistics were skipped as already
        // loaded; any other value posts nothing.
        if (currentStatus == 0) {
            PrometheusBus.main.post(new ProfileDataLoadFinishedEvent());
            MLog.d(TAG, "send profileDataloadedfinishedEvent");
        } else if (currentStatus == -1) {
            PrometheusBus.main.post(new ProfileDataLoadFinishedEvent());
            MLog.d(TAG, "send profileDataloadedfinishedEvent with no network data");
        }
    }


    /**
     * Null statistics are stored as the defaults, so the cache always holds parsable JSON.
     */
    protected static void saveUserStatsToPreferences(Statistics userStatics) {
        String jsonString;
        if (userStatics != null) {
            jsonString = PrometheusUtils.gson.toJson(userStatics);
        } else {
            jsonString = PrometheusUtils.gson.toJson(Statistics.defaultStats());
        }
        SharedPreferencesUtils.sharedInstance().saveInfo(TAG_AND_REF, USERSTATS_JSON_KEY, jsonString);
    }

    public static Statistics readUserStatsFromPreferences() {
        Statistics userStatics;

        // The default argument is the defaults as JSON, so a missing key parses to the defaults,
        // and an empty string returns defaults directly; only a parse failure returns null, which
        // callers must handle.
        String jsonUserStats = SharedPreferencesUtils.sharedInstance().getInfo(TAG_AND_REF, USERSTATS_JSON_KEY, PrometheusUtils.gson.toJson(Statistics.defaultStats()));
        if (TextUtils.isEmpty(jsonUserStats)) {
            return Statistics.defaultStats();
        }
        try {
            userStatics = PrometheusUtils.gson.fromJson(jsonUserStats, Statistics.class);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("CalculationFactor", e.toString());
            return null;
        }

        return userStatics;
    }
}
