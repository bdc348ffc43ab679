/*
 * Loads the world feed and leaderboard info from the social API, saves them locally in the
 * background, and announces progress on the main event bus. loadSocialData() starts both loads.
 * Each request's completion, or the skip of one already loaded, adds one to a shared counter. At
 * two, SyncToLocalTask writes the feed to the database and the leaderboard JSON to shared
 * preferences, then adds a third count and posts load-finished and stop-animation events. A local
 * search event is posted only if both loads succeeded. Loaded flags and the counter persist across
 * rounds until refreshLoadStatus() or clear(), and refreshStatus(), reset them.
 */
package com.obladex.prometheus.service;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.social.DownloadLeaderboardInfoRequest;
import com.obladex.prometheus.api.request.social.DownloadWorldFeedRequest;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.event.SearchLocalEvent;
import com.obladex.prometheus.common.event.SocialDataLoadFinishedEvent;
import com.obladex.prometheus.common.event.StopAnimationEvent;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.QueryManager;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.model.LeaderBoardInfo;
import com.obladex.prometheus.model.WorldFeedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SocialDataLoader {
    public final static String TAG = "SocialDataLoader";
    private static final int SOCIAL_REQUEST_COUNTS = 2;
    public static final int SEARCH_LOCAL_COUNTS = 3;

    public static final String TAG_AND_REF_FIR = "Leaderboard_info";
    public static final String LEADBOARD_INFO_JSON_KEY = "leaderboard_info";

    public static final String SOCIAL_DATA_LOAD_REQUEST_lEADERBOARD ="req_leaderboard";
    public static final String SOCIAL_DATA_LOAD_REQUEST_WORLDFEED = "req_world_feed";

    private static SocialDataLoader sDefaultInstance;
    private int firstSetupCount = 0;

    private List<WorldFeedItem> worldFeeds;
    private LeaderBoardInfo leaderboardInfo;

    /**
     * Counts finished steps of the current round: 1 and 2 for the two loads, 3 after the local
     * sync.
     */
    private AtomicInteger loadingStatus;
    /**
     * Per-request success flags keyed by the two SOCIAL_DATA_LOAD_REQUEST names; a missing key
     * counts as not loaded.
     */
    private Map<String,Boolean> loadResultMap;
    public void setLoadedStatus(String key){
        loadResultMap.put(key, true);
    }
    public boolean hasLoaded(String key){
        return loadResultMap.get(key)!=null?loadResultMap.get(key):false;
    }

    public boolean isLoading() {
        // True whenever any step has been counted since the last refreshStatus(), including after
        // the sync has finished.
        return loadingStatus == null ? false : loadingStatus.get() > 0;
    }

    public static synchronized SocialDataLoader getDefault(Context context) {
        if (sDefaultInstance == null) {
            sDefaultInstance = new SocialDataLoader(context);
        }
        return sDefaultInstance;
    }

    /**
     * Returns null until getDefault(Context) has created the instance.
     */
    public static SocialDataLoader getDefault(){
        return sDefaultInstance;
    }
    private SocialDataLoader(Context context) {
        worldFeeds = new ArrayList<>();
        loadingStatus = new AtomicInteger(0);
        loadResultMap = new HashMap<>();
    }

    public void loadSocialData() {
        // Each call below adds exactly one count, either at once or when its request finishes, so
        // a round reaches two.
        fireWorldItemRequest();
        downloadLeaderboardInfo();

    }
    public void refreshLoadStatus(){
        loadResultMap.clear();
    }
    public void refreshStatus(){
        // Must run before another loadSocialData() round; otherwise counts go past 3 and neither
        // the sync nor the search event fires again.
        loadingStatus.set(0);
    }
    private RequestListener<DownloadWorldFeedRequest> downloadWorldFeedListener = new RequestListener<DownloadWorldFeedRequest>() {
        @Override
        public void onResponse(DownloadWorldFeedRequest response) {
            // Only code 1000 stores the feed and marks it loaded. Any other code is still counted,
            // so the sync for this round starts.
            if (response.metaMessage.getCode() == 1000) {
                worldFeeds = response.events;
                MLog.d(TAG, TAG+ "get world event successfully");
                setLoadedStatus(SOCIAL_DATA_LOAD_REQUEST_WORLDFEED);
            }
            updateRequestStatus();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.e(TAG, "Error get world event " + error.getMessage());
            updateRequestStatus();
        }
    };
    private RequestListener<DownloadLeaderboardInfoRequest> downloadLeaderBoardInfoListener = new RequestListener<DownloadLeaderboardInfoRequest>() {
        @Override
        public void onResponse(DownloadLeaderboardInfoRequest response) {
            MLog.d(TAG, "download leaderinfo sucessful");
            // A missing parsed body falls back to a new instance, so leaderboardInfo is not null
            // after this listener runs.
            leaderboardInfo = response.parseInfo == null ? LeaderBoardInfo.newInstance() : response.parseInfo;
            updateRequestStatus();
            setLoadedStatus(SOCIAL_DATA_LOAD_REQUEST_lEADERBOARD);

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.d(TAG, "download leaderinfo fail");
            // An error still counts toward the round but leaves the leaderboard unmarked, so the
            // next round requests it again.
            leaderboardInfo = LeaderBoardInfo.newInstance();
            updateRequestStatus();
        }
    };


    private void fireWorldItemRequest(){
        // A feed already loaded is not fetched again; its count is added at once so the round
        // still completes.
        if(!hasLoaded(SOCIAL_DATA_LOAD_REQUEST_WORLDFEED)){
            MLog.d(TAG, "fire world feed item request");
            APIClient.SocialApi.downloadWorldFeed(null, downloadWorldFeedListener);
        }else{
            updateRequestStatus();
        }

    }

    public void downloadLeaderboardInfo() {
        if(!hasLoaded(SOCIAL_DATA_LOAD_REQUEST_lEADERBOARD)){
            MLog.d(TAG, "fire load leadberboardinfo request");
            APIClient.SocialApi.downloadLeaderBoardInfo(downloadLeaderBoardInfoListener);
        }else{
            updateRequestStatus();
        }

    }

    private void updateRequestStatus() {
        // incrementAndGet gives each caller a distinct count, so only one caller sees 2 and starts
        // the sync.
        int current = loadingStatus.incrementAndGet();
        if (current == 2) {
            SyncToLocalTask syncToLocalTask = new SyncToLocalTask();
            // Runs on the shared thread pool so the database and preferences writes stay off the
            // main thread.
            syncToLocalTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }else if(current == 3){
            // Reached only from onPostExecute after the sync; a failed load suppresses the search
            // event for this round.
            if(hasLoaded(SOCIAL_DATA_LOAD_REQUEST_WORLDFEED) && hasLoaded(SOCIAL_DATA_LOAD_REQUEST_lEADERBOARD)){
                PrometheusBus.main.post(new SearchLocalEvent());
            }
        }
    }

    public class SyncToLocalTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            updateLocalLeaderBoardInfo(leaderboardInfo);
            updateLocalWorldFeeds();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Adds the third count on the main thread, after the background writes have finished.
            updateRequestStatus();
            MLog.d(TAG, "SocialData loader save to local successfully");
            PrometheusBus.main.post(new SocialDataLoadFinishedEvent());
            PrometheusBus.main.post(new StopAnimationEvent());
        }
    }

    public void updateLocalLeaderBoardInfo(LeaderBoardInfo leaderboardInfo) {
        if (null != leaderboardInfo) {
            String leardboardInfoString = PrometheusUtils.gson.toJson(leaderboardInfo);
            // Only a leaderboard with both today and yesterday users is written, so any other
            // value leaves the stored JSON unchanged.
            if (CollectionUtils.isNotEmpty(leaderboardInfo.getTodayUsers()) && CollectionUtils
                    .isNotEmpty(leaderboardInfo.getYesterdayUsers())) {
                SharedPreferencesUtils.sharedInstance().saveInfo(TAG_AND_REF_FIR, LEADBOARD_INFO_JSON_KEY,
                        leardboardInfoString);
            }
        }
    }

    private void updateLocalWorldFeeds() {
        // Delete-then-save replaces the stored feed wholesale. An empty worldFeeds list leaves the
        // table empty. Nothing is replaced unless the feed has been loaded.
        if (!hasLoaded(SOCIAL_DATA_LOAD_REQUEST_WORLDFEED)) {
            return;
        }
        QueryManager.getInstance().deleleAllDataWithType(WorldFeedItem.class);
        QueryManager.getInstance().batchSaveFeeds(worldFeeds);
    }

    public LeaderBoardInfo readLeardInfoFromPreferences() {
        LeaderBoardInfo leaderBoardInfo;
        // A missing entry reads as the empty default.
        String jsonLeaderboardInfo = SharedPreferencesUtils.sharedInstance().getInfo(TAG_AND_REF_FIR, LEADBOARD_INFO_JSON_KEY, "");
        // "null" is checked too, since Gson writes a null object as that text; both cases give
        // defaultStats().
        if (jsonLeaderboardInfo.equals("null") || jsonLeaderboardInfo.equals("")) {
            leaderBoardInfo = LeaderBoardInfo.defaultStats();
        }
        else {
            leaderBoardInfo = null;
            try {
                leaderBoardInfo = PrometheusUtils.gson.fromJson(jsonLeaderboardInfo, LeaderBoardInfo.class);

            } catch (Exception e) {
                // A JSON parse failure is logged and null is returned.
                e.printStackTrace();
                MLog.e("CalculationFactor", e.toString());
            }
        }
        return leaderBoardInfo;
    }

    public void clear(){
        // Clears only the loaded flags; the step counter keeps its value.
        if(loadResultMap!=null){
            loadResultMap.clear();
        }
    }

}
