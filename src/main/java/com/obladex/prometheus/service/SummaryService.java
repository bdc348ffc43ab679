/*
 * Builds weekly and monthly summaries of daily activity, sleep and weight records for paging
 * charts, held in a process-wide singleton. Daily records come either from the local database or
 * from a batch remote request, and buildSummaryGroupData turns each week or month into chart
 * arrays plus three rows of number-card strings. These are stored in maps keyed by the period's
 * start day. One loading flag is shared by get, rebuildSummaries and the load-more methods; get
 * callers that arrive while it is held are queued and answered together on the handler's looper.
 * Two start-date lists, oldest first, tell the pager which periods exist; they are bounded by the
 * profile creation date and extended up to six at a time, while page requests pass through a
 * limited stack drained every 200 milliseconds.
 */
package com.obladex.prometheus.service;

import android.os.AsyncTask;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.fitness.SummaryRequest;
import com.obladex.prometheus.common.LimitedStack;
import com.obladex.prometheus.common.event.MonthlySummaryLoadedEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.event.SummaryInitializedEvent;
import com.obladex.prometheus.common.event.WeeklySummaryLoadedEvent;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.domain.GetListener;
import com.obladex.prometheus.domain.JobExecutor;
import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.ui.home.uidata.DailyActivityUIData;
import com.obladex.prometheus.ui.home.uidata.DailySleepUIData;
import com.obladex.prometheus.ui.home.uidata.DailyWeightUIData;
import com.obladex.prometheus.ui.home.uidata.SummaryGraphData;
import com.obladex.prometheus.ui.home.uidata.UIData;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class SummaryService {

    private static final String TAG = "SummaryService";

    /**
     * Weekday initials for the seven bars of a weekly chart; buildDayLabels picks one of these by
     * the default calendar's first day of week and falls back to the Sunday-first order for any
     * other start day.
     */
    public static final String[] DAY_LABELS_SUNDAY_FIRST = {"S", "M", "T", "W", "T", "F", "S"};
    public static final String[] DAY_LABELS_SATURDAY_FIRST = {"S", "S", "M", "T", "W", "T", "F"};
    public static final String[] DAY_LABELS_MONDAY_FIRST = {"M", "T", "W", "T", "F", "S", "S"};

    /**
     * Cap on how many periods prepareWeeklyViewPager, prepareMonthlyViewPager and the two expand
     * methods add to a start-date list in one call; a larger count from the profile's age turns
     * the matching can-load-more flag on.
     */
    public static final int MAX_SUMMARY_SHOW_COUNT = 6;
    /**
     * Number of consecutive weeks and months, the current one included, that the Calendar-based
     * builders fill; loadFromToday also uses it to reach back two months before the current one.
     */
    public static final int MAX_SUMMARY_LOAD_COUNT = 3;

    /**
     * Milliseconds between runs of sendRequestRunnable while the request stack still holds
     * entries.
     */
    private static final int DELAY_TIME = 200;
    /**
     * Capacity passed to the LimitedStack that buffers page requests from addNewRequest.
     */
    private static final int STACK_SIZE = 30;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile SummaryService sInstance = null;
    /**
     * Snapshot handed to every GetListener; it stays null until the first updateCache, which then
     * points its fields at the live maps and lists below.
     */
    private SummaryData mSummaryData;
    /**
     * Busy flag shared by get, rebuildSummaries, loadMoreWeeklyData and loadMoreMonthlyData. It is
     * set when one of them starts work and cleared by invokeCallback's posted runnable, by the
     * load-more listeners on error, or by a load-more task's onPostExecute.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Page requests waiting for sendRequestRunnable; the stack object is also the lock that
     * addNewRequest and the runnable hold while touching it.
     */
    private LimitedStack<SummaryDataRequest> requestStack = new LimitedStack<SummaryDataRequest>(STACK_SIZE);

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * calls getInstance; listener callbacks and request runs all execute there.
     */
    private Handler mHandler = new Handler();
    /**
     * True while a sendRequestRunnable run is scheduled, which keeps addNewRequest from starting a
     * second chain.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    /**
     * Check if there are more weeks that can be loaded.
     */
    private boolean canLoadMoreWeek = false;

    /**
     * Check if there are more month that can be loaded.
     */
    private boolean canLoadMoreMonth = false;

    /**
     * How many weeks were added by the last expansion of the view pager.
     */
    private int expandWeekCounts = 0;

    /**
     * How many months were added by the last expansion of the view pager.
     */
    private int expandMonthCounts = 0;

    /**
     * Range [queryStartDay, queryEndDay] of the current query
     */
    private String queryStartDay;
    /**
     * Written by loadFromToday, requestRemote and the load-more methods, and read later by the
     * remote listeners, buildCacheData and the loaded events, so a callback sees whatever range
     * the latest of those calls stored.
     */
    private String queryEndDay;

    // keep all callbacks
    private ConcurrentLinkedQueue<GetListener> mListeners = new ConcurrentLinkedQueue<GetListener>();

    /**
     * Runs the local database rebuild off the calling thread, both for get and for the remote
     * error fallback.
     */
    private JobExecutor mJobExecutor;
    private QueryManager queryManager = QueryManager.getInstance();

    /**
     * Keyed by week start day; each value is the three-row card grid (activity, sleep, weight)
     * from buildSummaryData. It is declared as HashMap but built as LinkedHashMap, so iteration
     * follows insertion order.
     */
    private HashMap<String, String[][]> weeklyNumberCardDataHashMap = new LinkedHashMap<String, String[][]>();
    /**
     * Same layout as the weekly card map, keyed by month start day.
     */
    private HashMap<String, String[][]> monthlyNumberCardDataHashMap = new LinkedHashMap<String, String[][]>();
    /**
     * Chart data per week start day, holding the per-day arrays, UI entries and goals from
     * buildSummaryGroupData; refreshGoalByCurrentSettings rewrites the goals of each entry in
     * place.
     */
    private HashMap<String, SummaryGraphData> weeklySummaryGraphDatasHashMap = new LinkedHashMap<String, SummaryGraphData>();
    /**
     * Monthly counterpart keyed by month start day; each entry's arrays span that month's day
     * count.
     */
    private HashMap<String, SummaryGraphData> monthlySummaryGraphDatasHashMap = new LinkedHashMap<String, SummaryGraphData>();

    /**
     * Week start days shown by the weekly pager, oldest first, because prepare and expand insert
     * at index 0 while stepping back in time.
     */
    private List<String> weeklySummaryStartDates = new LinkedList<String>();
    /**
     * Month start days for the monthly pager, ordered oldest first in the same way.
     */
    private List<String> monthlySummaryStartDates = new LinkedList<String>();

    /**
     * Both the synchronized method and the inner lock guard creation, so concurrent first calls
     * still yield one instance.
     */
    public static synchronized SummaryService getInstance() {
        if (sInstance == null) {
            synchronized (SummaryService.class) {
                if (sInstance == null) {
                    sInstance = new SummaryService();
                }
            }
        }
        return sInstance;
    }

    /**
     * Takes the default JobExecutor once; every background local load started by get or by the
     * remote error fallback uses it.
     */
    private SummaryService() {
        mJobExecutor = JobExecutor.getDefault();
    }

    /**
     * Number of months the last expandMonthlyViewPager prepended, or 0 before any expansion.
     */
    public int getExpandMonthCounts() {
        return expandMonthCounts;
    }

    /**
     * Number of weeks the last expandWeeklyViewPager prepended, or 0 before any expansion.
     */
    public int getExpandWeekCounts() {
        return expandWeekCounts;
    }

    /**
     * Requests the span from the start of the month two months back through today, so with
     * MAX_SUMMARY_LOAD_COUNT of 3 it covers three calendar months; isRefresh selects the remote
     * path in get.
     */
    public void loadFromToday(boolean isRefresh, GetListener<SummaryData> getListener) {
        MLog.d(TAG, "loadFromToday");
        Calendar monthCal = Calendar.getInstance();
        // -3 + 1 = -2: the calendar moves back two months, so the current month becomes the third
        // month of the range.
        monthCal.add(Calendar.MONTH, -MAX_SUMMARY_LOAD_COUNT + 1);

        String monthStart = DateUtil.getSpecificMonthStartDay(monthCal);
        queryStartDay = monthStart;

        queryEndDay = PrometheusUtils.TODAY.day;

        // The same bounds stay in queryStartDay and queryEndDay, where the remote listener reads
        // them.
        final String[] range = {queryStartDay, queryEndDay};

        get(range, isRefresh, getListener);
    }

    /**
     * Get the summary data of the given range, from remote if forced, otherwise from local.
     */
    public void get(final String[] range, boolean forceUpdate, GetListener<SummaryData> getListener) {
        // While another load holds the flag the listener is only queued. The next invokeCallback
        // answers it, and a load-more task never calls invokeCallback, so such a listener waits
        // for a later get or rebuild.
        if (loading.get()) {
            mListeners.offer(getListener);
        } else {
            // The flag taken here is released only inside invokeCallback's posted runnable, which
            // each branch below reaches.
            loading.set(true);
            mListeners.offer(getListener);

            if (forceUpdate) {
                requestRemote(range);
            } else {
                // The cached week for the range start decides the path. If it is missing, weeks
                // and months are rebuilt from the database on the executor and then published; if
                // it is present, the cached snapshot is returned without reading the database.
                if (containsEmptyData(range)) {
                    mJobExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            loadFromLocal(range);
                            updateCache();
                            // Runs on the executor thread, but invokeCallback posts the delivery
                            // to mHandler.
                            invokeCallback(true, null);
                        }
                    });
                } else {
                    invokeCallback(true, null);
                }
            }
        }
    }

    /**
     * Posts to mHandler so listeners run on its looper. Every queued listener gets the same
     * result, and the flag is released only after the queue is empty.
     */
    private void invokeCallback(final boolean isSuccess, final String errorMsg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                while (!mListeners.isEmpty()) {
                    GetListener<SummaryData> listener = mListeners.poll();
                    if (isSuccess) {
                        listener.onSuccess(mSummaryData);
                    } else {
                        listener.onFailed(errorMsg);
                    }
                }
                loading.set(false);
            }
        });
    }

    /**
     * Creates the holder once, then re-points its fields at the current collections. These are
     * references, not copies, so later builds and clear() change what listeners already received.
     */
    private void updateCache() {
        if (mSummaryData == null) {
            mSummaryData = new SummaryData();
        }

        mSummaryData.weeklySummaryGraphDatasHashMap = weeklySummaryGraphDatasHashMap;
        mSummaryData.weeklyNumberCardDataHashMap = weeklyNumberCardDataHashMap;
        mSummaryData.monthlySummaryGraphDatasHashMap = monthlySummaryGraphDatasHashMap;
        mSummaryData.monthlyNumberCardDataHashMap = monthlyNumberCardDataHashMap;

        mSummaryData.weeklySummaryStartDates = weeklySummaryStartDates;
        mSummaryData.monthlySummaryStartDates = monthlySummaryStartDates;
    }

    /**
     * Prepare weekly view pager which shows up to six weeks summary data
     */
    private void initWeekViewPager(String[] range) {
        // The start dates are rebuilt only when the range ends today or the list is empty; loading
        // an older range leaves the weekly list as it was.
        String currentDate = DateUtil.dateFormat(Calendar.getInstance());
        if (currentDate.equals(range[1]) || CollectionUtils.isEmpty(weeklySummaryStartDates)) {
            prepareWeeklyViewPager();
        }
    }

    /**
     * Prepare monthly view pager which shows up to six months summary data
     */
    private void initMonthViewPager(String[] range) {
        // The monthly list follows the same rule: it is rebuilt only when the range ends today or
        // nothing is listed yet.
        String currentDate = DateUtil.dateFormat(Calendar.getInstance());
        if (currentDate.equals(range[1]) || CollectionUtils.isEmpty(monthlySummaryStartDates)) {
            prepareMonthlyViewPager();
        }
    }

    /**
     * Load summary data from local data base
     *
     * @param range [start end]
     */
    private void loadFromLocal(String[] range) {
        // Each week range gets its own database query; months follow, and the pager lists are set
        // last, after the data they point to exists.
        List<String[]> weekRanges = DateUtil.buildWeekRangeSet(range);
        buildWeeklySummary(weekRanges);

        List<String[]> monthRanges = DateUtil.buildMonthRangeSet(range);
        buildMonthlySummary(monthRanges);

        initWeekViewPager(range);
        initMonthViewPager(range);
    }

    /**
     * Returns false only when the snapshot exists, both start-date lists are non-empty and the
     * weekly graph for the week holding range[0] is cached. Any other state counts as missing, and
     * months are never checked.
     */
    private boolean containsEmptyData(String[] range) {
        boolean result = true;

        if (mSummaryData != null && !CollectionUtils.isEmpty(weeklySummaryStartDates) && !CollectionUtils.isEmpty(monthlySummaryStartDates)) {
            // DateUtil.getFirstWeekKey maps the start day to the key the weekly maps use.
            String startWeek = DateUtil.getFirstWeekKey(range[0]);

            if (mSummaryData.weeklySummaryGraphDatasHashMap.get(startWeek) != null) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Load summary data from remote and store data to local data base
     *
     * @param range [start end]
     */
    private void requestRemote(String[] range) {
        // Stored because the shared dailySummaryRequestListener has no other way to know which
        // range it is answering.
        queryStartDay = range[0];
        queryEndDay = range[1];
        MLog.d(TAG, "load remote daily summary from remote start " + range[0] + " end " + range[1]);
        // The reply arrives in dailySummaryRequestListener below.
        APIClient.FitnessApi.batchGetDailySummary(range[0], range[1], dailySummaryRequestListener);
    }

    private RequestListener<SummaryRequest> dailySummaryRequestListener = new RequestListener<SummaryRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Rebuilt from the stored fields, so it reflects the latest range set by any caller.
            final String[] range = {queryStartDay, queryEndDay};
            // check if local has older summary data
            if (containsEmptyData(range)) {
                // Even after the local fallback fills the cache, listeners get onFailed with the
                // error text rather than onSuccess.
                mJobExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadFromLocal(range);
                        updateCache();
                        notifyDataLoadingError((ShineRequestError) error);
                    }
                });
            } else {
                notifyDataLoadingError((ShineRequestError) error);
            }
        }

        @Override
        public void onResponse(SummaryRequest response) {
            MLog.d(TAG, "Daily summary request onResponse");
            // The caches come straight from the response list; the database write that follows
            // does not feed them.
            buildCacheData(response);
            updateCache();
            // Deletes stored rows through deleteDailySummaryFrom, starting at the response start
            // day, then saves the returned ones, so stored rows later than that day that are not
            // in the response are gone too.
            replaceLocalDailySummaryFrom(response);
            invokeCallback(true, null);
        }
    };

    /**
     * Rebuild the summary data from local data base
     */
    public void rebuildSummaries() {
        // The flag is held while the task runs. BuildSummaryTask clears it in onPostExecute.
        if (loading.get()) {
            // A rebuild asked for while busy is dropped rather than queued; the caller gets no
            // signal beyond this log.
            MLog.d(TAG, "Summary loading, do not rebuild now.");
            return;
        }
        loading.set(true);
        // The caches are cleared synchronously here, before the background build starts.
        buildInitialSummaries();
    }

    /**
     * Delegates to DailySummary.isUpdate; the service adds nothing.
     */
    public boolean isDailySummaryUpdated(DailySummary dailySummary) {
        return dailySummary.isUpdate();
    }

    /**
     * Check if local has data for the last day
     *
     * @param endDate last day in the week/month
     * @return true if there is data for the last day
     */
    public boolean canLoadMore(String endDate) {
        // Looks up only the single day endDate; any stored row for it counts as data, whatever its
        // values.
        List<DailySummary> dailySummaries = queryManager.searchDailySummary(endDate, endDate);
        return CollectionUtils.isNotEmpty(dailySummaries);
    }

    /**
     * Build more weekly data from local data or remote data
     *
     * @param start start time of the week
     * @param end   end time of the week
     */
    public void loadMoreWeeklyData(String start, String end) {
        // Returns without loading when busy. sendRequestRunnable checks the flag before popping,
        // so its requests wait instead of being dropped here.
        MLog.d(TAG, "Load more weekly data start " + start + " end " + end);
        // check if is busy
        if (loading.get()) {
            MLog.d(TAG, "Summary loading, return now.");
            return;
        }
        loading.set(true);
        // Stored for the loaded event that the task or the listener posts when the work ends.
        queryStartDay = start;
        queryEndDay = end;

        // Only the first day is checked. If it has a row, the whole week is built from local data
        // even when later days lack rows; otherwise the full range is fetched.
        List<DailySummary> firstItem = queryManager.searchDailySummary(start, start);
        if (CollectionUtils.isEmpty(firstItem)) {
            loadMoreWeeklyDataFromRemote(start, end);
        } else {
            // The task rebuilds the week that contains end, then clears the flag on the main
            // thread.
            new BuildMoreWeeklyDataTask(end).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Monthly twin of loadMoreWeeklyData, with the same busy check and first-day test.
     */
    public void loadMoreMonthlyData(String start, String end) {
        MLog.d(TAG, "Load more monthly data start " + start + " end " + end);
        // check if is busy
        if (loading.get()) {
            MLog.d(TAG, "Summary loading, return now.");
            return;
        }
        loading.set(true);
        queryStartDay = start;
        queryEndDay = end;

        List<DailySummary> firstItem = queryManager.searchDailySummary(start, start);
        if (CollectionUtils.isEmpty(firstItem)) {
            loadMoreMonthlyDataFromRemote(start, end);
        } else {
            // The task receives end and rebuilds the month that contains it.
            new BuildMoreMonthlyDataTask(end).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Any day of a week identifies it, so passing the end day rebuilds the same week as the start
     * day would.
     */
    private void buildMoreWeeklyData(String end) {
        MLog.d(TAG, "buildMoreWeeklyData end " + end);
        Calendar weekCal = Calendar.getInstance();
        weekCal.setTime(DateUtil.toDate(end));
        buildOneWeeklySummary(weekCal);
    }

    /**
     * The reply goes to loadMoreForWeeklyViewListener, which saves the rows before rebuilding.
     */
    private void loadMoreWeeklyDataFromRemote(final String start, String end) {
        MLog.d(TAG, "Load more weekly data from remote start " + start + " end " + end);
        APIClient.FitnessApi.batchGetDailySummary(start, end, loadMoreForWeeklyViewListener);
    }

    /**
     * day can be any date inside the month to rebuild.
     */
    private void buildMoreMonthlyData(String day) {
        Calendar monthlyCal = Calendar.getInstance();
        monthlyCal.setTime(DateUtil.toDate(day));
        buildOneMonthlySummary(monthlyCal);
    }

    private void loadMoreMonthlyDataFromRemote(String start, String end) {
        MLog.d(TAG, "Load more monthly data from remote start " + start + " end " + end);
        APIClient.FitnessApi.batchGetDailySummary(start, end, loadMoreForMonthlyViewListener);
    }

    /**
     * Subscribers on PrometheusBus.main receive the range taken from the query fields.
     */
    private void postSummaryInitializedEvent(String start, String end) {
        SummaryInitializedEvent event = new SummaryInitializedEvent(start, end);
        PrometheusBus.main.post(event);
    }

    private void postWeeklySummaryLoadedEvent(String start, String end) {
        WeeklySummaryLoadedEvent event = new WeeklySummaryLoadedEvent(start, end);
        PrometheusBus.main.post(event);
    }

    private void postMonthlySummaryLoadedEvent(String start, String end) {
        MonthlySummaryLoadedEvent event = new MonthlySummaryLoadedEvent(start, end);
        PrometheusBus.main.post(event);
    }

    /**
     * Listeners get the meta message when the error carries one, otherwise an empty string.
     */
    private void notifyDataLoadingError(ShineRequestError error) {
        if (error.metaMessage != null) {
            invokeCallback(false, error.metaMessage.getMessage());
        } else {
            invokeCallback(false, "");
        }
    }

    /**
     * Uses the range stored by requestRemote; the response list alone supplies the days, so no
     * database read happens here.
     */
    private void buildCacheData(SummaryRequest response) {
        String[] range = {queryStartDay, queryEndDay};

        buildWeeklySummary(range, response.dailySummaryList);
        buildMonthlySummary(range, response.dailySummaryList);

        initWeekViewPager(range);
        initMonthViewPager(range);
    }

    /**
     * Replace the data in [start end]
     */
    private void replaceLocalDailySummary(SummaryRequest response) {
        // Deletes exactly the response's range and then saves what came back; an empty list leaves
        // that range empty in the database.
        MLog.d(TAG, "replace local daily summary " + response.pStartDay + " " + response.pEndDay);
        queryManager.deleteDailySummary(response.pStartDay, response.pEndDay);
        if (CollectionUtils.isNotEmpty(response.dailySummaryList)) {
            queryManager.batchSaveDailySummary(response.dailySummaryList);
        }
    }

    private void replaceLocalDailySummaryFrom(SummaryRequest response) {
        MLog.d(TAG, "replace local daily summary from" + response.pStartDay);
        // Unlike replaceLocalDailySummary, the delete has no end bound: everything from pStartDay
        // onward goes before the save.
        queryManager.deleteDailySummaryFrom(response.pStartDay);
        if (CollectionUtils.isNotEmpty(response.dailySummaryList)) {
            queryManager.batchSaveDailySummary(response.dailySummaryList);
        }
    }

    /**
     * Rebuild weekly summary data and month summary data that are saved in local database.
     */
    private void buildInitialSummaries() {
        // Runs with the flag already held by rebuildSummaries; BuildSummaryTask releases it
        // through invokeCallback.
        MLog.d(TAG, "buildInitialSummaries");
        // Clearing first drops every period outside the new three-week and three-month window.
        clear();
        new BuildSummaryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Rebuild weekly summary data and month summary data that are saved in local database.
     */
    public void refreshFromLocal() {
        // Runs entirely on the calling thread, database queries included, and neither takes the
        // loading flag nor rebuilds the start-date lists.
        clear();
        buildWeeklySummary(Calendar.getInstance());
        buildMonthlySummary(Calendar.getInstance());
    }

    public void refreshGoalByCurrentSettings() {
        MLog.d(TAG, "refreshGoalByCurrentSettings");
        // Weekly and monthly entries get the same goal values from the current settings.
        refreshAllGoal(weeklySummaryGraphDatasHashMap);
        refreshAllGoal(monthlySummaryGraphDatasHashMap);
    }

    private void refreshAllGoal(Map<String, SummaryGraphData> cache) {
        Settings settings = Settings.currentSettings();
        for (Map.Entry<String, SummaryGraphData> entry : cache.entrySet()) {
            SummaryGraphData graphData = entry.getValue();
            if (graphData != null) {
                // A fresh array is built for each entry, so entries never share a goals array.
                double[] goals = buildGoals(settings);
                graphData.setGoals(goals);
            } else {
                MLog.d(TAG, "refresh goal, target graphData not found");
            }
        }
    }

    /**
     * Slot 0 ends up as the activity goal converted by convertRealPointToDisplayPoint, slot 1 as
     * the sleep goal divided by 60.0 (480 becomes 8.0), and slot 2 as the weight goal unchanged.
     */
    private double[] buildGoals(Settings settings) {
        double[] goals = new double[3];
        goals[0] = settings.getActivityGoal();
        goals[1] = settings.getSleepGoal();
        goals[0] = AlgorithmUtil.convertRealPointToDisplayPoint((float) goals[0]);
        goals[1] = goals[1] / 60.0;
        goals[2] = settings.getWeightGoal();
        return goals;
    }

    /**
     * Only the four maps are emptied; the start-date lists and the snapshot stay, and
     * clearStartDates empties the lists.
     */
    public void clear() {
        weeklySummaryGraphDatasHashMap.clear();
        monthlySummaryGraphDatasHashMap.clear();
        weeklyNumberCardDataHashMap.clear();
        monthlyNumberCardDataHashMap.clear();
    }

    /**
     * Build weekly summary data set according to the given weekly ranges set
     *
     * @param weekRanges weekly ranges set
     */
    private void buildWeeklySummary(List<String[]> weekRanges) {
        // Settings are read once per call and supply the goals for days that have no stored row.
        Settings settings = Settings.currentSettings();

        for (String[] weekRange : weekRanges) {
            MLog.d(TAG, "build week from " + weekRange[0] + "to" + weekRange[1]);
            // Each range is queried separately, so three weeks cost three queries.
            List<DailySummary> dailySummaries = queryManager.searchDailySummary(weekRange[0], weekRange[1]);

            if (CollectionUtils.isEmpty(dailySummaries)) {
                MLog.d(TAG, "no daily summaries in local");
            }

            // Keyed by date; if two rows share a date, the later one in the list wins.
            Map<String, DailySummary> dailySummaryMap = new HashMap<String, DailySummary>();
            for (DailySummary dailySummary : dailySummaries) {
                dailySummaryMap.put(dailySummary.getDate(), dailySummary);
            }

            // Always seven days from the range start, whatever the range end is.
            SummaryGroup summaryGroup = buildSummaryGroupData(weekRange[0], dailySummaryMap, 7, settings);

            // put replaces an existing entry for the same start day but keeps its original
            // position in the LinkedHashMap.
            weeklySummaryGraphDatasHashMap.put(weekRange[0], summaryGroup.graphData);

            MLog.d(TAG, "put weekly summary graph data " + weekRange[0]);

            weeklyNumberCardDataHashMap.put(weekRange[0], summaryGroup.summary);
        }
    }

    /**
     * The whole response list is indexed once, and every week in the range looks up its days
     * there; a week with no matching rows still gets an entry of placeholder days.
     */
    private void buildWeeklySummary(String[] range, List<DailySummary> dailySummaries) {
        Map<String, DailySummary> dailySummaryMap = new HashMap<String, DailySummary>();
        for (DailySummary dailySummary : dailySummaries) {
            dailySummaryMap.put(dailySummary.getDate(), dailySummary);
        }

        // DateUtil splits the range into week ranges.
        List<String[]> weekRanges = DateUtil.buildWeekRangeSet(range);

        Settings settings = Settings.currentSettings();

        for (String[] weekRange : weekRanges) {
            MLog.d(TAG, "build week from " + weekRange[0] + "to" + weekRange[1]);

            if (CollectionUtils.isEmpty(dailySummaries)) {
                MLog.d(TAG, "no daily summaries in local");
            }

            SummaryGroup summaryGroup = buildSummaryGroupData(weekRange[0], dailySummaryMap, 7, settings);

            weeklySummaryGraphDatasHashMap.put(weekRange[0], summaryGroup.graphData);

            MLog.d(TAG, "put weekly summary graph data " + weekRange[0]);

            weeklyNumberCardDataHashMap.put(weekRange[0], summaryGroup.summary);
        }
    }

    /**
     * Month twin of the response-based weekly builder, with each month sized by its own day count.
     */
    private void buildMonthlySummary(String[] range, List<DailySummary> dailySummaries) {
        Map<String, DailySummary> dailySummaryMap = new HashMap<String, DailySummary>();
        for (DailySummary dailySummary : dailySummaries) {
            dailySummaryMap.put(dailySummary.getDate(), dailySummary);
        }

        List<String[]> monthRanges = DateUtil.buildMonthRangeSet(range);

        Settings settings = Settings.currentSettings();

        for (String[] monthRange : monthRanges) {
            MLog.d(TAG, "build week from " + monthRange[0] + "to" + monthRange[1]);

            if (CollectionUtils.isEmpty(dailySummaries)) {
                MLog.d(TAG, "no daily summaries in local");
            }

            // The day count is read from the last two characters of the month end string, so an
            // end day ending in "30" gives 30 days; the end string must end in a two-digit day.
            int dayCount = Integer.parseInt(monthRange[1].substring(monthRange[1].length() - 2));

            MLog.d(TAG, String.format("day count of this month is %d", dayCount));

            SummaryGroup summaryGroup = buildSummaryGroupData(monthRange[0], dailySummaryMap, dayCount, settings);

            monthlySummaryGraphDatasHashMap.put(monthRange[0], summaryGroup.graphData);

            MLog.d(TAG, "put monthly summary data " + monthRange[0]);

            monthlyNumberCardDataHashMap.put(monthRange[0], summaryGroup.summary);
        }
    }

    /**
     * Build weekly summary data for the list of weeks in which weekDay belongs to.
     * For example weekDay is current day, it will build summary data for this week, last week and last last week.
     *
     * @param weekDay current day
     */
    private void buildWeeklySummary(Calendar weekDay) {
        // Mutates the given calendar: after the call it sits three weeks before the date passed
        // in.
        MLog.d(TAG, "buildWeeklySummary");

        List<String[]> weekRanges = new ArrayList<String[]>();

        for (int i = 0; i < MAX_SUMMARY_LOAD_COUNT; i++) {
            String[] weekStartAndEnd = DateUtil.getSpecificWeekStartAndEndDay(weekDay);
            weekRanges.add(weekStartAndEnd);
            // Steps back from the current week, so the list runs newest to oldest and the maps
            // receive the newest week first.
            weekDay.add(Calendar.WEEK_OF_YEAR, -1);
        }

        buildWeeklySummary(weekRanges);
    }

    /**
     * Build one week summary data for the week that day belongs to
     */
    private void buildOneWeeklySummary(Calendar weekDay) {
        MLog.d(TAG, "buildWeeklySummary");
        // Builds only the week holding weekDay and replaces its cache entries.
        String[] weekStartAndEnd = DateUtil.getSpecificWeekStartAndEndDay(weekDay);
        List<String[]> weekRanges = new ArrayList<String[]>();
        weekRanges.add(weekStartAndEnd);
        buildWeeklySummary(weekRanges);
    }

    /**
     * Unlike the weekly list builder, an empty query result is not logged; each month gets its
     * real day count from its range end.
     */
    private void buildMonthlySummary(List<String[]> monthRanges) {
        MLog.d(TAG, "build monthly summary");
        Settings settings = Settings.currentSettings();

        for (String[] monthRange : monthRanges) {
            List<DailySummary> dailySummaries = queryManager.searchDailySummary(monthRange[0], monthRange[1]);

            Map<String, DailySummary> dailySummaryMap = new HashMap<String, DailySummary>();
            for (DailySummary dailySummary : dailySummaries) {
                dailySummaryMap.put(dailySummary.getDate(), dailySummary);
            }

            int dayCount = Integer.parseInt(monthRange[1].substring(monthRange[1].length() - 2));

            MLog.d(TAG, String.format("day count of this month is %d", dayCount));

            SummaryGroup summaryGroup = buildSummaryGroupData(monthRange[0], dailySummaryMap, dayCount, settings);

            monthlySummaryGraphDatasHashMap.put(monthRange[0], summaryGroup.graphData);

            MLog.d(TAG, "put monthly summary data " + monthRange[0]);

            monthlyNumberCardDataHashMap.put(monthRange[0], summaryGroup.summary);
        }
    }

    /**
     * Mutates monthDay. Stepping by MONTH keeps the day of month where possible and clamps it
     * otherwise, so the 31st moves to a shorter month's last day and still lands in the intended
     * month.
     */
    private void buildMonthlySummary(Calendar monthDay) {
        MLog.d(TAG, "build monthly summary");

        List<String[]> monthRanges = new ArrayList<String[]>();

        for (int i = 0; i < MAX_SUMMARY_LOAD_COUNT; i++) {
            String[] monthStartAndEnd = DateUtil.getSpecificMonthStartAndEndDay(monthDay);
            monthRanges.add(monthStartAndEnd);
            monthDay.add(Calendar.MONTH, -1);
        }

        buildMonthlySummary(monthRanges);
    }

    /**
     * Builds only the month containing monthDay and replaces its cache entries.
     */
    private void buildOneMonthlySummary(Calendar monthDay) {
        String[] monthStartAndEnd = DateUtil.getSpecificMonthStartAndEndDay(monthDay);
        List<String[]> monthRanges = new ArrayList<String[]>();
        monthRanges.add(monthStartAndEnd);
        buildMonthlySummary(monthRanges);
    }

    /**
     * @param buildDayCount   7 or 28, 29, 30, 31, depending on weekly(7)/ monthly(28, 29, 30, 31)
     * @return Graph data and number card data for one week/month
     */
    private SummaryGroup buildSummaryGroupData(String startDay, Map<String, DailySummary> dailySummaryMap, int buildDayCount, Settings settings) {
        // Walks buildDayCount days from startDay, filling one slot per day in three value arrays
        // and three goal arrays; totals are summed only over days that have a row in
        // dailySummaryMap.
        MLog.d(TAG, "build summary group data " + startDay);

        SummaryGraphData graphData = new SummaryGraphData();
        graphData.setStartDay(startDay);

        double totalDistance = 0;
        double totalCalories = 0;
        int totalSteps = 0;
        int totalSleep = 0;
        // Lowest and highest sleep start at 0 and are seeded from the first positive duration, so
        // nights without sleep never become the minimum.
        int lowestSleep = 0;
        int highestSleep = 0;
        // Weight bounds are seeded the same way, but a day may carry an earlier weight forward.
        float totalWeight = 0;
        float lowestWeight = 0;
        float highestWeight = 0;

        // Index i is the i-th day after startDay; -1 in a value array marks a day with no stored
        // row.
        float[] dailyPoints = new float[buildDayCount];
        float[] dailySleepDurations = new float[buildDayCount];
        float[] dailyWeight = new float[buildDayCount];
        int[] dailyActivityGoals = new int[buildDayCount];
        int[] dailySleepGoals = new int[buildDayCount];
        double[] dailyWeightGoals = new double[buildDayCount];

        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtil.toDate(startDay));

        List<DailyActivityUIData> activityValues = new ArrayList<DailyActivityUIData>();
        List<DailySleepUIData> sleepValues = new ArrayList<DailySleepUIData>();
        List<DailyWeightUIData> weightValues = new ArrayList<DailyWeightUIData>();

        // Counts of days that take part in the sleep and weight figures.
        int sleepCount = 0;
        int weightCount = 0;

        // Latest positive weight seen so far in this period; it fills later days that have a row
        // but no weight.
        double lastWeightValue = 0;

        for (int i = 0; i < buildDayCount; i++) {
            // The key must match DailySummary.getDate, since the map was keyed by it.
            String dayKey = DateUtil.dateFormat(cal);
            DailySummary dailySummary = dailySummaryMap.get(dayKey);
            DailyActivityUIData activityUIData;
            DailySleepUIData sleepUIData;
            DailyWeightUIData weightUIData;

            if (dailySummary != null) {
                totalDistance += dailySummary.getDistance();
                totalCalories += dailySummary.getCalories();
                totalSteps += dailySummary.getSteps();

                // Only positive durations count, so a zero-sleep day lowers neither the average
                // nor the minimum.
                if (dailySummary.getSleepDuration() > 0) {
                    totalSleep += dailySummary.getSleepDuration();
                    sleepCount++;

                    // The first counted night seeds both bounds; an else-if chain is enough
                    // afterwards, because a value below the minimum cannot also exceed the
                    // maximum.
                    if (sleepCount == 1) {
                        lowestSleep = dailySummary.getSleepDuration();
                        highestSleep = lowestSleep;
                    } else if (dailySummary.getSleepDuration() < lowestSleep) {
                        lowestSleep = dailySummary.getSleepDuration();
                    } else if (dailySummary.getSleepDuration() > highestSleep) {
                        highestSleep = dailySummary.getSleepDuration();
                    }
                }

                // Only the first day of the period, with no weight and no carried value yet,
                // triggers the database lookup; a value found is written into the DailySummary
                // object held in the map.
                if (dailySummary.getWeight() <= 0 && i == 0 && lastWeightValue <= 0) {
                    // find the latest weight value before given startDay
                    DailySummary lastWeightItem = queryManager.findNearestDailySummaryWithWeightValue(dailySummary.getDate());
                    if (lastWeightItem != null) {
                        // use last weight value as the initial weight of given week/month data if current weight is not set
                        dailySummary.setWeight(lastWeightItem.getWeight());
                    }
                }

                // Example: rows with weights 70, 0 and 72 give 70, 70 and 72, so weightCount is 3,
                // the total 212, the lowest 70 and the highest 72.
                if (dailySummary.getWeight() > 0 || lastWeightValue > 0) {
                    if (dailySummary.getWeight() > 0) {
                        lastWeightValue = dailySummary.getWeight();
                    } else {
                        // Set current weight value to the latest reported weight value
                        dailySummary.setWeight(lastWeightValue);
                    }

                    weightCount++;

                    totalWeight += dailySummary.getWeight();

                    if (weightCount == 1) {
                        lowestWeight = (float) dailySummary.getWeight();
                        highestWeight = lowestWeight;
                    } else if (dailySummary.getWeight() < lowestWeight) {
                        lowestWeight = (float) dailySummary.getWeight();
                    } else if (dailySummary.getWeight() > highestWeight) {
                        highestWeight = (float) dailySummary.getWeight();
                    }
                }

                // Points go through convertRealPointToDisplayPoint, the same conversion applied to
                // the activity goals.
                dailyPoints[i] = AlgorithmUtil.convertRealPointToDisplayPoint(dailySummary.getPoints());
                // getSleepDuration is an int, so it is divided as a float: 450 becomes 7.5.
                dailySleepDurations[i] = dailySummary.getSleepDuration() / 60f;
                dailyWeight[i] = (float) dailySummary.getWeight();
                dailyActivityGoals[i] = AlgorithmUtil.convertRealPointToDisplayPoint(dailySummary.getActivityGoal());
                // Integer division, so a 450 goal gives 7, while the durations above keep their
                // fraction.
                dailySleepGoals[i] = dailySummary.getSleepGoal() / 60;
                dailyWeightGoals[i] = dailySummary.getWeightGoal();

                String newDate = DateUtil.getStoryDateString(cal);
                // Full weekday name in the default locale, stored beside the date in each UI
                // entry.
                String dayName = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());

                // The UI entries take the points and sleep values cast to int, so 7.5 hours become
                // 7; weight keeps its fraction.
                activityUIData = buildActivityUIData(newDate, dayName, (int) dailyPoints[i], dailyActivityGoals[i]);
                sleepUIData = buildSleepUIData(newDate, dayName, (int) dailySleepDurations[i], dailySleepGoals[i]);
                weightUIData = buildWeightUIData(newDate, dayName, dailyWeight[i], dailyWeightGoals[i]);
            } else {
                // Days with no row get -1 in every value array and UI entry, and their goals come
                // from the current settings instead of a stored row.
                dailyPoints[i] = -1;
                dailySleepDurations[i] = -1;
                dailyWeight[i] = -1;
                dailyActivityGoals[i] = AlgorithmUtil.convertRealPointToDisplayPoint(settings.getActivityGoal());
                dailySleepGoals[i] = settings.getSleepGoal() / 60;
                dailyWeightGoals[i] = settings.getWeightGoal();

                String newDate = DateUtil.getStoryDateString(cal);
                String dayName = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());

                activityUIData = buildActivityUIData(newDate, dayName, -1, dailyActivityGoals[i]);
                sleepUIData = buildSleepUIData(newDate, dayName, -1, dailySleepGoals[i]);
                weightUIData = buildWeightUIData(newDate, dayName, -1, dailyWeightGoals[i]);
            }

            activityValues.add(activityUIData);
            sleepValues.add(sleepUIData);
            weightValues.add(weightUIData);

            // Moving by DAY_OF_MONTH rolls across month ends, so a week that spans two months
            // still gets seven consecutive days.
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        // The chart goals come from settings, not from any day's stored goals.
        double[] goals = buildGoals(settings);
        graphData.setGoals(goals);

        // Order matters: the list holds the points, sleep and weight arrays at indexes 0, 1 and 2.
        List<float[]> pointsValues = new ArrayList<float[]>();
        pointsValues.add(dailyPoints);
        pointsValues.add(dailySleepDurations);
        pointsValues.add(dailyWeight);
        graphData.setGraphValues(pointsValues);

        graphData.setDailyActivityValues(activityValues);
        graphData.setDailySleepValues(sleepValues);
        graphData.setDailyWeightValues(weightValues);

        // Day labels, such as S M T W T F S
        graphData.setDayLabels(buildDayLabels(buildDayCount));

        // Totals cover only days with rows; missing days add nothing.
        String[] activitySummary = buildActivitySummary(totalDistance, totalCalories, totalSteps);

        // Calculate average sleep duration
        if (sleepCount == 0) {
            lowestSleep = 0;
        }
        // Integer division: durations 420, 480 and 450 give 1350 / 3 = 450.
        int avaSleep = sleepCount == 0 ? 0 : (totalSleep / sleepCount);
        if (sleepCount == 0) {
            highestSleep = 0;
        }
        // Passed as lowest, average and highest; buildSleepSummary keeps that order in its three
        // slots.
        String[] sleepSummary = buildSleepSummary(lowestSleep, avaSleep, highestSleep);

        // With no weighed day the lowest becomes -1, which buildWeightSummary shows as "-".
        if (weightCount == 0) {
            lowestWeight = -1;
        }
        // With weightCount 0 the division is 0f / 0, which is NaN; that fails the positive test in
        // buildWeightSummary, so the average slot also shows "-".
        float avaWeight = weightCount == -1 ? 0 : (totalWeight / weightCount);
        if (weightCount == -1) {
            highestWeight = 0;
        }
        // The returned array holds lowest, average and highest in that order, matching the sleep
        // row.
        String[] weightSummary = buildWeightSummary(lowestWeight, avaWeight, highestWeight);

        String[][] summary = buildSummaryData(activitySummary, sleepSummary, weightSummary);

        SummaryGroup summaryGroup = new SummaryGroup();
        summaryGroup.graphData = graphData;
        summaryGroup.summary = summary;

        return summaryGroup;
    }

    /**
     * Plain setters; a duration of -1 marks a day with no row.
     */
    private DailySleepUIData buildSleepUIData(String newDate, String dayName, int duration, int sleepGoalValue) {
        DailySleepUIData sleepUIData = new DailySleepUIData();
        sleepUIData.setDate(newDate);
        sleepUIData.setDayName(dayName);
        sleepUIData.setDuration(duration);
        sleepUIData.setSleepGoalValue(sleepGoalValue);

        return sleepUIData;
    }

    /**
     * A weight of -1 marks a day with no row.
     */
    private DailyWeightUIData buildWeightUIData(String dateStr, String dayName, double weight, double weightGoalValue) {
        DailyWeightUIData weightUIData = new DailyWeightUIData();
        weightUIData.setDate(dateStr);
        weightUIData.setDayName(dayName);
        weightUIData.setWeight(weight);
        weightUIData.setWeightGoalValue(weightGoalValue);

        return weightUIData;
    }

    /**
     * Points of -1 mark a day with no row.
     */
    private DailyActivityUIData buildActivityUIData(String newDate, String dayName, int points, int activityGoalValue) {
        DailyActivityUIData activityUIData = new DailyActivityUIData();
        activityUIData.setDate(newDate);
        activityUIData.setDayName(dayName);
        activityUIData.setPoints(points);
        activityUIData.setActivityGoalValue(activityGoalValue);

        return activityUIData;
    }

    /**
     * @return Used to show day label below the bar chart data
     */
    private String[] buildDayLabels(int buildDayCount) {
        String[] dayLabels;

        // Months always have 28 to 31 days, so a count of 7 can only come from a weekly build.
        if (buildDayCount == 7) {
            final Calendar cal = Calendar.getInstance();
            // Taken from the default locale's calendar, not from the chart's start day, so the
            // labels follow the locale's week start.
            int firstDayOfWeek = cal.getFirstDayOfWeek();
            switch (firstDayOfWeek) {
                case Calendar.MONDAY:
                    dayLabels = DAY_LABELS_MONDAY_FIRST;
                    break;
                case Calendar.SATURDAY:
                    dayLabels = DAY_LABELS_SATURDAY_FIRST;
                    break;
                case Calendar.SUNDAY:
                    dayLabels = DAY_LABELS_SUNDAY_FIRST;
                    break;
                default:
                    dayLabels = DAY_LABELS_SUNDAY_FIRST;
                    break;
            }
        } else {
            // Monthly charts are labelled by day number, 1 through buildDayCount.
            dayLabels = new String[buildDayCount];
            for (int i = 0; i < buildDayCount; i++) {
                dayLabels[i] = String.valueOf(i + 1);
            }
        }

        return dayLabels;
    }

    /**
     * @return Activity summary: distance, calories and steps
     */
    private String[] buildActivitySummary(double totalDistance, double totalCalories, int totalSteps) {
        String[] activitySummary = {"-", "-", "-"};

        // Locale.US keeps a dot as the decimal separator whatever the device locale; with one
        // decimal, 3.46 shows as 3.5.
        activitySummary[0] = String.format(Locale.US, "%.1f", totalDistance);
        activitySummary[1] = MathUtils.roundPositiveStr(totalCalories);
        activitySummary[2] = String.valueOf(totalSteps);

        return activitySummary;
    }

    /**
     * @return Sleep summary, the three given sleep durations formatted as sleep time
     */
    private String[] buildSleepSummary(int avaAwakeDuration, int avaLightDuration, int avaDeepSleepDuration) {
        String[] sleepSummary = {"-", "-", "-"};

        // Each value is divided by 60 with integer division before formatting, so 450 becomes 7
        // and 59 becomes 0.
        sleepSummary[0] = PrometheusUtils.getSleepTime(avaAwakeDuration / 60);
        sleepSummary[1] = PrometheusUtils.getSleepTime(avaLightDuration / 60);
        sleepSummary[2] = PrometheusUtils.getSleepTime(avaDeepSleepDuration / 60);

        return sleepSummary;
    }

    /**
     * @return Weight summary, the three given weights rounded to one decimal, "-" if not positive
     */
    private String[] buildWeightSummary(float avaWeight, float lowestWeight, float highestWeight) {
        String[] sleepSummary = {"-", "-", "-"};

        // A slot stays "-" unless its value is positive, which covers the -1 and NaN markers
        // coming from buildSummaryGroupData.
        if (avaWeight > 0) {
            sleepSummary[0] = MathUtils.roundStr(avaWeight, 1, RoundingMode.HALF_UP);
        }

        if (lowestWeight > 0) {
            sleepSummary[1] = MathUtils.roundStr(lowestWeight, 1, RoundingMode.HALF_UP);
        }

        if (highestWeight > 0) {
            sleepSummary[2] = MathUtils.roundStr(highestWeight, 1, RoundingMode.HALF_UP);
        }

        return sleepSummary;
    }

    /**
     * @return All the summary data.
     */
    private String[][] buildSummaryData(String[] activitySummary, String[] sleepSummary, String[] weightSummary) {
        // Rows are activity, sleep and weight, each with three strings.
        String[][] summary = {activitySummary, sleepSummary, weightSummary};
        return summary;
    }

    /**
     * Returns the live map, not a copy, so callers see later rebuilds and clear().
     */
    public HashMap<String, SummaryGraphData> getWeeklySummaryGraphDatasHashMap() {
        return weeklySummaryGraphDatasHashMap;
    }

    public HashMap<String, SummaryGraphData> getMonthlySummaryGraphDatasHashMap() {
        return monthlySummaryGraphDatasHashMap;
    }

    public HashMap<String, String[][]> getWeeklyNumberCardDataHashMap() {
        return weeklyNumberCardDataHashMap;
    }

    public HashMap<String, String[][]> getMonthlyNumberCardDataHashMap() {
        return monthlyNumberCardDataHashMap;
    }

    /**
     * Prepare the weekly data for the view pager
     * Add the week starts of up to six weeks to weeklySummaryStartDates list
     */
    public void prepareWeeklyViewPager() {
        // Resets the weekly list to the current week plus up to five earlier ones, limited by how
        // many weeks the profile has existed.
        MLog.d(TAG, "prepare weekly view pager");
        if (weeklySummaryStartDates != null) {
            weeklySummaryStartDates.clear();
        }

        Calendar calendar = Calendar.getInstance();
        String[] startAndEnd = DateUtil.getSpecificWeekStartAndEndDay(calendar);

        // Counts weeks from the profile's creation week through the current week, both included.
        int weekCounts = getWeekCounts(DateUtil.getSpecificWeekStartAndEndDayInSeconds(calendar)[0]);

        int expandCounts;
        // Example: a count of 4 lists all 4 weeks and turns load-more off; a count of 10 lists the
        // latest 6 and turns it on.
        if (weekCounts <= MAX_SUMMARY_SHOW_COUNT) {
            expandCounts = weekCounts;
            canLoadMoreWeek = false;
        } else {
            expandCounts = MAX_SUMMARY_SHOW_COUNT;
            canLoadMoreWeek = true;
        }

        String start = startAndEnd[0];
        // Inserting at index 0 while stepping back leaves the oldest week first and the current
        // week last.
        weeklySummaryStartDates.add(0, start);
        calendar.setTime(DateUtil.toDate(start));
        MLog.d(TAG, "add weekly start " + start);
        // Starts at 1 because the current week is already in, so at least one entry is listed even
        // when the count is not positive.
        for (int i = 1; i < expandCounts; i++) {
            calendar.add(Calendar.WEEK_OF_YEAR, -1);
            String temp = DateUtil.dateFormat(calendar);
            MLog.d(TAG, "add weekly start " + temp);
            weeklySummaryStartDates.add(0, DateUtil.dateFormat(calendar));
        }
    }

    /**
     * Prepare up to six previous weeks summary data to expand the view pager for weekly view
     */
    public void expandWeeklyViewPager() {
        // Needs a non-empty weekly list, because LinkedList.get(0) throws on an empty one.
        MLog.d(TAG, "expand weekly view pager");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil.toDate(weeklySummaryStartDates.get(0)));
        // Starts one week before the oldest listed week.
        calendar.add(Calendar.WEEK_OF_YEAR, -1);

        long[] startAndEndMillis = DateUtil.getSpecificWeekStartAndEndDayInSeconds(calendar);

        expandWeekCounts = 0;
        // Counts weeks from the profile's creation week to that earlier week, so the count shrinks
        // as the list reaches further back.
        int weekCounts = getWeekCounts(startAndEndMillis[0]);

        if (weekCounts <= MAX_SUMMARY_SHOW_COUNT) {
            expandWeekCounts = weekCounts;
            canLoadMoreWeek = false;
        } else {
            expandWeekCounts = MAX_SUMMARY_SHOW_COUNT;
            canLoadMoreWeek = true;
        }

        MLog.d(TAG, "expandWeekCounts " + expandWeekCounts);
        // Unlike prepare, this loop also adds its starting week, so exactly expandWeekCounts
        // entries are prepended and the list stays oldest first.
        for (int i = 0; i < expandWeekCounts; i++) {
            String temp = DateUtil.dateFormat(calendar);
            weeklySummaryStartDates.add(0, temp);
            MLog.d(TAG, "add weekly start " + temp);
            calendar.add(Calendar.WEEK_OF_YEAR, -1);
        }
    }

    /**
     * Prepare the monthly data for view pager
     */
    public void prepareMonthlyViewPager() {
        // Resets the monthly list to the current month plus up to five earlier ones.
        if (monthlySummaryStartDates != null) {
            monthlySummaryStartDates.clear();
        }

        Calendar calendar = Calendar.getInstance();

        String[] startAndEnd = DateUtil.getSpecificMonthStartAndEndDay(calendar);

        int expandCounts;

        // The month count comes from DateUtil.getMonthCountBetween, from the profile creation time
        // to now.
        int counts = getMonthCountsSinceProfileCreated(calendar);
        if (counts <= MAX_SUMMARY_SHOW_COUNT) {
            expandCounts = counts;
            canLoadMoreMonth = false;
        } else {
            expandCounts = MAX_SUMMARY_SHOW_COUNT;
            canLoadMoreMonth = true;
        }

        String start = startAndEnd[0];
        monthlySummaryStartDates.add(0, start);
        // The calendar moves to the month start before stepping back, so every entry is a month
        // start.
        calendar.setTime(DateUtil.toDate(start));
        MLog.d(TAG, "add monthly start " + start);

        for (int i = 1; i < expandCounts; i++) {
            calendar.add(Calendar.MONTH, -1);
            String temp = DateUtil.dateFormat(calendar);
            MLog.d(TAG, "add monthly start " + temp);
            monthlySummaryStartDates.add(0, DateUtil.dateFormat(calendar));
        }
    }

    /**
     * Monthly counterpart of expandWeeklyViewPager, with the same non-empty-list precondition.
     */
    public void expandMonthlyViewPager() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil.toDate(monthlySummaryStartDates.get(0)));
        calendar.add(Calendar.MONTH, -1);

        expandMonthCounts = 0;
        int counts = getMonthCountsSinceProfileCreated(calendar);
        if (counts <= MAX_SUMMARY_SHOW_COUNT) {
            expandMonthCounts = counts;
            canLoadMoreMonth = false;
        } else {
            expandMonthCounts = MAX_SUMMARY_SHOW_COUNT;
            canLoadMoreMonth = true;
        }

        MLog.d(TAG, "expand month count is " + expandMonthCounts);
        for (int i = 0; i < expandMonthCounts; i++) {
            String temp = DateUtil.dateFormat(calendar);
            monthlySummaryStartDates.add(0, temp);
            MLog.d(TAG, "add monthly start " + temp);
            calendar.add(Calendar.MONTH, -1);
        }
    }

    /**
     * Runs on mHandler's looper; each run handles at most one request, and only when no load holds
     * the flag, otherwise it just reschedules.
     */
    private Runnable sendRequestRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (requestStack) {
                if (!loading.get()) {
                    // LimitedStack.pop supplies the next request; while busy nothing is popped, so
                    // requests wait for the flag to clear.
                    SummaryDataRequest request = requestStack.pop();
                    String start = request.getDate();
                    // A request with a null date is discarded.
                    if (start != null) {
                        // Type 1 is a weekly page and type 2 a monthly one; other types are
                        // discarded.
                        if (request.getType() == 1) {
                            MLog.d(TAG, "request " + start);
                            // Load local data firstly
                            if (!weeklySummaryGraphDatasHashMap.containsKey(start) ||
                                    weeklySummaryGraphDatasHashMap.get(start).getLoadState() == UIData.LOAD_STATE_LOADING) {
                                // A page is loaded only if it is not cached or its cached graph is
                                // still in LOAD_STATE_LOADING; otherwise the request is dropped.
                                Calendar endCal = Calendar.getInstance();
                                endCal.setTime(DateUtil.toDate(start));
                                // Adding 6 days to the week start gives its seventh and last day.
                                endCal.add(Calendar.DAY_OF_WEEK, 6);
                                String end = DateUtil.dateFormat(endCal);
                                // Runs on the handler's thread, its single-day database check
                                // included.
                                loadMoreWeeklyData(start, end);
                            }
                        } else if (request.getType() == 2) {
                            if (!monthlySummaryGraphDatasHashMap.containsKey(start) ||
                                    monthlySummaryGraphDatasHashMap.get(start).getLoadState() == UIData.LOAD_STATE_LOADING) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(DateUtil.toDate(start));
                                // DateUtil supplies the month's end day for the start.
                                String end = DateUtil.getSpecificMonthEndDay(calendar);
                                loadMoreMonthlyData(start, end);
                            }
                        }
                    }
                }

                // The chain reschedules every DELAY_TIME while requests remain and clears
                // isRunning only when the stack is empty, all under the stack lock.
                if (requestStack.size() > 0) {
                    mHandler.postDelayed(sendRequestRunnable, DELAY_TIME);
                } else {
                    isRunning.set(false);
                }
            }
        }
    };

    /**
     * Requests pile up under the stack lock, and a single delayed chain drains them.
     */
    public void addNewRequest(SummaryDataRequest request) {
        // Add to stack for send to server
        synchronized (requestStack) {
            requestStack.add(request);
            MLog.d(TAG, "Add new request " + request.getDate());
        }

        if (!isRunning.get()) {
            MLog.d(TAG, "Start sending request");
            startSendingRequest();
        } else {
            MLog.d(TAG, "The handler is running, don't need to start again");
        }
    }

    /**
     * Marks the chain running before posting, so later addNewRequest calls skip starting another.
     */
    private void startSendingRequest() {
        isRunning.set(true);
        mHandler.postDelayed(sendRequestRunnable, DELAY_TIME);
    }

    private RequestListener<SummaryRequest> loadMoreForWeeklyViewListener = new RequestListener<SummaryRequest>() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // On failure the flag is released and the loaded event still fires with the query
            // range, so subscribers hear back either way.
            loading.set(false);
            postWeeklySummaryLoadedEvent(queryStartDay, queryEndDay);
        }

        @Override
        public void onResponse(SummaryRequest requestResponse) {
            // Saves the fetched rows first so the task's database read sees them; the flag stays
            // set until the task's onPostExecute.
            replaceLocalDailySummary(requestResponse);
            new BuildMoreWeeklyDataTask(requestResponse.pEndDay).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    private RequestListener<SummaryRequest> loadMoreForMonthlyViewListener = new RequestListener<SummaryRequest>() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Same failure handling as the weekly listener, with the monthly loaded event.
            loading.set(false);
            postMonthlySummaryLoadedEvent(queryStartDay, queryEndDay);
        }

        @Override
        public void onResponse(SummaryRequest response) {
            replaceLocalDailySummary(response);
            // The task rebuilds the month holding queryStartDay, after the fetched rows are saved.
            new BuildMoreMonthlyDataTask(queryStartDay).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    public List<String> getWeeklySummaryStartDates() {
        return weeklySummaryStartDates;
    }

    public List<String> getMonthlySummaryStartDates() {
        return monthlySummaryStartDates;
    }

    public void clearStartDates() {
        if (weeklySummaryStartDates != null) {
            weeklySummaryStartDates.clear();
        }

        if (monthlySummaryStartDates != null) {
            monthlySummaryStartDates.clear();
        }
    }

    /**
     * createdAt is in seconds; multiplying by 1000 in long arithmetic gives milliseconds for the
     * Calendar.
     */
    private int getWeekCounts(long weekStartTimestamp) {
        Profile profile = ProfileService.getInstance().getCurrentProfile();
        long createTimestamp = profile.getCreatedAt();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(1000 * createTimestamp);

        // Measured from the start of the creation week, so both ends are week starts.
        int dayCounts = DateUtil.intervalDays(DateUtil.getSpecificWeekStartAndEndDayInSeconds(calendar)[0], weekStartTimestamp);

        // Example: if intervalDays reports 14, then 14 / 7 = 2 and the method returns 3, counting
        // both the creation week and the given week.
        int weekCounts = dayCounts / 7;
        MLog.d(TAG, "get week counts " + (weekCounts + 1));

        return weekCounts + 1;
    }

    public boolean isCanLoadMoreWeek() {
        return canLoadMoreWeek;
    }

    public boolean isCanLoadMoreMonth() {
        return canLoadMoreMonth;
    }

    /**
     * Converts the profile's createdAt seconds the same way as getWeekCounts before asking
     * DateUtil for the month count.
     */
    private int getMonthCountsSinceProfileCreated(Calendar endCalendar) {
        Profile profile = ProfileService.getInstance().getCurrentProfile();
        long createTimestamp = profile.getCreatedAt();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(1000 * createTimestamp);
        return DateUtil.getMonthCountBetween(start, endCalendar);
    }


    /**
     * Raw AsyncTask: the build runs on THREAD_POOL_EXECUTOR, and onPostExecute on the main thread
     * releases the flag and posts the weekly loaded event.
     */
    private class BuildMoreWeeklyDataTask extends AsyncTask {

        String end;

        BuildMoreWeeklyDataTask(String end) {
            this.end = end;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            buildMoreWeeklyData(end);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            loading.set(false);
            postWeeklySummaryLoadedEvent(queryStartDay, queryEndDay);
        }
    }

    /**
     * Same shape for months; monthDay is any day inside the month to rebuild.
     */
    private class BuildMoreMonthlyDataTask extends AsyncTask {

        String monthDay;

        BuildMoreMonthlyDataTask(String end) {
            this.monthDay = end;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            buildMoreMonthlyData(monthDay);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            loading.set(false);
            postMonthlySummaryLoadedEvent(queryStartDay, queryEndDay);
        }
    }

    /**
     * Rebuilds the three-week and three-month window and both pager lists in the background;
     * onPostExecute releases the flag through invokeCallback.
     */
    private class BuildSummaryTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Each builder gets a fresh calendar, since the builders step theirs back.
            buildWeeklySummary(Calendar.getInstance());
            buildMonthlySummary(Calendar.getInstance());
            // The pager lists are reset after the data they refer to exists.
            prepareWeeklyViewPager();
            prepareMonthlyViewPager();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A get() made while the rebuild held the flag was queued; it gets the rebuilt data,
            // and the flag is cleared after it.
            updateCache();
            invokeCallback(true, null);
            // Announced after the callbacks are posted; the range is whatever the query fields
            // hold.
            postSummaryInitializedEvent(queryStartDay, queryEndDay);
        }

    }

    /**
     * Rebuilds from the database the single week and month that hold date, on the calling thread
     * and without the loading flag.
     */
    public void reloadDataAfterDayDataChanged(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil.toDate(date));

        buildOneWeeklySummary(calendar);
        buildOneMonthlySummary(calendar);
    }

    /**
     * Holder handed to listeners; updateCache fills its fields with the service's own collections,
     * not copies.
     */
    public class SummaryData {
        public HashMap<String, SummaryGraphData> weeklySummaryGraphDatasHashMap;
        public HashMap<String, SummaryGraphData> monthlySummaryGraphDatasHashMap;
        public HashMap<String, String[][]> weeklyNumberCardDataHashMap;
        public HashMap<String, String[][]> monthlyNumberCardDataHashMap;
        public List<String> weeklySummaryStartDates;
        public List<String> monthlySummaryStartDates;
    }

    /**
     * Result of buildSummaryGroupData for one period: the chart data plus the activity, sleep and
     * weight card rows.
     */
    public class SummaryGroup {
        public SummaryGraphData graphData;
        public String[][] summary;
    }
}
