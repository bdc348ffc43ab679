/*
 * Builds and caches the per-day data behind a home screen: progress rings, summary numbers, a
 * 15-minute activity graph, sleep and notable-event charts, and a sorted list of story cards for
 * each date. Data comes either from the fitness API or from local query managers; remote responses
 * are filtered, saved locally, and then rebuilt from the database into date-keyed maps that a
 * HomeData object references. Callers go through get(), which queues GetListener callbacks while
 * the `loading` flag is set and answers them on the main thread through invokeCallback. Background
 * work runs on AsyncTask or a JobExecutor, completion is announced on PrometheusBus, and the
 * reload hooks patch cached story lists in place. progressDates, kept oldest first, lists the
 * dates to show, and addNewRequest feeds single-day loads through a delayed main-thread loop.
 */
package com.obladex.prometheus.service;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.algorithm.DailyUserDataBuilder;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.fitness.AllResourcesRequest;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.LimitedStack;
import com.obladex.prometheus.common.enums.TimelineItemNotableEventTypeOptions;
import com.obladex.prometheus.common.enums.TimelineType;
import com.obladex.prometheus.common.event.DailyDataLoadFinishedEvent;
import com.obladex.prometheus.common.event.MoreDailyDataLoadFinishEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.event.SettingGoalChangeEvent;
import com.obladex.prometheus.common.event.StoreSyncingData;
import com.obladex.prometheus.common.event.SyncDataFinishedEvent;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.database.DriveDayQueryManager;
import com.obladex.prometheus.database.ElevationDayQueryManager;
import com.obladex.prometheus.database.FoodDayQueryManager;
import com.obladex.prometheus.database.GPSDayQueryManager;
import com.obladex.prometheus.database.GraphDayQueryManager;
import com.obladex.prometheus.database.HeartRateDayQueryManager;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.database.SleepDayQueryManager;
import com.obladex.prometheus.database.WeightDayQueryManager;
import com.obladex.prometheus.domain.GetListener;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.model.DriveDay;
import com.obladex.prometheus.model.DriveSession;
import com.obladex.prometheus.model.ElevationDay;
import com.obladex.prometheus.model.ElevationSession;
import com.obladex.prometheus.model.ExtraInfo;
import com.obladex.prometheus.model.FoodDay;
import com.obladex.prometheus.model.FoodItem;
import com.obladex.prometheus.model.GPSDay;
import com.obladex.prometheus.model.GPSSession;
import com.obladex.prometheus.model.GraphDay;
import com.obladex.prometheus.model.GraphItem;
import com.obladex.prometheus.model.HeartRateDay;
import com.obladex.prometheus.model.HeartRateSession;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.model.TimelineSession;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.model.WeightSession;
import com.obladex.prometheus.service.appnotifications.AppNotificationsManager;
import com.obladex.prometheus.ui.home.uidata.ActivityGraphData;
import com.obladex.prometheus.ui.home.uidata.ActivityUIData;
import com.obladex.prometheus.ui.home.uidata.DailyDataGroup;
import com.obladex.prometheus.ui.home.uidata.DriveUIData;
import com.obladex.prometheus.ui.home.uidata.FoodUIData;
import com.obladex.prometheus.ui.home.uidata.NotableEventUIData;
import com.obladex.prometheus.ui.home.uidata.ProgressData;
import com.obladex.prometheus.ui.home.uidata.SleepUIData;
import com.obladex.prometheus.ui.home.uidata.StoryItem;
import com.obladex.prometheus.ui.home.uidata.UIData;
import com.obladex.prometheus.ui.home.uidata.WeightUIData;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide singleton; every map below is shared, mutable and handed out by reference, so
 * anything holding one sees each later rebuild or in-place edit.
 */
public class HomeDataLoader {
    private static final String TAG = "HomeDataLoader";
    /**
     * Milliseconds between ticks of sendRequestRunnable on the main-thread handler.
     */
    private static final int DELAY_TIME = 200;
    /**
     * Capacity passed to the LimitedStack of pending day requests.
     */
    private static final int STACK_SIZE = 30;
    /**
     * Upper bound on how many dates prepareViewPager and expandViewPager add to progressDates in
     * one call; a profile older than this leaves canLoadMore true.
     */
    public static final int MAX_ITEM_SHOW = 30;
    /**
     * Number of days per local load: loadFromLocal() and loadMoreLeftFromLocal ask StoryService
     * for this many, matching the three-day windows of getQueryRangeFromToday and
     * loadMoreLeftDays.
     */
    public static final int MAX_ITEM_LOADED = 3;
    /**
     * Graph bucket width in seconds: 15 * 60 = 900, so a 24-hour day holds 86400 / 900 = 96
     * buckets, the element count an empty graph gets.
     */
    public static final int GRAPH_ITEM_RESOLUTION = 15*60;
    private static volatile HomeDataLoader sInstance;
    /**
     * How many dates the last expandViewPager call prepended; read through getExpandCounts.
     */
    private int expandCounts;
    /**
     * Range of the remote request in flight, shared with the response listeners and
     * LoadDataAfterGettingAll, which read it back after the network call; a newer request
     * overwrites it.
     */
    private String loadStartDate;
    private String loadEndDate;
    /**
     * Set while a get() or loadFromRemote cycle runs; invokeCallback clears it on the main thread
     * after draining the listeners. sendRequestRunnable pops nothing while it is set.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Pending day requests from addNewRequest; guarded by synchronizing on the stack itself and
     * popped newest first.
     */
    private LimitedStack<String> requestStack = new LimitedStack<String>(STACK_SIZE);
    /**
     * True while sendRequestRunnable is scheduled, so addNewRequest starts the delayed loop only
     * when none is running.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Becomes false once progressDates reaches back to the profile's creation day; written by
     * prepareViewPager and expandViewPager.
     */
    private boolean canLoadMore = true;
    /**
     * Created lazily by updateCache; null until the first load finishes, which makes
     * containsEmptyData report missing data.
     */
    private HomeData mHomeData;

    /**
     * Listeners waiting for the current load; a concurrent queue because get() and invokeCallback
     * can run on different threads.
     */
    private ConcurrentLinkedQueue<GetListener> mListeners = new ConcurrentLinkedQueue<>();

    /**
     * Private so the only instance comes from getInstance.
     */
    private HomeDataLoader(){}

    public int getExpandCounts() {
        return expandCounts;
    }

    /**
     * Returns the shared loader, creating it on the first call; the method itself is synchronized,
     * so creation happens once across threads.
     */
    public static synchronized  HomeDataLoader getInstance() {
        if (sInstance == null) {
            synchronized (HomeDataLoader.class) {
                if (sInstance == null) {
                    sInstance = new HomeDataLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Scans installed apps through AppNotificationsManager in the background when get() forces a
     * refresh; any exception is printed and swallowed, so the scan cannot interrupt the data load
     * started alongside it.
     */
    private class LoadApplicationInstalled extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                AppNotificationsManager.getInstance().getInstalledAppExt(PrometheusApplication.getContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }


    /**
     * Rebuilds the most recent days from the database off the main thread, then in onPostExecute,
     * which AsyncTask runs on the main thread, rebuilds progressDates and posts
     * DailyDataLoadFinishedEvent. Used after a failed remote load whose range ended today.
     */
    private class LoadFromLocalTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            HomeDataLoader.this.loadFromLocal();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs before the event is posted, so progressDates is already rebuilt when
            // subscribers are told.
            prepareViewPager();

            MLog.d(TAG, "post daily data load finished event");
            DailyDataLoadFinishedEvent event = new DailyDataLoadFinishedEvent();
            PrometheusBus.main.post(event);
        }
    }

    /**
     * Loads the days ending at `end` from the database in the background and posts
     * MoreDailyDataLoadFinishEvent with the range; `start` is only carried into the event.
     */
    private class LoadMoreLeftLocalDayTask extends AsyncTask<Void, Void, Void> {
        String start;
        String end;

        LoadMoreLeftLocalDayTask(String start, String end) {
            this.start = start;
            this.end = end;
        }

        @Override
        protected Void doInBackground(Void... params) {
            HomeDataLoader.this.loadMoreLeftFromLocal(end);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            MoreDailyDataLoadFinishEvent event = new MoreDailyDataLoadFinishEvent(start, end);
            PrometheusBus.main.post(event);
        }
    }

    /**
     * Handles a successful loadFromRemote response: filters and saves the days, rebuilds either
     * the latest days or the older window, points HomeData at the maps and answers listeners, then
     * posts the matching bus event on the main thread.
     */
    private class LoadDataAfterGettingAll extends AsyncTask<AllResourcesRequest, Void,
            Boolean> {

        String start;
        String end;

        LoadDataAfterGettingAll(String start, String end) {
            this.start = start;
            this.end = end;
        }

        @Override
        protected Boolean doInBackground(AllResourcesRequest... params) {
            AllResourcesRequest allResourcesRequest = params[0];
            filterDaysIfRefreshFromServer(allResourcesRequest);
            batchSaveDataToLocal(allResourcesRequest);

            // The branch uses the shared loadEndDate, not this task's own `end`: a range ending
            // today rebuilds the latest days, while an older range is added as a window ending at
            // `end`.
            String currentDate = DateUtil.dateFormat(Calendar.getInstance());
            boolean isLoadMore = false;
            if (currentDate.equals(loadEndDate)) {
                HomeDataLoader.this.loadFromLocal();
            } else {
                isLoadMore = true;
                HomeDataLoader.this.loadMoreLeftFromLocal(end);
            }
            // `loading` is cleared only after the local rebuild, through invokeCallback, so any
            // listener queued by get() during this load is notified too.
            updateCache();
            invokeCallback(true, null);
            // The Boolean carries the branch choice to onPostExecute so the right event is posted.
            return isLoadMore;
        }

        @Override
        protected void onPostExecute(Boolean isLoadMore) {
            super.onPostExecute(isLoadMore);
            if (isLoadMore) {
                MoreDailyDataLoadFinishEvent event = new MoreDailyDataLoadFinishEvent(start, end);
                PrometheusBus.main.post(event);
            } else {
                prepareViewPager();

                MLog.d(TAG, "post daily data load finished event");
                DailyDataLoadFinishedEvent event = new DailyDataLoadFinishedEvent();
                PrometheusBus.main.post(event);
            }
        }
    }

    /**
     * Persists data handed in from a sync, rebuilds the latest days from the database, points
     * HomeData at the maps and posts StoreSyncingData on the main thread. It leaves `loading` and
     * the listener queue untouched.
     */
    private class StoreSyncingDataTask extends AsyncTask<AllResourcesRequest, Void, Boolean> {

        @Override
        protected Boolean doInBackground(AllResourcesRequest... params) {

            AllResourcesRequest allResourcesRequest = params[0];
            filterDaysIfRefreshFromServer(allResourcesRequest);
            batchSaveDataToLocal(allResourcesRequest);
            refreshFromLocal();
            updateCache();
            MLog.e(TAG, "storeSyncingData - doInBackground");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            MLog.e(TAG, "storeSyncingData - onPostExecute");

            StoreSyncingData event = new StoreSyncingData();
            PrometheusBus.main.post(event);
        }
    }

    /**
     * Database query helpers, each taken once from its singleton.
     */
    private QueryManager queryManager = QueryManager.getInstance();
    private ActivityDayQueryManager activityDayQueryManager = ActivityDayQueryManager.getInstance();
    private SleepDayQueryManager sleepDayQueryManager = SleepDayQueryManager.getInstance();
    private GraphDayQueryManager graphDayQueryManager = GraphDayQueryManager.getInstance();
    private FoodDayQueryManager foodDayQueryManager = FoodDayQueryManager.getInstance();
    private WeightDayQueryManager weightDayQueryManager = WeightDayQueryManager.getInstance();
    private DriveDayQueryManager driveDayQueryManager = DriveDayQueryManager.getInstance();
    private StoryService storyService = StoryService.getInstance();
    /**
     * Dates to display, oldest first and ending today after prepareViewPager; expandViewPager
     * inserts older dates at index 0, and refreshTodayDataAfterGoalSettingChange reads the last
     * entry as the current day.
     */
    private List<String> progressDates = new ArrayList<>();
    /**
     * Per-date maps keyed by the day string stored in ProgressData; LinkedHashMap keeps insertion
     * order. Every build loop fills the same key in each map for a day.
     */
    private HashMap<String, ProgressData> progressDataHashMap = new LinkedHashMap<>();
    /**
     * Each value holds two rows built by buildSummaryData: index 0 is {distance, calories, steps}
     * and index 1 is {awake, light, deep}.
     */
    private HashMap<String, String[][]> numberCardDataHashMap = new LinkedHashMap<>();
    private HashMap<String, List<StoryItem>> storyDataHashMap = new LinkedHashMap<>();
    private HashMap<String, ActivityGraphData> activityGraphDataHashMap = new LinkedHashMap<>();
    private HashMap<String, SleepUIData> sleepUIDataHashMap = new LinkedHashMap<>();
    private HashMap<String, NotableEventUIData> notableEventUIDataHashMap = new LinkedHashMap<>();
    /**
     * Sensor sessions by date, stored by addActivitySessionCards so the activity refresh methods
     * can re-attach heart rate, elevation and GPS data without reloading those days.
     */
    private HashMap<String, List<HeartRateSession>> mVaporHeartRateData = new LinkedHashMap<>();
    private HashMap<String, List<ElevationSession>> mVaporElevationData = new LinkedHashMap<>();
    private HashMap<String, List<GPSSession>> mVaporGPSData = new LinkedHashMap<>();


    /**
     * Runs the local rebuilds started by get() and by the request-remote listener off the main
     * thread.
     */
    private JobExecutor mJobExecutor = JobExecutor.getDefault();

    /**
     * Handler on the main looper; listener callbacks and the day-request loop run through it.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    // For refreshing
    private RequestListener<AllResourcesRequest> refreshAllResourcesListener =
            new RequestListener<AllResourcesRequest>() {
        @Override
        public void onResponse(AllResourcesRequest allResourcesRequest) {
            filterDaysIfRefreshFromServer(allResourcesRequest);
            batchSaveDataToLocal(allResourcesRequest);
            refreshFromLocal();
            SyncDataFinishedEvent event = new SyncDataFinishedEvent();
            PrometheusBus.main.post(event);
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {

        }
    };

    /**
     * Holds references to the loader's own maps, not copies; updateCache assigns them, so edits
     * made later through the reload methods are visible here too.
     */
    public class HomeData {
        public HashMap<String, ProgressData> progressDataHashMap;
        public HashMap<String, String[][]> numberCardDataHashMap;
        public HashMap<String, ActivityGraphData> activityGraphDataHashMap;
        public HashMap<String, SleepUIData> sleepUIDataHashMap;
        public HashMap<String, NotableEventUIData> notableEventUIDataHashMap;
        public HashMap<String, List<StoryItem>> storyDataHashMap;
    }

    /**
     * This and the getters below return the live maps, which later rebuilds and reload hooks
     * change in place.
     */
    public HashMap<String, String[][]> getNumberCardDataHashMap() {
        return numberCardDataHashMap;
    }

    public HashMap<String, ActivityGraphData> getActivityGraphDataHashMap() {
        return activityGraphDataHashMap;
    }

    public HashMap<String, SleepUIData> getSleepUIDataHashMap() {
        return sleepUIDataHashMap;
    }

    public HashMap<String, NotableEventUIData> getNotableEventUIDataHashMap() {
        return notableEventUIDataHashMap;
    }

    public HashMap<String, List<StoryItem>> getStoryDataHashMap() {
        return storyDataHashMap;
    }

    /**
     * Loads the three-day window ending today through get().
     */
    public void loadDataFromToday(boolean isForceRefresh, GetListener<HomeData> listener) {
        String[] startEndDay = getQueryRangeFromToday();
        get(startEndDay, isForceRefresh, listener);
    }

    /**
     * Entry point for callers; range is {start, end} as day strings. When a load is already
     * running the listener is only queued and answered when that load ends. Otherwise it sets
     * `loading` and takes one of three paths: a forced refresh goes to the server, a range with
     * missing days is rebuilt from the database on the JobExecutor, and a fully cached range is
     * answered at once.
     */
    public void get(final String[] range, boolean isForceRefresh, GetListener<HomeData> listener) {
        if (loading.get()) {
            mListeners.offer(listener);
            return;
        }

        loading.set(true);
        mListeners.offer(listener);

        // get local data if data exist and force not refresh
        if (isForceRefresh) {
            // The installed-app scan runs in parallel and does not delay the request.
            LoadApplicationInstalled lai = new LoadApplicationInstalled();
            lai.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Listeners are answered from mBatchGetAllResourcesListenerForRequestRemote once the
            // server replies or fails.
            requestRemote(range);
        } else if (containsEmptyData(range)) {
            mJobExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Order matters: build the maps, point HomeData at them, refresh the dates,
                    // then answer, so listeners receive a filled mHomeData.
                    loadFromLocal(range);
                    updateCache();
                    initViewPager(range);
                    invokeCallback(true, null);
                }
            });
        } else {
            // Every day in range is cached, so the existing mHomeData is returned, still through
            // the main-thread handler rather than synchronously.
            invokeCallback(true, null);
        }
    }

    /**
     * Answers every queued listener on the main thread with the same outcome: success passes
     * mHomeData, failure passes message. `loading` is cleared only after the queue is drained, so
     * listeners queued while the load ran are included.
     */
    private void invokeCallback(final boolean success, final String message) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                while (!mListeners.isEmpty()) {
                    GetListener<HomeData> listener = mListeners.poll();
                    if (success) {
                        listener.onSuccess(mHomeData);
                    } else {
                        listener.onFailed(message);
                    }
                }
                loading.set(false);
            }
        });
    }

    /**
     * Rebuilds progressDates when range ends today, or when progressDates is still empty, a case
     * also reported through UserEventManager; otherwise the dates are kept and only a debug line
     * is logged. Example: a range ending today rebuilds, while a range ending five days ago with
     * dates already present does not.
     */
    public void initViewPager(String[] range) {
        boolean hit = false;
        String today = DateUtil.dateFormat(Calendar.getInstance());
        String end = range[1];
        if (today.equals(end)) {
            // hit
            hit = true;
            prepareViewPager();
        } else {
            if (CollectionUtils.isEmpty(progressDates)) {
                hit = true;
                UserEventManager.sharedInstance().trackIssue("RepeatMainActivity",
                        String.format(" query end day %s is not equals today %s", end, today));
                prepareViewPager();
            }
        }
        if (!hit) {
            MLog.d(TAG, String.format("initViewPager: End time %s is different with today time %s, skip init view pager", end, today));
        }
    }

    /**
     * True when nothing is cached yet, when progressDates is empty, or when any single day of
     * range lacks ProgressData.
     */
    private boolean containsEmptyData(String[] range) {
        if (mHomeData == null || CollectionUtils.isEmpty(progressDates)) {
            return true;
        }

        List<String> days = DateUtil.buildDayRangeSet(range);
        for (String day : days) {
            if (mHomeData.progressDataHashMap.get(day) == null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Listener for requestRemote, the forced path of get(). On failure the requested range is
     * filled from the database if the cache lacks it, then listeners hear of the failure. On
     * success the response is filtered, saved and the latest days rebuilt in the background before
     * listeners hear of success.
     */
    private RequestListener<AllResourcesRequest> mBatchGetAllResourcesListenerForRequestRemote = new RequestListener<AllResourcesRequest>() {
        @Override
        public void onErrorResponse(final VolleyError error) {
            // The range comes from the shared fields that requestRemote set.
            final String[] range = new String[]{loadStartDate, loadEndDate};
            if (containsEmptyData(range)) {
                mJobExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadFromLocal(range);
                        updateCache();
                        initViewPager(range);
                        // The error must be a ShineRequestError; the cast throws
                        // ClassCastException for any other VolleyError.
                        notifyDataLoadingError((ShineRequestError) error);
                    }
                });
            } else {
                notifyDataLoadingError((ShineRequestError) error);
            }
        }

        @Override
        public void onResponse(final AllResourcesRequest allResourcesRequest) {
            MLog.e(TAG, "onResponse - mBatchGetAllResourcesListenerForRequestRemote");
            // save data to local
            mJobExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    filterDaysIfRefreshFromServer(allResourcesRequest);
                    batchSaveDataToLocal(allResourcesRequest);
                    // refreshFromLocal rebuilds the MAX_ITEM_LOADED most recent days from the
                    // database, not the requested range.
                    refreshFromLocal();
                    updateCache();
                    initViewPager(new String[]{loadStartDate, loadEndDate});
                    invokeCallback(true, null);
                }
            });
        }
    };

    /**
     * Records the range for the listener, then asks the API for every resource type in it.
     */
    private void requestRemote(String[] range) {
        loadStartDate = range[0];
        loadEndDate = range[1];
        APIClient.FitnessApi.batchGetAllResource(loadStartDate, loadEndDate, mBatchGetAllResourcesListenerForRequestRemote);
    }

    /**
     * Hands a sync result to StoreSyncingDataTask on the thread pool; the caller does not wait.
     */
    public void storeSyncingData(AllResourcesRequest allResourcesRequest) {
        StoreSyncingDataTask storeSyncingDataTask = new StoreSyncingDataTask();
        storeSyncingDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, allResourcesRequest);
    }

    /**
     * Turns a request error into a failure callback, with the server's meta message when present
     * and an empty string otherwise.
     */
    private void notifyDataLoadingError(ShineRequestError errorResponse) {
        String message = null;
        if (errorResponse.metaMessage != null) {
            message = errorResponse.metaMessage.getMessage();
            invokeCallback(false, message);
        } else {
            invokeCallback(false, "");
        }
    }

    /**
     * Fetches the three-day window ending today outside get(): no listener is queued and `loading`
     * is not set.
     */
    public void refreshDataFromToday() {
        String[] startEndDay = getQueryRangeFromToday();
        APIClient.FitnessApi.batchGetAllResource(startEndDay[0], startEndDay[1],
                refreshAllResourcesListener);
    }

    /**
     * Returns {start, end} for three calendar days ending today: when today is day D, start is D-2
     * and end is D, both formatted by DateUtil.dateFormat.
     */
    public String[] getQueryRangeFromToday() {
        final String[] startEndDay = new String[2];
        Calendar cDay = Calendar.getInstance();
        String sEndDay = DateUtil.dateFormat(cDay);
        cDay.add(Calendar.DATE, -2);
        String sStartDay = DateUtil.dateFormat(cDay);
        MLog.d(TAG, "load data from today: start " + sStartDay + " end " + sEndDay);

        startEndDay[0] = sStartDay;
        startEndDay[1] = sEndDay;
        return startEndDay;
    }

    /**
     * True only when the database holds exactly 3 activity days between the bounds, one per day of
     * the window; fewer means some day must be fetched.
     */
    private boolean hasLocalData(String sStartDay, String sEndDay) {
        boolean hasData = activityDayQueryManager.daysCount(sStartDay, sEndDay) == 3;
        MLog.d(TAG, "has local data " + hasData + " " + sStartDay + " " + sEndDay);
        return hasData;
    }

    /**
     * True when findNotUpdateActivityDay returns nothing for the range; any returned day counts as
     * not updated.
     */
    private boolean isDataUpdated(String sStartDay, String sEndDay) {
        boolean isUpdated;
        List<ActivityDay> activityDays = activityDayQueryManager.findNotUpdateActivityDay(sStartDay, sEndDay);
        if (CollectionUtils.isEmpty(activityDays)) {
            MLog.d(TAG, "is data updated true");
            isUpdated = true;
        } else {
            MLog.d(TAG, "is data updated false");
            isUpdated = false;
        }
        return isUpdated;
    }

    /**
     * A window is served from the database only when all its days exist and none needs updating;
     * otherwise loadMoreLeftDays goes to the server.
     */
    private boolean shouldLoadFromLocal(String startDate, String endDate) {
        boolean hasLocalData = hasLocalData(startDate, endDate);
        return hasLocalData && isDataUpdated(startDate, endDate);
    }

    public boolean isLoading() {
        return loading.get();

    }

    /**
     * Starts a remote fetch for an older window, storing the range for the listener; if another
     * load holds `loading`, the call returns without doing anything.
     */
    private void loadFromRemote(String sStartDay, String sEndDay) {
        MLog.d(TAG, "load from remote");

        if (isLoading()) {
            return;
        }

        loading.set(true);
        loadStartDate = sStartDay;
        loadEndDate = sEndDay;
        APIClient.FitnessApi.batchGetAllResource(sStartDay, sEndDay, batchGetAllResourcesListener);
    }

    /**
     * Listener for loadFromRemote. Errors go to updateRequestStatus; responses go to
     * LoadDataAfterGettingAll together with the shared range fields.
     */
    private RequestListener<AllResourcesRequest> batchGetAllResourcesListener = new RequestListener<AllResourcesRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.d(TAG, "onErrorResponse " + ((ShineRequestError) error).customData);
            updateRequestStatus();
        }

        @Override
        public void onResponse(AllResourcesRequest allResourcesRequest) {
            MLog.d(TAG, "onResponse " + allResourcesRequest.customData);

            LoadDataAfterGettingAll task = new LoadDataAfterGettingAll(loadStartDate, loadEndDate);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, allResourcesRequest);
        }
    };

    /**
     * Writes each of the ten resource lists of the response to local storage through its query
     * manager. Callers run filterDaysIfRefreshFromServer first so days flagged as not needing
     * refresh are not overwritten.
     */
    private void batchSaveDataToLocal(AllResourcesRequest allResourcesRequest) {

        activityDayQueryManager.batchSaveActivityDayToLocal(allResourcesRequest.activityDays);

        graphDayQueryManager.batchSaveGraphDayToLocal(allResourcesRequest.graphDays);

        sleepDayQueryManager.batchSaveSleepDayToLocal(allResourcesRequest.sleepDays);

        foodDayQueryManager.batchSaveFoodDayToLocal(allResourcesRequest.foodDays);

        weightDayQueryManager.batchSaveWeightDayToLocal(allResourcesRequest.weightDays);

        driveDayQueryManager.batchSaveDriveDayToLocal(allResourcesRequest.driveDays);

        queryManager.batchSaveTimeLineDaysToLocal(allResourcesRequest.timelineDays);

        HeartRateDayQueryManager.getInstance().batchSaveDayToLocal(allResourcesRequest.heartRateDays);

        ElevationDayQueryManager.getInstance().batchSaveDayToLocal(allResourcesRequest.elevations);

        GPSDayQueryManager.getInstance().batchSaveDayToLocal(allResourcesRequest.gpsDays);
    }

    /**
     * Removes from the response, in place, the activity, graph and sleep days that the query
     * managers report as not needing refresh; each removed activity day takes the timeline day of
     * the same date with it. Other resource types pass through unchanged.
     */
    private void filterDaysIfRefreshFromServer(AllResourcesRequest allResourcesRequest) {

        List<String> days = activityDayQueryManager.findActivityDaysNoNeedToRefresh(allResourcesRequest.activityDays);
        if (CollectionUtils.isNotEmpty(days)) {
            filterOutActivityAndTimeLineDaysNoNeedToRefresh(days, allResourcesRequest.activityDays,
                    allResourcesRequest.timelineDays);
        }

        days = graphDayQueryManager.findGraphDaysNoNeedToRefresh(allResourcesRequest.graphDays);
        if (CollectionUtils.isNotEmpty(days)) {
            filterOutGraphDaysNoNeedToRefresh(days, allResourcesRequest.graphDays);
        }

        days = sleepDayQueryManager.findSleepDaysNoNeedToRefresh(allResourcesRequest.sleepDays);
        if (CollectionUtils.isNotEmpty(days)) {
            filterOutSleepDaysNoNeedToRefresh(days, allResourcesRequest.sleepDays);
        }
    }

    /**
     * Maps each day by date so removal is a lookup; when two entries share a date, only one of
     * them is removed for that date.
     */
    private void filterOutActivityAndTimeLineDaysNoNeedToRefresh(List<String> days,
                                                                 List<ActivityDay> activityDays,
                                                                 List<TimelineDay> timelineDays) {
        MLog.d(TAG, "filterOutActivityAndTimeLineDaysNoNeedToRefresh");
        HashMap<String, ActivityDay> activityDayHashMap = new LinkedHashMap<>();
        HashMap<String, TimelineDay> timelineDayHashMap = new LinkedHashMap<>();

        for (ActivityDay activityDay : activityDays) {
            activityDayHashMap.put(activityDay.getDate(), activityDay);
        }

        for (TimelineDay timelineDay : timelineDays) {
            timelineDayHashMap.put(timelineDay.getDate(), timelineDay);
        }

        for (String day : days) {
            if (activityDayHashMap.containsKey(day)) {
                MLog.d(TAG, "remove activity day " + day);
                activityDays.remove(activityDayHashMap.get(day));
            }

            // A timeline day is removed even when the activity list had no day for that date.
            if (timelineDayHashMap.get(day) != null) {
                timelineDays.remove(timelineDayHashMap.get(day));
            }
        }
    }

    /**
     * Same date-keyed removal, for graph days.
     */
    private void filterOutGraphDaysNoNeedToRefresh(List<String> days, List<GraphDay> graphDays) {
        HashMap<String, GraphDay> graphDayHashMap = new LinkedHashMap<>();
        for (GraphDay graphDay : graphDays) {
            graphDayHashMap.put(graphDay.getDate(), graphDay);
        }

        for (String day : days) {
            if (graphDayHashMap.containsKey(day)) {
                MLog.d(TAG, "remove graph day " + day);
                graphDays.remove(graphDayHashMap.get(day));
            }
        }
    }

    /**
     * Same date-keyed removal, for sleep days.
     */
    private void filterOutSleepDaysNoNeedToRefresh(List<String> days, List<SleepDay> sleepDays) {
        HashMap<String, SleepDay> sleepDayHashMap = new LinkedHashMap<>();
        for (SleepDay sleepDay : sleepDays) {
            sleepDayHashMap.put(sleepDay.getDate(), sleepDay);
        }

        for (String day : days) {
            if (sleepDayHashMap.containsKey(day)) {
                MLog.d(TAG, "remove sleep day " + day);
                sleepDays.remove(sleepDayHashMap.get(day));
            }
        }
    }

    /**
     * The server request failed, so the same range is shown from whatever is stored locally.
     * `loading` is cleared through invokeCallback so queued day requests can continue and any
     * listener queued by get() is told about the failure.
     */
    private void updateRequestStatus() {
        MLog.d(TAG, "updateRequestStatus");
        // Listeners are answered before the local fallback starts, so they receive the mHomeData
        // from before it.
        invokeCallback(false, "");
        String currentDate = DateUtil.dateFormat(Calendar.getInstance());
        // Same split as LoadDataAfterGettingAll: a window ending today reloads the latest days, an
        // older one loads the window ending at loadEndDate.
        if (currentDate.equals(loadEndDate)) {
            new LoadFromLocalTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new LoadMoreLeftLocalDayTask(loadStartDate, loadEndDate).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Builds the per-date maps straight from a response's lists through
     * storyService.buildGroupFromData and the shared range, instead of reading the database; the
     * per-day steps match loadFromLocal.
     */
    private void buildCacheData(AllResourcesRequest allResourcesRequest) {
        MLog.i(TAG, "buildCacheData()");
        final DailyDataGroup group = storyService.buildGroupFromData(new String[]{loadStartDate, loadEndDate},
                allResourcesRequest.activityDays, allResourcesRequest.sleepDays, allResourcesRequest.weightDays,
                allResourcesRequest.driveDays, allResourcesRequest.graphDays, allResourcesRequest.timelineDays,
                allResourcesRequest.foodDays, allResourcesRequest.heartRateDays, allResourcesRequest.elevations,
                allResourcesRequest.gpsDays);
        Settings settings = Settings.currentSettings();
        // The group's lists are parallel: index i of each list belongs to the same date, so every
        // list must be at least as long as the activity list.
        int size = group.getActivityDays().size();
        for (int i = 0; i < size; i++) {
            ActivityDay activityDay = group.getActivityDays().get(i);
            MLog.d(TAG, "Activity date " + activityDay.getDate());

            SleepDay sleepDay = group.getSleepDays().get(i);
            TimelineDay timelineDay = group.getTimelineDays().get(i);

            final ProgressData processedData = buildProgressData(activityDay, sleepDay,
                    group.getDates().get(i), settings);
            FoodDay foodDay = group.getFoodDays().get(i);
            progressDataHashMap.put(processedData.getDate(), processedData);
            MLog.d(TAG, "put progress data into map " + processedData.getDate());

            String[][] summaryData = buildSummaryData(activityDay, sleepDay);
            numberCardDataHashMap.put(processedData.getDate(), summaryData);

            ActivityGraphData activityGraphData = buildActivityGraphData(group.getGraphDays().get(i));
            activityGraphDataHashMap.put(processedData.getDate(), activityGraphData);

            SleepUIData sleepGraphData = buildSleepGraphData(sleepDay);
            sleepUIDataHashMap.put(processedData.getDate(), sleepGraphData);

            NotableEventUIData notableEventUIData = buildEventGraphData(timelineDay, activityDay);
            notableEventUIDataHashMap.put(processedData.getDate(), notableEventUIData);

            WeightDay weightDay = group.getWeightDays().get(i);
            DriveDay driveDay = group.getDriveDays().get(i);
            HeartRateDay heartRateDay = group.getHeartRateDays().get(i);
            ElevationDay elevationDay = group.getElevationDays().get(i);
            GPSDay gpsDay = group.getGpsDay().get(i);
            List<StoryItem> storyData = buildStoryData(activityDay, sleepDay, timelineDay, foodDay,
                    weightDay, driveDay, heartRateDay, processedData, elevationDay, gpsDay);
            storyDataHashMap.put(processedData.getDate(), storyData);
        }
    }

    /**
     * Rebuilds each day of startEnd from the database into the maps, overwriting existing entries.
     * It is synchronized on the loader, so it cannot interleave with the other synchronized loads
     * or with clearLocal.
     */
    public synchronized void loadFromLocal(String[] startEnd) {
        MLog.i(TAG, "loadFromLocal()");
        final DailyDataGroup group = storyService.buildGroupInRange(startEnd);
        Settings settings = Settings.currentSettings();
        int size = group.getActivityDays().size();
        MLog.d(TAG, "Activity day size is " + size + ", food day size is " + group.getFoodDays().size());
        for (int i = 0; i < size; i++) {
            ActivityDay activityDay = group.getActivityDays().get(i);
            MLog.d(TAG, "Activity date " + activityDay.getDate());

            SleepDay sleepDay = group.getSleepDays().get(i);
            TimelineDay timelineDay = group.getTimelineDays().get(i);

            // Progress data comes first because its date keys every other map for the day, and the
            // story list reuses it for the remaining card.
            final ProgressData processedData = buildProgressData(activityDay, sleepDay,
                    group.getDates().get(i), settings);
            FoodDay foodDay = group.getFoodDays().get(i);
            progressDataHashMap.put(processedData.getDate(), processedData);
            MLog.d(TAG, "put progress data into map " + processedData.getDate());

            String[][] summaryData = buildSummaryData(activityDay, sleepDay);
            numberCardDataHashMap.put(processedData.getDate(), summaryData);

            ActivityGraphData activityGraphData = buildActivityGraphData(group.getGraphDays().get(i));
            activityGraphDataHashMap.put(processedData.getDate(), activityGraphData);

            SleepUIData sleepGraphData = buildSleepGraphData(sleepDay);
            sleepUIDataHashMap.put(processedData.getDate(), sleepGraphData);

            NotableEventUIData notableEventUIData = buildEventGraphData(timelineDay, activityDay);
            notableEventUIDataHashMap.put(processedData.getDate(), notableEventUIData);

            WeightDay weightDay = group.getWeightDays().get(i);
            DriveDay driveDay = group.getDriveDays().get(i);
            HeartRateDay heartRateDay = group.getHeartRateDays().get(i);
            ElevationDay elevationDay = group.getElevationDays().get(i);
            GPSDay gpsDay = group.getGpsDay().get(i);
            List<StoryItem> storyData = buildStoryData(activityDay, sleepDay, timelineDay, foodDay,
                    weightDay, driveDay, heartRateDay, processedData, elevationDay, gpsDay);
            storyDataHashMap.put(processedData.getDate(), storyData);
        }
    }

    /**
     * Creates HomeData once and points its fields at the current maps; clearLocal empties the same
     * map objects rather than replacing them, so these references keep working after a reload.
     */
    private void updateCache() {
        if (mHomeData == null) {
            mHomeData = new HomeData();
        }

        mHomeData.progressDataHashMap = progressDataHashMap;
        mHomeData.numberCardDataHashMap = numberCardDataHashMap;
        mHomeData.activityGraphDataHashMap = activityGraphDataHashMap;
        mHomeData.sleepUIDataHashMap = sleepUIDataHashMap;
        mHomeData.notableEventUIDataHashMap = notableEventUIDataHashMap;
        mHomeData.storyDataHashMap = storyDataHashMap;
    }

    /**
     * Rebuilds the MAX_ITEM_LOADED most recent days that searchActivityDayFromToday returns;
     * entries for older days already in the maps stay.
     */
    public synchronized void loadFromLocal() {
        MLog.d(TAG, "loadFromLocal");
        final DailyDataGroup group = storyService.searchActivityDayFromToday(MAX_ITEM_LOADED);
        Settings settings = Settings.currentSettings();
        int size = group.getActivityDays().size();
        MLog.d(TAG, "Activity day size is " + size + ", food day size is " + group.getFoodDays().size());
        for (int i = 0; i < size; i++) {
            ActivityDay activityDay = group.getActivityDays().get(i);
            MLog.d(TAG, "Activity date " + activityDay.getDate());

            SleepDay sleepDay = group.getSleepDays().get(i);
            TimelineDay timelineDay = group.getTimelineDays().get(i);

            final ProgressData processedData = buildProgressData(activityDay, sleepDay,
                    group.getDates().get(i), settings);
            FoodDay foodDay = group.getFoodDays().get(i);
            progressDataHashMap.put(processedData.getDate(), processedData);
            MLog.d(TAG, "put progress data into map " + processedData.getDate());

            String[][] summaryData = buildSummaryData(activityDay, sleepDay);
            numberCardDataHashMap.put(processedData.getDate(), summaryData);

            ActivityGraphData activityGraphData = buildActivityGraphData(group.getGraphDays().get(i));
            activityGraphDataHashMap.put(processedData.getDate(), activityGraphData);

            SleepUIData sleepGraphData = buildSleepGraphData(sleepDay);
            sleepUIDataHashMap.put(processedData.getDate(), sleepGraphData);

            NotableEventUIData notableEventUIData = buildEventGraphData(timelineDay, activityDay);
            notableEventUIDataHashMap.put(processedData.getDate(), notableEventUIData);

            WeightDay weightDay = group.getWeightDays().get(i);
            DriveDay driveDay = group.getDriveDays().get(i);
            HeartRateDay heartRateDay = group.getHeartRateDays().get(i);
            ElevationDay elevationDay = group.getElevationDays().get(i);
            GPSDay gpsDay = group.getGpsDay().get(i);
            List<StoryItem> storyData = buildStoryData(activityDay, sleepDay, timelineDay, foodDay,
                    weightDay, driveDay, heartRateDay, processedData, elevationDay, gpsDay);
            storyDataHashMap.put(processedData.getDate(), storyData);
        }
    }

    /**
     * Applies goal changes to the newest date in progressDates, updating database rows and cached
     * maps together. progressDates must be non-empty and that day must already have ProgressData,
     * since both are used without checks.
     */
    public void refreshTodayDataAfterGoalSettingChange(SettingGoalChangeEvent event) {
        MLog.d(TAG, "refresh from changed Settings");
        String currentDay = progressDates.get(progressDates.size() - 1);
        ProgressData processedData = progressDataHashMap.get(currentDay);
        if(event.isActivityGoalChange()) {
        ActivityDay activityDay = activityDayQueryManager.findActivityDayByDay(currentDay);
            if (activityDay != null) {
                Settings settings = SettingsService.getInstance().getLastSettings();
                // Records whether the goal was already met before the new goal is set, so the hit
                // event is created once. Example: points 800 and old goal 1000 is not hit; a new
                // goal of 700 makes it hit and stamps the time, and a later change to 600 adds
                // nothing because the hit timestamp is now non-zero.
                boolean goalAlreadyHit = activityDay.getPoints() >= activityDay.getGoal()
                        || activityDay.getHitGoalTimestamp() != 0;
                activityDay.setGoal(event.getChangedActivityGoal());
                activityDay.setTimezoneOffset(DateUtil.getCurrentTimezoneOffset());
                activityDay.setDefaultTripleTap(settings.getDefaultTripleTap());
                if (!goalAlreadyHit && activityDay.getPoints() >= activityDay.getGoal()) {
                    // Hit time in seconds: milliseconds divided by the 1000 that
                    // TimeUnit.SECONDS.toMillis(1) returns.
                    activityDay.setHitGoalTimestamp(System.currentTimeMillis()/TimeUnit.SECONDS.toMillis(1));
                    List<StoryItem> newListStory = storyDataHashMap.get(activityDay.getDate());
                    StoryItem storyItem = new StoryItem();
                    storyItem.setItemType(3);
                    storyItem.setTimeStamp(activityDay.getHitGoalTimestamp());
                    NotableEventUIData eventUIData = new NotableEventUIData();
                    eventUIData.setEventType(2);
                    eventUIData.setTimezoneOffset(activityDay.getTimezoneOffset());
                    eventUIData.setTime(TimeUtils.convertNormalTime(activityDay.getHitGoalTimestamp(), activityDay.getTimezoneOffset()));
                    float goalAX = DateUtil.convertTimeStampToCurrentDayTotalSeconds(activityDay.getHitGoalTimestamp(), activityDay.getTimezoneOffset());
                    eventUIData.setxAxisPositonRation(goalAX);
                    storyItem.setData(eventUIData);
                    // The new card goes to index 0; the list is not re-sorted here.
                    newListStory.add(0, storyItem);
                    notableEventUIDataHashMap.put(currentDay, eventUIData);
                    // Removing before putting moves the day to the end of the LinkedHashMap's
                    // insertion order; the list itself is the same object.
                    storyDataHashMap.remove(currentDay);
                    storyDataHashMap.put(currentDay, newListStory);
                    if (DailyUserDataBuilder.getInstance().updateTimelineDay(activityDay)) {
                        DailyUserDataBuilder.getInstance().updateStreak(activityDay);
                    }
                }
                // Display values are converted by AlgorithmUtil in every branch, so the ring
                // matches the stored real goal.
                processedData.setActivityGoal(AlgorithmUtil.convertRealPointToDisplayPoint(event.getChangedActivityGoal()));
                processedData.setActivityPoints(AlgorithmUtil.convertRealPointToDisplayPoint(activityDay.getPoints()));

                activityDayQueryManager.save(activityDay);
            } else {
                // With no stored activity day, an empty one carrying the new goal and currentDay
                // is saved so the goal persists.
                activityDay = ActivityDay.createEmptyInstance();
                activityDay.setGoal(event.getChangedActivityGoal());
                activityDay.setDate(currentDay);
                processedData.setActivityGoal(AlgorithmUtil.convertRealPointToDisplayPoint(event.getChangedActivityGoal()));
                activityDayQueryManager.save(activityDay);
            }
        }

        if(event.isSleepGoalChange()) {
            // Sleep goals change only on days that already have a sleep row; otherwise nothing
            // about sleep changes.
            SleepDay sleepDay = sleepDayQueryManager.findSleepDayByDay(currentDay, false);
            if (sleepDay != null) {
                sleepDay.setGoal(event.getChangedSleepGoal());
                processedData.setSleepGoal(event.getChangedSleepGoal());
                sleepDayQueryManager.save(sleepDay);
            }
        }

        if(event.isWeightGoalChange()) {
            MLog.d(TAG, "weight goal changed");
            WeightDay weightDay = weightDayQueryManager.findWeightDayByDate(currentDay, false);
            if (weightDay != null) {
                weightDay.setGoal(event.getChangedWeightGoal());
                weightDayQueryManager.save(weightDay);
                // Weight cards (type 2) hold their WeightSession, so pointing it at the updated
                // day and refreshing its strings updates the card without rebuilding the list.
                List<StoryItem> weightStoryItemList = storyDataHashMap.get(currentDay);
                for (StoryItem item : weightStoryItemList) {
                    if (item.getItemType() == 2) {
                        WeightUIData weightData = (WeightUIData) item.getData();
                        if (weightData != null) {
                            weightData.getWeightSession().setWeightDay(weightDay);
                            weightData.refreshSummaryStrings();
                            weightData.refreshWeightGoal();
                        }
                    }
                }
            }
        }
        // processedData is the object already in the map, so this put leaves the entry pointing at
        // the same value.
        progressDataHashMap.put(currentDay, processedData);
    }

    /**
     * Clears five maps and reloads the latest days; the notable-event map is not cleared, so its
     * entries are only overwritten for the reloaded days.
     */
    public synchronized void refreshFromLocal() {
        MLog.d(TAG, "refresh from local");
        clearLocal();
        loadFromLocal();
    }

    public synchronized void clearLocal() {
        progressDataHashMap.clear();
        numberCardDataHashMap.clear();
        storyDataHashMap.clear();
        activityGraphDataHashMap.clear();
        sleepUIDataHashMap.clear();
    }

    /**
     * Adds the MAX_ITEM_LOADED days StoryService returns for endDate without clearing anything;
     * days already present are overwritten.
     */
    private synchronized void loadMoreLeftFromLocal(String endDate) {
        MLog.d(TAG, "loadMoreLeftFromLocal " + endDate);
        final DailyDataGroup group = storyService.searchActivityDayFromSomeday(endDate, MAX_ITEM_LOADED);
        int size = group.getActivityDays().size();
        Settings settings = Settings.currentSettings();
        for (int i = 0; i < size; i++) {
            ActivityDay activityDay = group.getActivityDays().get(i);
            SleepDay sleepDay = group.getSleepDays().get(i);
            TimelineDay timelineDay = group.getTimelineDays().get(i);
            FoodDay foodDay = group.getFoodDays().get(i);
            final ProgressData processedData = buildProgressData(activityDay, sleepDay,
                    group.getDates().get(i), settings);
            progressDataHashMap.put(processedData.getDate(), processedData);
            MLog.d(TAG, "add progress " + processedData.getDate());

            String[][] summaryData = buildSummaryData(activityDay, sleepDay);
            numberCardDataHashMap.put(processedData.getDate(), summaryData);

            ActivityGraphData activityGraphData = buildActivityGraphData(group.getGraphDays().get(i));
            activityGraphDataHashMap.put(processedData.getDate(), activityGraphData);

            WeightDay weightDay = group.getWeightDays().get(i);
            DriveDay driveDay = group.getDriveDays().get(i);
            HeartRateDay heartRateDay = group.getHeartRateDays().get(i);
            ElevationDay elevationDay = group.getElevationDays().get(i);
            GPSDay gpsDay = group.getGpsDay().get(i);
            List<StoryItem> storyData = buildStoryData(activityDay, sleepDay, timelineDay, foodDay,
                    weightDay, driveDay, heartRateDay, processedData, elevationDay, gpsDay);
            storyDataHashMap.put(processedData.getDate(), storyData);

            SleepUIData sleepGraphData = buildSleepGraphData(sleepDay);
            sleepUIDataHashMap.put(processedData.getDate(), sleepGraphData);

            NotableEventUIData notableEventUIData = buildEventGraphData(timelineDay, activityDay);
            notableEventUIDataHashMap.put(processedData.getDate(), notableEventUIData);
        }
    }

    /**
     * Event chart data for a day: an empty NotableEventUIData unless the activity day has a date
     * and the timeline has sessions.
     */
    private NotableEventUIData buildEventGraphData(TimelineDay timelineDay, ActivityDay activityDay) {
        NotableEventUIData result = new NotableEventUIData();
        if (!TextUtils.isEmpty(activityDay.getDate())) {
            List<TimelineSession> items = timelineDay.getSessions();
            if (CollectionUtils.isNotEmpty(items)) {
                result =addEventUIDatas(items, timelineDay.getTimezoneOffset());
            }
        }
        return result;
    }

    /**
     * Scans all sessions and keeps the last one with type 0 and event type 2 or 7; with no match
     * the result is an empty object.
     */
    private NotableEventUIData addEventUIDatas(List<TimelineSession> items, int timezoneOffset) {
        NotableEventUIData result = new NotableEventUIData();
        for (TimelineSession item : items) {
            if (item.getType() == 0 && (item.getEventType() == 2 || item.getEventType() == 7)){
                result = setNotableEventUIData(item,timezoneOffset);
            }
        }
        return result;
    }

    private NotableEventUIData setNotableEventUIData(TimelineSession item, int timezoneOffset) {
        return new NotableEventUIData(item, timezoneOffset);
    }

    /**
     * Collects one day's story cards from every source, then sorts them with storyDescComparator.
     * A source is skipped when its day has no date or no items. Activity cards get matching heart
     * rate, elevation and GPS data attached; at most one weight card is made, while each drive,
     * non-deleted heart-rate and food item gives a card.
     */
    private List<StoryItem> buildStoryData(ActivityDay activityDay, SleepDay sleepDay,
                                           TimelineDay timelineDay, FoodDay foodDay, WeightDay weightDay,
                                           DriveDay driveDay, HeartRateDay heartRateDay,
                                           ProgressData processedData,ElevationDay elevationDay, GPSDay gpsDay) {
        List<StoryItem> result = new ArrayList<StoryItem>();
        List<StoryItem> temp;

        if (!TextUtils.isEmpty(activityDay.getDate())) {
            List<ActivitySession> items = activityDay.getSessions();
            if (CollectionUtils.isNotEmpty(items)) {
                temp =addActivitySessionCards(items, activityDay.getTimezoneOffset(), heartRateDay.getSessions(), elevationDay.getElevationSessions(), gpsDay.getGPSSessions());
                result.addAll(temp);
            }
        }

        if (!TextUtils.isEmpty(sleepDay.getDate())) {
            List<SleepSession> items = sleepDay.getSessions();
            if (CollectionUtils.isNotEmpty(items)) {
                temp =addSleepSessionCards(items, sleepDay.getTimezoneOffset());
                result.addAll(temp);
            }
        }

        if (!TextUtils.isEmpty(weightDay.getDate())) {
            List<WeightSession> items = weightDay.getSessions();
            if (CollectionUtils.isNotEmpty(items)) {
                // Scans from the end and stops at the first session with source 0 or 1000, so only
                // the last such session in list order yields a card.
                for (int i = items.size() - 1; i >= 0; i--) {
                    int source = items.get(i).getSource();
                    if (source == 0 || source == 1000) {
                        StoryItem converted = convertWeightSessionToWeightStory(items.get(i), weightDay.getTimezoneOffset(), weightDay.getDate());
                        result.add(converted);
                        break;
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(driveDay.getDate())) {
            List<DriveSession> items = driveDay.getSessions();
            if (CollectionUtils.isNotEmpty(items)) {
                // Insertion order does not matter, since the whole list is sorted before
                // returning.
                for (int i = items.size() - 1; i >= 0; i--) {
                    StoryItem converted = convertDriveSessionToDriveStory(items.get(i), driveDay.getTimezoneOffset());
                    result.add(converted);
                }
            }
        }
        if (!TextUtils.isEmpty(heartRateDay.getDate())) {
            List<HeartRateSession> items = heartRateDay.getSessions();
            if (CollectionUtils.isNotEmpty(items)) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (!items.get(i).isDeleted()) {
                        StoryItem converted = StoryItem.createHeartRateStory(items.get(i), heartRateDay.getTimezoneOffset());
                        result.add(converted);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(timelineDay.getDate())) {
            List<TimelineSession> items = timelineDay.getSessions();
            if (CollectionUtils.isNotEmpty(items)) {
                temp =addNotableEventCards(items, timelineDay.getTimezoneOffset());
                result.addAll(temp);
            }
        }

        if (!TextUtils.isEmpty(foodDay.getDate())) {
            List<FoodItem> items = foodDay.getItems();
            if (CollectionUtils.isNotEmpty(items)) {
                StoryItem converted;
                for (FoodItem item : items) {
                    converted = convertFoodSessionToFoodStory(item, foodDay.getTimezoneOffset(), foodDay.getDate());
                    result.add(converted);
                }
            }
        }

        // Each day with a dated ProgressData gets the remaining card, even when every other source
        // is empty.
        if (!TextUtils.isEmpty(processedData.getDate())) {
            addRemainingCard(processedData, result);
        }

        Collections.sort(result, storyDescComparator);
        return result;
    }

    private void addRemainingCard(ProgressData processedData, List<StoryItem> result) {
        StoryItem storyItem = new StoryItem();
        storyItem.setData(processedData);
        storyItem.setItemType(7);
        result.add(storyItem);
    }

    /**
     * Builds food cards only for non-null items whose source is not 0; buildStoryData and
     * refreshStoryDataByFoodDay convert food items without this filter.
     */
    private List<StoryItem> addFoodCards(List<FoodItem> items, int timezoneOffset) {
        List<StoryItem> result = new ArrayList<StoryItem>();
        for (FoodItem item : items) {
            if (item != null && item.getSource() != 0) {
                StoryItem converted = convertFoodItemToFoodStory(item, timezoneOffset, null);
                result.add(converted);
            }
        }
        return result;
    }

    /**
     * Food cards are type 6 and are timed by the item's own timestamp.
     */
    private StoryItem convertFoodItemToFoodStory(FoodItem item, int timezoneOffset, String day) {
        StoryItem story = new StoryItem();
        story.setItemType(6);
        story.setTimeStamp(item.getTimestamp());
        FoodUIData data = new FoodUIData(item, timezoneOffset, item.getImgUrl(), day);
        story.setData(data);
        return story;
    }

    /**
     * Replaces the activity cards (type 0) of a day's story list in place: removes them, rebuilds
     * them from activityDay with the sensor sessions cached in the mVapor maps for that date, then
     * re-sorts. The list is the one stored in storyDataHashMap, so HomeData sees the change.
     */
    private void refreshStoryDataByActivityDay(ActivityDay activityDay, List<StoryItem> items) {
        MLog.d(TAG, "refreshStoryDataByActivityDay");
        List<StoryItem> temp;

        if (CollectionUtils.isNotEmpty(items)) {
            MLog.d(TAG, "story item size " + items.size());
            Iterator<StoryItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                StoryItem item = iterator.next();
                if (item.getItemType() == 0) {
                    MLog.d(TAG, "remove activity type item");
                    iterator.remove();
                }
            }
        }
        if (activityDay != null && !TextUtils.isEmpty(activityDay.getDate())) {
            List<ActivitySession> activitySessions = activityDay.getSessions();
            if (CollectionUtils.isNotEmpty(activitySessions)) {
                String date = activityDay.getDate();
                List<HeartRateSession> heartRateSessions = mVaporHeartRateData.get(date);
                List<ElevationSession> elevationSessions = mVaporElevationData.get(date);
                List<GPSSession> gpsSessions = mVaporGPSData.get(date);
                temp = addActivitySessionCards(activitySessions,activityDay.getTimezoneOffset(), heartRateSessions, elevationSessions, gpsSessions);
                MLog.d(TAG, "add new stories " + temp.size());
                items.addAll(temp);
            }
        }
        Collections.sort(items, storyDescComparator);
    }

    /**
     * Same remove, rebuild and sort pattern for food cards (type 6); every food item becomes a
     * card.
     */
    private void refreshStoryDataByFoodDay(FoodDay foodDay, List<StoryItem> items) {
        MLog.d(TAG, "refreshStoryDataByFoodDay");
        StoryItem temp;

        if (CollectionUtils.isNotEmpty(items)) {
            MLog.d(TAG, "story item size " + items.size());
            Iterator<StoryItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                StoryItem item = iterator.next();
                if (item.getItemType() == 6) {
                    MLog.d(TAG, "remove food type item");
                    iterator.remove();
                }
            }
        }

        if (foodDay != null && !TextUtils.isEmpty(foodDay.getDate())) {
            List<FoodItem> foodSessions = foodDay.getItems();
            if (CollectionUtils.isNotEmpty(foodSessions)) {
                for (FoodItem item : foodSessions) {
                    temp = convertFoodItemToFoodStory(item, foodDay.getTimezoneOffset(), foodDay.getDate());
                    items.add(temp);
                }
            }
        }
        Collections.sort(items, storyDescComparator);
    }

    /**
     * Same pattern for weight cards (type 2), again keeping only the last session in list order
     * with source 0 or 1000.
     */
    private void refreshStoryDataByWeightDay(WeightDay weightDay, List<StoryItem> items) {
        MLog.d(TAG, "refreshStoryDataByWeightDay");
        StoryItem temp;

        if (CollectionUtils.isNotEmpty(items)) {
            MLog.d(TAG, "story item size " + items.size());
            Iterator<StoryItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                StoryItem item = iterator.next();
                if (item.getItemType() == 2) {
                    MLog.d(TAG, "remove weight type item");
                    iterator.remove();
                }
            }
        }

        if (weightDay != null && !TextUtils.isEmpty(weightDay.getDate())) {
            List<WeightSession> weightSessions = weightDay.getSessions();
            if (CollectionUtils.isNotEmpty(weightSessions)) {
                for (int i = weightSessions.size() - 1; i >= 0; i--) {
                    int source = weightSessions.get(i).getSource();
                    if (source == 0 || source == 1000) {
                        temp = convertWeightSessionToWeightStory(weightSessions.get(i),weightDay.getTimezoneOffset(), weightDay.getDate());
                        items.add(temp);
                        break;
                    }
                }
            }
        }
        Collections.sort(items, storyDescComparator);
    }

    /**
     * Same pattern for type 11 cards, rebuilt from the non-deleted heart-rate sessions.
     */
    private void refreshStoryDataByHeartRateDay(HeartRateDay heartRateDay, List<StoryItem> items) {
        MLog.d(TAG, "refreshStoryDataByHeartRateDay");
        StoryItem temp;

        if (CollectionUtils.isNotEmpty(items)) {
            MLog.d(TAG, "story item size " + items.size());
            Iterator<StoryItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                StoryItem item = iterator.next();
                if (item.getItemType() == 11) {
                    MLog.d(TAG, "remove heart rate type item");
                    iterator.remove();
                }
            }
        }

        if (heartRateDay != null && !TextUtils.isEmpty(heartRateDay.getDate())) {
            List<HeartRateSession> heartRateSessions = heartRateDay.getSessions();
            if (CollectionUtils.isNotEmpty(heartRateSessions)) {
                for (int i = heartRateSessions.size() - 1; i >= 0; i--) {
                    if (!heartRateSessions.get(i).isDeleted()) {
                        temp = StoryItem.createHeartRateStory(heartRateSessions.get(i), heartRateDay.getTimezoneOffset());
                        items.add(temp);
                    }
                }
            }
        }
        Collections.sort(items, storyDescComparator);
    }

    /**
     * Same pattern for drive cards (type 10); every drive session becomes a card.
     */
    private void refreshStoryDataByDriveDay(DriveDay driveDay, List<StoryItem> items) {
        MLog.d(TAG, "refreshStoryDataByDriveDay");
        StoryItem temp;

        if (CollectionUtils.isNotEmpty(items)) {
            MLog.d(TAG, "story item size " + items.size());
            Iterator<StoryItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                StoryItem item = iterator.next();
                if (item.getItemType() == 10) {
                    MLog.d(TAG, "remove drive type item");
                    iterator.remove();
                }
            }
        }

        if (driveDay != null && !TextUtils.isEmpty(driveDay.getDate())) {
            List<DriveSession> driveSessions = driveDay.getSessions();
            if (CollectionUtils.isNotEmpty(driveSessions)) {
                for (int i = driveSessions.size() - 1; i >= 0; i--) {
                    temp = convertDriveSessionToDriveStory(driveSessions.get(i), driveDay.getTimezoneOffset());
                    items.add(temp);
                }
            }
        }
        Collections.sort(items, storyDescComparator);
    }

    /**
     * Variant used after an edit: besides activity cards it removes types 3 and 5, then re-adds
     * activity cards plus the notable-event and timezone cards built from timelineDay. Type 3 is
     * the type convertNotableEventToStory gives notable events.
     */
    private void refreshStoryDataByActivityDay(ActivityDay activityDay, TimelineDay timelineDay, List<StoryItem> items) {
        MLog.d(TAG, "refreshStoryDataByActivityDay");
        List<StoryItem> temp;

        if (CollectionUtils.isNotEmpty(items)) {
            MLog.d(TAG, "story item size " + items.size());
            Iterator<StoryItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                StoryItem item = iterator.next();
                if (item.getItemType() == 0
                        || item.getItemType() == 3
                        || item.getItemType() == 5) {
                    MLog.d(TAG, "remove activity type item");
                    iterator.remove();
                }
            }
        }
        if (activityDay != null && !TextUtils.isEmpty(activityDay.getDate())) {
            List<ActivitySession> activitySessions = activityDay.getSessions();
            if (CollectionUtils.isNotEmpty(activitySessions)) {
                String date = activityDay.getDate();
                List<HeartRateSession> heartRateSessions = mVaporHeartRateData.get(date);

                List<ElevationSession> elevationSessions = mVaporElevationData.get(date);
                List<GPSSession> gpsSessions = mVaporGPSData.get(date);
                temp = addActivitySessionCards(activitySessions, activityDay.getTimezoneOffset(), heartRateSessions, elevationSessions, gpsSessions);
                MLog.d(TAG, "add new stories " + temp.size());
                items.addAll(temp);
            }
        }
        if (timelineDay != null && !TextUtils.isEmpty(timelineDay.getDate())) {
            List<TimelineSession> timelineSessions = timelineDay.getSessions();
            if (CollectionUtils.isNotEmpty(timelineSessions)) {
                temp =addNotableEventCards(timelineSessions, timelineDay.getTimezoneOffset());
                MLog.d(TAG, "add notable event cards  " + temp.size());
                items.addAll(temp);
            }
        }
        Collections.sort(items, storyDescComparator);
    }

    /**
     * Same pattern for sleep cards (type 1), rebuilt from the non-deleted sessions.
     */
    private void refreshStoryDataBySleepDay(SleepDay sleepDay, List<StoryItem> items) {
        MLog.d(TAG, "refreshStoryDataByASleepDay");
        List<StoryItem> temp;

        if (CollectionUtils.isNotEmpty(items)) {
            MLog.d(TAG, "story item size " + items.size());
            Iterator<StoryItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                StoryItem item = iterator.next();
                if (item.getItemType() == 1) {
                    iterator.remove();
                }
            }
        }
        if (sleepDay != null && !TextUtils.isEmpty(sleepDay.getDate())) {

            List<SleepSession> sleepSessions = sleepDay.getSessions();
            if (CollectionUtils.isNotEmpty(sleepSessions)) {
                temp =addSleepSessionCards(sleepSessions, sleepDay.getTimezoneOffset());
                MLog.d(TAG, "add new stories " + temp.size());
                items.addAll(temp);
            }
        }
        Collections.sort(items, storyDescComparator);
    }

    /**
     * Sleep chart data for a day, built from the one session addSleepUIDatas picks; an empty
     * SleepUIData when the day has no date or no sessions.
     */
    private SleepUIData buildSleepGraphData(SleepDay sleepDay){
        SleepUIData  sleepUIData = new SleepUIData();
        if (!TextUtils.isEmpty(sleepDay.getDate())) {
            List<SleepSession> sessions = sleepDay.getSessions();
            if (CollectionUtils.isNotEmpty(sessions)) {
                sleepUIData = addSleepUIDatas(sessions, sleepDay.getTimezoneOffset());
            }
        }
        return sleepUIData;
    }

    /**
     * Each non-deleted session becomes a type-1 card timed by the session timestamp.
     */
    private List<StoryItem> addSleepSessionCards(List<SleepSession> items, int timezoneDay) {
        List<StoryItem> result = new ArrayList<StoryItem>();
        for (SleepSession item : items) {
            if (!item.isDeleted()) {
                StoryItem storyItem = convertSleepSessionToSleepStory(item,timezoneDay);
                result.add(storyItem);
            }
        }
        return result;
    }

    /**
     * Picks one session: among non-deleted ones, the automatically tracked session with the
     * greatest timestamp wins; a manual one is used only when no automatic session exists, and
     * then the newest manual one. Example: a manual session at 500 and an automatic one at 100
     * yield the automatic one.
     */
    private SleepUIData addSleepUIDatas(List<SleepSession> items, int timezoneOffset) {
        SleepUIData sleepUIData = new SleepUIData();
        SleepSession auto = null;
        SleepSession manual = null;
        for (SleepSession item : items) {
            if (!item.isDeleted()) {
                // tracking method 2 is a manually entered sleep
                if (item.getTrackingMethod() != 2) {
                    if (auto == null || auto.getTimestamp() < item.getTimestamp()) {
                        auto = item;
                    }
                } else {
                    if (auto == null && (manual == null || manual.getTimestamp() < item.getTimestamp())) {
                        manual = item;
                    }
                }
            }
        }
        if (auto != null) {
            sleepUIData = setSleepUDataValues(auto, timezoneOffset);
        } else if (manual != null) {
            sleepUIData = setSleepUDataValues(manual, timezoneOffset);
        }
        return sleepUIData;
    }

    private StoryItem convertSleepSessionToSleepStory(SleepSession item, int timezoneDay) {
        StoryItem storyItem = new StoryItem();
        storyItem.setItemType(1);
        storyItem.setTimeStamp(item.getTimestamp());
        SleepUIData sleepData = setSleepUDataValues(item,timezoneDay);
        storyItem.setData(sleepData);
        return storyItem;
    }

    private SleepUIData setSleepUDataValues(SleepSession item, int timezoneOffset) {
        return new SleepUIData(item, timezoneOffset);
    }

    /**
     * Turns activity sessions into type-0 cards. It first caches the three sensor lists under the
     * date of the first session's ActivityDay, so items must be non-empty. Gap and deleted
     * sessions are skipped, and a session without ExtraInfo ends the loop, so sessions after it
     * get no card.
     */
    private List<StoryItem> addActivitySessionCards(List<ActivitySession> items,int timezoneOffsetDay, List<HeartRateSession> heartRateSessions, List<ElevationSession> elevationSessions, List<GPSSession> gpsSessions) {
        List<StoryItem> result = new ArrayList<StoryItem>();

        String day = items.get(0).getActivityDay().getDate();
        mVaporHeartRateData.put(day, heartRateSessions);
        mVaporElevationData.put(day, elevationSessions);
        mVaporGPSData.put(day, gpsSessions);


        for (ActivitySession item : items) {
            if (item.isGapSession() || item.isDeleted()) {
                continue;
            }
            ExtraInfo extraInfo = item.getExtraInfo();
            if (extraInfo == null) {
                break;
            }
            // Sensor data is matched by id: the first id listed in ExtraInfo is compared with each
            // session's server id.
            HeartRateSession target = getHeartRateSessionFromExtra(heartRateSessions, extraInfo);
            if (target != null) {
                item.setHeartRateSeries(target.getHeartRateSeries());
                item.setAverageHeartRate(target.getHeartRate());
            }

            ElevationSession elevationSession = getElevationSessionFromExtra(elevationSessions, extraInfo);
            if(elevationSession != null) {
                item.setElevationItems(elevationSession.getData());
            }

            GPSSession gpsSession = getGPSSessionFromExtra(gpsSessions, extraInfo);
            if(gpsSession != null) {
                item.setGPSData(gpsSession.getGPSData());
            }

            StoryItem story = convertActivitySessionToActivityStory(item, timezoneOffsetDay);
            result.add(story);
        }
        return result;
    }

    /**
     * Same as convertActivitySessionToActivityStory but with item type 12.
     */
    private StoryItem convertActivitySessionToVaporActivityStory(ActivitySession item, int timeOffsetDay) {
        StoryItem story = new StoryItem();
        story.setItemType(12);
        story.setTimeStamp(item.getStartTime());
        ActivityUIData data = new ActivityUIData(item, timeOffsetDay);
        story.setData(data);
        return story;
    }

    /**
     * Activity cards are type 0 and are timed by the session's start time.
     */
    private StoryItem convertActivitySessionToActivityStory(ActivitySession item, int timeOffsetDay) {
        StoryItem story = new StoryItem();
        story.setItemType(0);
        story.setTimeStamp(item.getStartTime());
        ActivityUIData data = new ActivityUIData(item,timeOffsetDay);
        story.setData(data);
        return story;
    }

    /**
     * The offset arrives as a long and is narrowed to int for WeightUIData.
     */
    private StoryItem convertWeightSessionToWeightStory(WeightSession item, long timezoneOffsetDay, String day){
        StoryItem story = new StoryItem();
        story.setItemType(2);
        story.setTimeStamp(item.getTimestamp());
        WeightUIData data = new WeightUIData(item,(int)timezoneOffsetDay, day);
        story.setData(data);
        return story;
    }

    private StoryItem convertFoodSessionToFoodStory(FoodItem item, long timezoneOffsetDay, String day){
        StoryItem story = new StoryItem();
        story.setItemType(6);
        story.setTimeStamp(item.getTimestamp());
        FoodUIData data = new FoodUIData(item, (int)timezoneOffsetDay, item.getImgUrl(), day);
        story.setData(data);
        return story;
    }

    private StoryItem convertDriveSessionToDriveStory(DriveSession item, long timezoneOffsetDay){
        StoryItem story = new StoryItem();
        story.setItemType(10);
        story.setTimeStamp(item.getTimestamp());
        DriveUIData data = new DriveUIData(item, (int)timezoneOffsetDay);
        story.setData(data);
        return story;
    }
    /**
     * Keeps only notable events that are hit-goal or streak events, plus timezone changes, which
     * TimelineDayService turns into their own cards; other sessions are dropped.
     */
    private List<StoryItem> addNotableEventCards(List<TimelineSession> items, int timezoneOffsetDay) {
        List<StoryItem> result = new ArrayList<StoryItem>();
        for (TimelineSession item : items) {
            if (item.getType() == TimelineType.NOTABLE_EVENT && (item.getEventType() == TimelineItemNotableEventTypeOptions.HIT_GOAL || item.getEventType() == TimelineItemNotableEventTypeOptions.STREAK)) {
                StoryItem story = convertNotableEventToStory(item, timezoneOffsetDay);
                result.add(story);
            } else {
                if (item.getType() == TimelineType.TIMEZONE_CHANGE) {
                    StoryItem story = TimelineDayService.getInstance().convertTimezoneToStory(item);
                    result.add(story);
                }
            }
        }
        return result;
    }

    /**
     * Sessions whose getType() is 0 become type-3 cards carrying NotableEventUIData; any other
     * type gives a card with only its timestamp set.
     */
    private StoryItem convertNotableEventToStory(TimelineSession item, int timezoneOffsetDay) {
        StoryItem story = new StoryItem();
        story.setTimeStamp(item.getTimestamp());
        if (item.getType() == 0) {
            story.setItemType(3);
            NotableEventUIData eventUIData = new NotableEventUIData();
            eventUIData.setEventType(item.getEventType());
            eventUIData.setStreakNumber(item.getStreakNumber());
            eventUIData.setType(0);
            eventUIData.setTimezoneOffset(timezoneOffsetDay);
            eventUIData.setTime(TimeUtils.convertNormalTime(item.getTimestamp(), timezoneOffsetDay));
            story.setData(eventUIData);
        }
        return story;
    }

    /**
     * Turns a graph day into 900-second buckets. Buckets before the first item are zero-filled
     * from the start of the day, gaps between items get zeros, each item's value is scaled by
     * 1000, and trailing zeros run toward the last sync time. A day without date or items gets an
     * empty graph with 96 elements and fixed legends.
     */
    private ActivityGraphData buildActivityGraphData(GraphDay graphDay){
        MLog.d(TAG, "buildActivityGraphData");
        ActivityGraphData activityGraphDataForDay = new ActivityGraphData();
        if (!TextUtils.isEmpty(graphDay.getDate()) && graphDay.getItems().size() > 0) {
            ArrayList<Float> graphDataList = new ArrayList<Float>();
            TimeZone timeZone = DateUtil.getTimeZoneByOffset(graphDay.getTimezoneOffset());
            DayRange dayRange = DateUtil.getSpecificDayRange(DateUtil.toDate(graphDay.getDate(), timeZone).getTime()/1000, timeZone);
            int endRange = (int)dayRange.endTime;
            // The range starts at the day's start, or earlier when the first item comes before it.
            int startRange = Math.min((int)dayRange.startTime, graphDay.getItems().get(0).getTimestamp());
            int tempStartTime = startRange;
            int startTime = graphDay.getItems().get(0).getTimestamp();
            // Example: day start S and first item at S + 2700 add zeros for S, S + 900 and S +
            // 1800, three leading buckets.
            while (tempStartTime < startTime){
                graphDataList.add(0.0f);
                tempStartTime += GRAPH_ITEM_RESOLUTION;
                MLog.d(TAG, "add zero graph item before truly graph item");
            }
            int start = startTime;
            int current = startTime;
            for (GraphItem item: graphDay.getItems()) {
                current = item.getTimestamp();
                // Example: items at T, T + 900 and T + 2700 give [v0, v1, 0, v2] and leave start
                // at T + 3600. An item off the 900-second grid from the first item is stepped
                // over, adding only zeros.
                while (start <= current) {
                    // need to fill the gap with zero because the timestamp is not continuous
                    if (start != current) {
                        graphDataList.add(0f);
                    } else {
                        float value = ((float) item.getValue()) * 1000;
                        graphDataList.add(value);
                    }
                    start += GRAPH_ITEM_RESOLUTION;
                    // endRange grows when data runs past the day's end, so the element count and
                    // legends cover every bucket.
                    if (start > endRange) {
                        endRange = start;
                    }
                }
            }

            // fill the empty points up to the last sync get data time
            if (current + GRAPH_ITEM_RESOLUTION < endRange) {
                long lastSyncGetDataTime = SharedPreferencesUtils.sharedInstance().getLong("shared_ref", "sync_last_get_data_time", 0);
                long lastEndRange = Math.min(lastSyncGetDataTime, endRange);
                while (start < lastEndRange) {
                    graphDataList.add(0.0f);
                    start += GRAPH_ITEM_RESOLUTION;
                }
            }

            activityGraphDataForDay.setUnscaledPoints(graphDataList);

            // The element count spans the whole range, so the x axis keeps its scale even when
            // fewer points were filled.
            int numberOfElements = calculateElementNumbers(startRange, endRange);
            activityGraphDataForDay.setNumberOfElements(numberOfElements);

            // legend
            // get timezone changes to determine whether to add timezone into legend or not
            List<TimelineSession> ls = TimelineDayService.getInstance().findTimezoneChanges(graphDay.getDate());
            List<String> legends = getLegends(startRange, endRange, ls);

            activityGraphDataForDay.setLegends(legends);
        } else {
            // init empty day, set default value
            activityGraphDataForDay.setNumberOfElements(96);
            // Five fixed labels, one per quarter of the day and its end.
            List<String> defaultLegend = Arrays.asList(new String[]{"12am", "6am", "12pm", "6pm", "12am"});
            activityGraphDataForDay.setLegends(defaultLegend);
            List<Float> defaultGraphData = new ArrayList<Float>();
            activityGraphDataForDay.setUnscaledPoints(defaultGraphData);
        }
        return activityGraphDataForDay;
    }

    private int calculateElementNumbers(int startTime, int endTime) {
        // ceiling division
        int duration = (endTime - startTime + GRAPH_ITEM_RESOLUTION - 1);
        // Example: start 0 and end 86399 give (86399 + 899) / 900 = 96; end 86401 gives 87300 /
        // 900 = 97.
        int numberOfElements = duration / GRAPH_ITEM_RESOLUTION;
        return numberOfElements;
    }

    /**
     * Labels each legend timestamp with hh:mm, adding the timezone on a second line whenever the
     * offset differs from the previous label's; lastTimezoneOffset starts at Float.MAX_VALUE so
     * the first label gets it.
     */
    private List<String> mergeListTimestampsWithListTimezones(List<Integer> listTimestamps, List<long[]> listTimezones) {
        List<String> timeStringList = new ArrayList<String>();
        double lastTimezoneOffset = Float.MAX_VALUE;
        for (int j = 0; j < listTimestamps.size(); j++) {

            long timestamp = listTimestamps.get(j);
            double timezoneOffset = getTimezoneOffsetAtTimestamp(timestamp, listTimezones);

            String timeString;
            if (lastTimezoneOffset != timezoneOffset) {
                timeString = getTimeStringFromTimestampAndTimezone(timestamp, timezoneOffset, true);
            } else {
                timeString = getTimeStringFromTimestampAndTimezone(timestamp, timezoneOffset, false);
            }
            lastTimezoneOffset = timezoneOffset;
            timeStringList.add(timeString);
        }
        return timeStringList;
    }

    /**
     * Returns the offset in force at timestamp: it starts with the first entry's offset, moves to
     * each later entry whose change time is at or before timestamp, and stops at the first later
     * one. Example: entries {S, -18000} and {C, 3600} give -18000 before C and 3600 from C on.
     * Entries must be in ascending time order.
     */
    private double getTimezoneOffsetAtTimestamp(long timestamp, List<long[]> listTimezones) {
        double timeZoneOffset = listTimezones.get(0)[1];

        for (int i = 1; i < listTimezones.size(); i++) {
            long timestampForChange = listTimezones.get(i)[0];
            if (timestamp < timestampForChange) {
                break;
            }
            timeZoneOffset = listTimezones.get(i)[1];
        }
        return timeZoneOffset;
    }

    private String getTimeStringFromTimestampAndTimezone(long timestamp, double timezoneOffset, boolean toAppend) {
        String timezoneString = DateUtil.getTimezoneStringFromTimezoneOffset(timezoneOffset);

        // set it have hh:mm before convert to string
        String mergedString = DateUtil.convertTimestampToHourAndMinuteFormat(timestamp, (long)timezoneOffset);
        if (toAppend) {
            mergedString = String.format("%s\n%s", mergedString, timezoneString);
        }
        return mergedString;
    }

    private List<Integer> getListTimestampFromDay(int startTime, int endTime) {
        List<Integer> listTimestampsFromDay = new ArrayList<Integer>();
        // the five element in this list ensure to show 12am, 6am, 12pm, 6pm, 12am
        long mid = (long) startTime + (long) endTime;
        // the plus 1 will ensure the mid does not conveys rounding error
        mid = (mid + 1) / 2;
        // Example: start 0 and end 86399 give mid 43200 and labels at 0, 21600, 43200, 64800 and
        // 86400, the five quarter-day points.
        listTimestampsFromDay.add(startTime);
        listTimestampsFromDay.add((int)(((long) startTime + mid + 1) / 2));
        listTimestampsFromDay.add((int)mid);
        listTimestampsFromDay.add((int)(((long) endTime + mid + 1) / 2));
        listTimestampsFromDay.add(endTime + 1);
        return listTimestampsFromDay;
    }

    /**
     * Builds {time, offset} pairs: the range start with the offset before the first change, then
     * each change time with the offset after it. ls must be non-empty, which getLegends checks.
     */
    private List<long[]> getListTimezoneChangedTimestampFromDay(int startTime, List<TimelineSession> ls ) {
        List<long[]> listTimestampForTimezoneChanges = new ArrayList<long[]>();
        TimelineSession firstItem = ls.get(0);
        long[] first = {startTime, firstItem.getBeforeTimezoneOffset()};
        long[] second = {firstItem.getTimestamp(), firstItem.getAfterTimezoneOffset()};
        listTimestampForTimezoneChanges.add(first);
        listTimestampForTimezoneChanges.add(second);
        for (int i = 1; i < ls.size(); i++) {
            TimelineSession item = ls.get(i);
            long[] timestampUntilOffset = {item.getTimestamp(), item.getAfterTimezoneOffset()};
            listTimestampForTimezoneChanges.add(timestampUntilOffset);
        }
        return listTimestampForTimezoneChanges;
    }

    /**
     * Fixed quarter-day labels when the day had no timezone change; otherwise labels are computed
     * for the same five points, with the timezone shown wherever it changes.
     */
    private List<String> getLegends(int startTime, int endTime, List<TimelineSession> ls) {
        List<String> result;
        if (CollectionUtils.isEmpty(ls)) {
            result = Arrays.asList(new String[]{"12am", "6am", "12pm", "6pm", "12am"});
        } else {
            List<Integer> listTimestampsFromDay = getListTimestampFromDay(startTime, endTime);
            List<long[]> listTImezoneChangedTimestampFromDay = getListTimezoneChangedTimestampFromDay(startTime, ls);

            result = mergeListTimestampsWithListTimezones(listTimestampsFromDay, listTImezoneChangedTimestampFromDay);
        }

        return result;
    }

    /**
     * Builds the number cards, each entry "-" when zero or when the day has no date. Example:
     * distance 3.46 formats as "3.5" under Locale.US; sleep durations are divided by 60 with
     * integer division before formatting, so 3599 becomes 59.
     */
    private String[][] buildSummaryData(ActivityDay activityDay, SleepDay sleepDay) {
        String[] activitySummary = new String[]{"-", "-", "-"};
        if (!TextUtils.isEmpty(activityDay.getDate())) {
            activitySummary[0] = activityDay.getDistance() == 0 ? "-" : String.format(Locale.US, "%.1f", activityDay.getDistance());
            activitySummary[1] = activityDay.getCalories() == 0 ? "-" : MathUtils.roundStr(activityDay.getCalories(), 0, RoundingMode.DOWN);
            activitySummary[2] = activityDay.getSteps() == 0 ? "-" : String.valueOf(activityDay.getSteps());
        }

        String[] sleepSummary = new String[]{"-", "-", "-"};
        if (!TextUtils.isEmpty(sleepDay.getDate())) {
            int awake = sleepDay.getAwakeDuration();
            int light = sleepDay.getLightSleepDuration();
            int sound = sleepDay.getDeepSleepDuration();
            sleepSummary[0] = awake == 0 ? "-" : PrometheusUtils.getSleepTime(awake / 60);
            sleepSummary[1] = light == 0 ? "-" : PrometheusUtils.getSleepTime(light / 60);
            sleepSummary[2] = sound == 0 ? "-" : PrometheusUtils.getSleepTime(sound / 60);
        }
        return new String[][]{activitySummary, sleepSummary};
    }

    /**
     * Ring data for one day: the activity day's own goal and points when it has a date, otherwise
     * the settings goal with no points; sleep falls back to settings the same way. The date always
     * comes from the group, so placeholder days still get a key.
     */
    private ProgressData buildProgressData(ActivityDay activityDay, SleepDay sleepDay, String day,
                                          Settings settings){

        ProgressData result = new ProgressData();
        if (!TextUtils.isEmpty(activityDay.getDate())) {
            result.setActivityGoal(AlgorithmUtil.convertRealPointToDisplayPoint(activityDay.getGoal()));
            result.setActivityPoints(AlgorithmUtil.convertRealPointToDisplayPoint(activityDay.getPoints()));
            result.setHasActivityData(true);
        } else {
            MLog.d(TAG, "activity day has not date " + day);
            result.setActivityGoal(AlgorithmUtil.convertRealPointToDisplayPoint(settings.getActivityGoal()));
            result.setHasActivityData(false);
        }

        if (!TextUtils.isEmpty(sleepDay.getDate())) {
            result.setSleepGoal(sleepDay.getGoal());
            result.setSleepSeconds(sleepDay.getSleepDuration());
            result.setHasSleepData(true);
        } else {
            result.setSleepGoal(settings.getSleepGoal());
            result.setHasSleepData(false);
        }

        result.setDate(day);
        return result;
    }

    /**
     * Fetches the three-day window from `from` minus 2 through `from`: from the database when all
     * three days exist and none needs updating, otherwise from the server.
     */
    public void loadMoreLeftDays(String from){
        // query the three days ending at the given day
        Calendar cDay = Calendar.getInstance();
        cDay.setTime(DateUtil.toDate(from));
        String sEndDay = DateUtil.dateFormat(cDay);
        cDay.add(Calendar.DATE, -2);
        String sStartDay = DateUtil.dateFormat(cDay);
        MLog.d(TAG, "loadMoreLeftDays start " + sStartDay + ", end " + sEndDay);
        if (shouldLoadFromLocal(sStartDay, sEndDay)) {
            new LoadMoreLeftLocalDayTask(sStartDay, sEndDay).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadFromRemote(sStartDay, sEndDay);
        }
    }

    /**
     * Rebuilds progressDates, oldest first and ending today, for as many days as getDayCounts
     * reports, capped at MAX_ITEM_SHOW. Example: a count of 6 gives six dates with canLoadMore
     * false; 45 gives 30 dates with canLoadMore true; 0 or less is reported and replaced by today
     * alone.
     */
    private void prepareViewPager(){
        MLog.d(TAG, "prepareViewPager");
        if (progressDates != null) {
            progressDates.clear();
        }
        Calendar calendar = Calendar.getInstance();
        long currentDate = calendar.getTimeInMillis()/1000;
        int dayCounts = getDayCounts(currentDate);
        if (dayCounts > MAX_ITEM_SHOW) {
            dayCounts = MAX_ITEM_SHOW;
            canLoadMore = true;
        } else if (dayCounts > 0) {
            canLoadMore = false;
        } else {
            UserEventManager.sharedInstance().trackIssue("RepeatMainActivity", "DayCount <= 0");
            dayCounts = 1;
            canLoadMore = false;
        }
        for (int i = 0; i < dayCounts; i++) {
            String temp = DateUtil.dateFormat(calendar);
            // Inserting at 0 while stepping back one day keeps the list in ascending order.
            progressDates.add(0, temp);
            MLog.d(TAG, "add date " + temp);
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
    }

    /**
     * Prepends up to MAX_ITEM_SHOW dates before the earliest one in progressDates, based on the
     * days left back to profile creation, and records the number added in expandCounts.
     * progressDates must be non-empty.
     */
    public void expandViewPager() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil.toDate(progressDates.get(0)));
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        DayRange range = DateUtil.getSpecificDayRange(calendar.getTimeInMillis()/1000);
        expandCounts = 0;
        int dayCounts = getDayCounts(range.startTime);
        if (dayCounts <= MAX_ITEM_SHOW) {
            canLoadMore = false;
            expandCounts = dayCounts;
        } else {
            canLoadMore = true;
            expandCounts = MAX_ITEM_SHOW;
        }

        for (int i = 0; i < expandCounts; i++) {
            String temp = DateUtil.dateFormat(calendar);
            progressDates.add(0, temp);
            MLog.d(TAG, "add date " + temp);
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
    }

    public List<String> getProgessDates() {
        return progressDates;
    }

    public HashMap<String, ProgressData> getProgressDataHashMap() {
        return progressDataHashMap;
    }

    // Handle new request quickly
    public void addNewRequest(String day) {
        // Day requests are batched: each day is pushed on the stack, and a single delayed loop on
        // the main handler serves them newest first, one tick every DELAY_TIME ms.
        synchronized (requestStack) {
            MLog.d(TAG, "Add new request " + day);
            requestStack.push(day);
        }

        if (!isRunning.get()) {
            MLog.d(TAG, "Start sending request");
            startSendingRequest();
        } else {
            MLog.d(TAG, "The handler is running, don't need to start again");
        }
    }

    private void startSendingRequest(){
        // Set before posting so further addNewRequest calls only push.
        isRunning.set(true);
        mUiHandler.postDelayed(sendRequestRunnable, DELAY_TIME);
    }

    /**
     * One tick: when no load holds `loading`, pops the most recently requested day and fetches its
     * window if the day has no ProgressData or its entry is in LOAD_STATE_LOADING; otherwise the
     * popped day is dropped. While a load runs nothing is popped, so the stack is polled every
     * DELAY_TIME ms until empty.
     */
    private Runnable sendRequestRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized(requestStack) {
                if(!isLoading()) {
                    String top = requestStack.pop();
                    if (top != null) {
                        // load state 1 marks a failed load that should be retried
                        if (!progressDataHashMap.containsKey(top) ||
                                (progressDataHashMap.containsKey(top) && progressDataHashMap.get(top).getLoadState() == UIData.LOAD_STATE_LOADING)) {
                            loadMoreLeftDays(top);
                        }
                    }
                }
                if (requestStack.size() > 0) {
                    mUiHandler.postDelayed(sendRequestRunnable, DELAY_TIME);
                } else {
                    isRunning.set(false);
                }
            }
        }
    };

	/**
	 * Empties progressDates without touching the per-day maps.
	 */
	public void clearStartDates() {
        if (progressDates != null) {
            progressDates.clear();
        }
    }

    /**
     * Fills the maps for today from empty model instances with the settings goals and appends
     * today to progressDates, so today has entries before any real data loads. The notable-event
     * map is not filled here.
     */
    public void buildCurrentEmptyDay() {
        String day = DateUtil.dateFormat(Calendar.getInstance());
        Settings settings = Settings.currentSettings();
        final ActivityDay activityDay = ActivityDay.createEmptyInstance();
        final SleepDay sleepDay = SleepDay.createEmptyInstance();
        final TimelineDay timelineDay = TimelineDay.createEmptyInstance();
        final FoodDay foodDay = FoodDay.createEmptyInstance();
        final GraphDay graphDay = GraphDay.createEmptyInstance();
        final HeartRateDay heartRateDay = HeartRateDay.createEmptyInstance();

        final ProgressData processedData = buildProgressData(activityDay, sleepDay,
                day, settings);
        progressDataHashMap.put(processedData.getDate(), processedData);
        MLog.d(TAG, "put progress data into map " + processedData.getDate());

        String[][] summaryData = buildSummaryData(activityDay, sleepDay);
        numberCardDataHashMap.put(processedData.getDate(), summaryData);

        ActivityGraphData activityGraphData = buildActivityGraphData(graphDay);
        activityGraphDataHashMap.put(processedData.getDate(), activityGraphData);

        SleepUIData sleepGraphData = buildSleepGraphData(sleepDay);
        sleepUIDataHashMap.put(processedData.getDate(), sleepGraphData);

        WeightDay weightDay= WeightDay.createEmptyInstance();
        DriveDay driveDay = DriveDay.createEmptyInstance();
        ElevationDay elevationDay = ElevationDay.createEmptyElevationDay();
        GPSDay gpsDay = GPSDay.createEmptyGPSDay();

        List<StoryItem> storyData = buildStoryData(activityDay, sleepDay, timelineDay, foodDay,
                weightDay, driveDay, heartRateDay, processedData, elevationDay, gpsDay);
        storyDataHashMap.put(processedData.getDate(), storyData);

        progressDates.add(day);
    }

    /**
     * Days from the start of the profile's creation day to timestamp, plus one so the creation day
     * itself counts; prepareViewPager and expandViewPager cap their dates with it.
     */
    public int getDayCounts(long timestamp) {
        MLog.d(TAG, "getDayCounts " + timestamp);
        Profile profile = ProfileService.getInstance().getCurrentProfile();
        long createTimestamp = profile.getCreatedAt();
        MLog.d(TAG, "createTimestamp " + createTimestamp);
        DayRange startDay = DateUtil.getSpecificDayRange(createTimestamp);

        int dayCounts = DateUtil.intervalDays(startDay.startTime, timestamp) + 1;
        MLog.d(TAG, "get day counts " + dayCounts);
        return dayCounts;
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    // remaining-score cards (type 7) first, then newest first
    private final Comparator<StoryItem> storyDescComparator = new Comparator<StoryItem>() {
        @Override
        public int compare(StoryItem lhs, StoryItem rhs) {
            int result;
            if (lhs.getItemType() == 7 && rhs.getItemType() == 7) {
                return 0;
            } else if (lhs.getItemType() == 7) {
                result = -1;
                return result;
            } else if (rhs.getItemType() == 7) {
                result = 1;
                return result;
            }
            // Example: cards timed 100 and 300 plus a type-7 card sort to [type 7, 300, 100].
            result = lhs.getTimeStamp() > rhs.getTimeStamp() ? -1
                    : (lhs.getTimeStamp() == rhs.getTimeStamp() ? 0 : 1);
            return result;
        }
    };

    /**
     * After a session is tagged, updates the cached day's points and activity flag and rebuilds
     * only its activity cards; days not in the cache are ignored.
     */
    public void reloadDataAfterTagActivitySession(ActivityDay activityDay) {
        if (activityDay != null) {
            MLog.d(TAG, "reloadDataAfterTagActivitySession");
            MLog.d(TAG, "Activity date " + activityDay.getDate());
            ProgressData processedData = progressDataHashMap.get(activityDay.getDate());
            if (processedData != null) {
                processedData.setActivityPoints(AlgorithmUtil.convertRealPointToDisplayPoint(activityDay.getPoints()));
                processedData.setHasActivityData(true);
                refreshStoryDataByActivityDay(activityDay, storyDataHashMap.get(activityDay.getDate()));
            }
        }
    }

    /**
     * Rebuilds heart-rate cards only for days whose story list is cached.
     */
    public void reloadDataAfterHeartRateSessionChanged(HeartRateDay heartRateDay) {
        if (heartRateDay != null) {
            List<StoryItem> storyItems = storyDataHashMap.get(heartRateDay.getDate());
            if (storyItems != null) {
                refreshStoryDataByHeartRateDay(heartRateDay, storyItems);
            }
        }
    }

    /**
     * Rebuilds food cards only for days whose story list is cached.
     */
    public void reloadDataAfterTagFoodSession(FoodDay foodDay) {
        if (foodDay != null) {
            List<StoryItem> storyItems = storyDataHashMap.get(foodDay.getDate());
            if (storyItems != null) {
                refreshStoryDataByFoodDay(foodDay, storyItems);
            }
        }
    }

    /**
     * Rebuilds the weight card only for days whose story list is cached.
     */
    public void reloadDataAfterTagWeightSession(WeightDay weightDay) {
        if (weightDay != null) {
            List<StoryItem> storyItems = storyDataHashMap.get(weightDay.getDate());
            if (storyItems != null) {
                refreshStoryDataByWeightDay(weightDay, storyItems);
            }
        }
    }



    /**
     * Rebuilds drive cards only for days whose story list is cached.
     */
    public void reloadDataAfterTagDriveSession(DriveDay driveDay) {
        if (driveDay != null) {
            List<StoryItem> storyItems = storyDataHashMap.get(driveDay.getDate());
            if (storyItems != null) {
                refreshStoryDataByDriveDay(driveDay, storyItems);
            }
        }
    }

    /**
     * After an edit, updates the cached day's points and activity number row, then rebuilds its
     * activity, notable-event and timezone cards. Unlike buildSummaryData, zero values are written
     * as numbers rather than "-". The day must have a number-card entry.
     */
    public void reloadDataAfterEditActivitySession(ActivityDay activityDay, TimelineDay timelineDay) {
        if (activityDay != null) {
            MLog.d(TAG, "reloadDataAfterEditActivitySession");
            MLog.d(TAG, "Activity date " + activityDay.getDate());
            ProgressData processedData = progressDataHashMap.get(activityDay.getDate());
            if (processedData != null) {
                processedData.setActivityPoints(AlgorithmUtil.convertRealPointToDisplayPoint(activityDay.getPoints()));

                String[][] summaryDataList = numberCardDataHashMap.get(activityDay.getDate());
                String[] summary = new String[]{String.format(Locale.US, "%.1f", activityDay.getDistance()), MathUtils.roundStr(activityDay.getCalories(), 0, RoundingMode.DOWN),
                        String.valueOf(activityDay.getSteps())};
                        MLog.d(TAG, "distance summary " + summary[0] + "calories summary " + summary[1] + "activity summary " + summary[2]);
                summaryDataList[0] = summary;
                refreshStoryDataByActivityDay(activityDay, timelineDay, storyDataHashMap.get(activityDay.getDate()));
            }
        }
    }

    /**
     * After a sleep edit, updates the cached day's sleep seconds, the sleep number row, the sleep
     * chart and the sleep cards; zero durations are formatted rather than shown as "-".
     */
    public void reloadDataAfterEditSleepSession(SleepDay sleepDay) {
        MLog.d(TAG, "reloadDataAfterEditSleepSession");
        if (sleepDay != null) {
            MLog.d(TAG, "Activity date " + sleepDay.getDate());
            ProgressData processData = progressDataHashMap.get(sleepDay.getDate());
            if (processData != null) {
                processData.setSleepSeconds(sleepDay.getSleepDuration());
                processData.setHasSleepData(true);
                String[][] summaryDataList = numberCardDataHashMap.get(sleepDay.getDate());
                String[] sleepSummary = new String[]{PrometheusUtils.getSleepTime(sleepDay.getAwakeDuration() / 60),
                        PrometheusUtils.getSleepTime(sleepDay.getLightSleepDuration() / 60), PrometheusUtils.getSleepTime(sleepDay.getDeepSleepDuration() / 60)};
                summaryDataList[1] = sleepSummary;
                MLog.d(TAG, "awake " + sleepSummary[0] + " light " + sleepSummary[1] + " deep " + sleepSummary[2]);

                SleepUIData sleepGraphData = buildSleepGraphData(sleepDay);
                sleepUIDataHashMap.put(sleepDay.getDate(), sleepGraphData);
                refreshStoryDataBySleepDay(sleepDay, storyDataHashMap.get(sleepDay.getDate()));
            }
        }
    }

    /**
     * Finds the heart-rate session whose server id equals the first heart-rate id in extraInfo.
     * Scanning stops at the first session with a null or empty server id, so sessions after it are
     * not matched.
     */
    private HeartRateSession getHeartRateSessionFromExtra(List<HeartRateSession> heartRateSessions, ExtraInfo extraInfo) {
        if (heartRateSessions != null && heartRateSessions.size() > 0) {
            for (int i = 0; i < heartRateSessions.size(); i ++) {
                String serverId = heartRateSessions.get(i).getServerId();
                if(serverId == null || TextUtils.isEmpty(serverId)) {
                    break;
                } else if (extraInfo.getHeartRates() != null && extraInfo.getHeartRates().length > 0 && serverId.equals(extraInfo.getHeartRates()[0])) {
                    return heartRateSessions.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Same lookup for elevation sessions; a session with a null server id is skipped rather than
     * ending the scan.
     */
    private ElevationSession getElevationSessionFromExtra(List<ElevationSession> elevationSessions, ExtraInfo extraInfo) {
        if (elevationSessions != null && elevationSessions.size() > 0) {
            for (int i = 0; i < elevationSessions.size(); i ++) {
                String serverId = elevationSessions.get(i).getServerId();
                if (serverId != null && extraInfo.getElevations() != null && extraInfo.getElevations().length > 0 && serverId.equals(extraInfo.getElevations()[0])) {
                    return elevationSessions.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Same lookup for GPS sessions against the first GPS id in extraInfo.
     */
    private GPSSession getGPSSessionFromExtra(List<GPSSession> gpsSessions, ExtraInfo extraInfo) {
        if (gpsSessions != null && gpsSessions.size() > 0) {
            for (int i = 0; i < gpsSessions.size(); i ++) {
                String serverId = gpsSessions.get(i).getServerId();
                if (extraInfo.getGPS() != null && extraInfo.getGPS().length > 0 && serverId.equals(extraInfo.getGPS()[0])) {
                    return gpsSessions.get(i);
                }
            }
        }
        return null;
    }



}
