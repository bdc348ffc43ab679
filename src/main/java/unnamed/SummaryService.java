/*
 * Builds weekly and monthly chart data and three-row stats tables from daily summaries. The charts
 * cover activity points, sleep and weight per day against their goals. Results are kept in maps
 * keyed by the ISO start date of each week or month. Daily rows come either from the local
 * TimelineStore or from UserApi remote loads, whose listeners write the fetched rows into the
 * store and rebuild from them; builds run on AsyncTask pool threads or the FoodSyncManager
 * executor. The shared AtomicBoolean loading guards every load: entry points return early or queue
 * their callback while it is set, and task onPostExecute, listener error paths or notifyLoadResult
 * clear it. Paging requests wait in requestQueue and are drained by requestRunner on the handler,
 * one per 200 ms tick, only while no load holds the flag.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.MetaMessage;
import com.obladex.prometheus.model.Settings;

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

/**
 * Used as a lazily created process-wide instance via getInstance; its maps, lists and range fields
 * are public mutable state read by the getters, the listeners and SummaryCache.
 */
public class SummaryService {

    private static final String TAG = "SummaryService";

    /**
     * Pairs what buildGroupData returns: stats holds the rows totals, sleep and weight, and
     * goalData holds the chart series, per-day entries, labels and goals.
     */
    public class GraphResult {
        public String[][] stats;
        public GraphData goalData;
    }

    /**
     * updateSummaryCache fills these fields with the service's own map and list objects, not
     * copies, so a later clearStats, build or prepare call changes what a callback already
     * received.
     */
    public class SummaryCache {
        public HashMap<String, GraphData> weeklyGoals;
        public HashMap<String, String[][]> monthlyStats;
        public HashMap<String, GraphData> monthlyGoals;
        public HashMap<String, String[][]> weeklyStats;
        public List<String> weekStarts;
        public List<String> monthStarts;
    }

    /**
     * Builds the last three weeks and three months from the local store on a pool thread.
     * onPostExecute runs on the main thread, answers the queued callbacks, clears loading and
     * posts a WeeklyEvent.
     */
    public class InitialLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Each builder gets its own Calendar because buildWeeklySummaries and
         * buildMonthlySummaries step the passed calendar backwards; the page start lists are
         * prepared only after the graphs exist.
         */
        @Override
        public Void doInBackground(Void... params) {
            buildWeeklySummaries(Calendar.getInstance());
            buildMonthlySummaries(Calendar.getInstance());
            prepareWeekStarts();
            prepareMonthStarts();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A loadSummaries made while the rebuild held the flag was queued; it gets the rebuilt
            // data, and the flag is cleared after it.
            updateSummaryCache();
            notifyLoadResult(true, null);
            // startDate and endDate are not set by a rebuild, so the event carries whatever range
            // the most recent load stored in those fields.
            postWeeklyEvent(startDate, endDate);
        }
    }

    /**
     * Rebuilds, on a pool thread, the month that DateUtil.getMonthRange gives for the stored date,
     * reading the local store through buildMonthlyFromCalendar.
     */
    public class MonthlyLoadTask extends AsyncTask {

        public String date;

        public MonthlyLoadTask(String date) {
            this.date = date;
        }

        @Override
        public Object doInBackground(Object[] objects) {

            buildMonthlySummariesFrom(date);

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Clearing the flag on the main thread after the build lets requestRunner take the
            // next queued page request; no pending callback is answered here.
            loading.set(false);
            postSummaryEvent(startDate, endDate);
        }
    }

    /**
     * Rebuilds the week containing the stored date from the local store; onPostExecute clears
     * loading and announces the range through postMonthlyEvent.
     */
    public class WeeklyLoadTask extends AsyncTask {

        public String date;

        public WeeklyLoadTask(String date) {
            this.date = date;
        }

        @Override
        public Object doInBackground(Object[] objects) {

            buildWeeklySummariesFrom(date);

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            loading.set(false);
            postMonthlyEvent(startDate, endDate);
        }
    }

    /**
     * Set by rebuildSummaries, loadSummaries and both loadMore methods; each checks with get and
     * then sets, as two separate steps rather than a compare-and-set.
     */
    public AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * requestRunner reads each entry's getSize to pick the kind: 1 loads a week page and 2 loads a
     * month page, both keyed by getLabel.
     */
    public RequestQueue<Sized> requestQueue = new RequestQueue<Sized>(30);

    /**
     * Created with the no-argument constructor, so it runs posts on the Looper of the thread that
     * builds the instance; callbacks and requestRunner run there.
     */
    public Handler handler = new Handler();
    /**
     * True from postRequestRunner until requestRunner finds the queue empty; enqueueRequest starts
     * the runner only while this is false.
     */
    public AtomicBoolean handlerRunning = new AtomicBoolean(false);

    /**
     * Keyed by the ISO start date of each week or month; the LinkedHashMap instances from
     * prepareData keep insertion order.
     */
    public HashMap<String, String[][]> weeklyStats;
    public HashMap<String, String[][]> monthlyStats;

    public HashMap<String, GraphData> weeklyGoals;
    public HashMap<String, GraphData> monthlyGoals;

    /**
     * Page start dates kept oldest first, because every insert goes to index 0 while stepping back
     * in time.
     */
    public List<String> weekStarts;
    public List<String> monthStarts;

    /**
     * Range of the latest load; every loader overwrites it, and listeners and task callbacks read
     * it later to build or post events.
     */
    public String startDate;
    public String endDate;

    /**
     * Tell the UI whether older pages exist beyond the at most six listed; the prepare and expand
     * methods set them.
     */
    public boolean hasMoreWeeks = false;
    public boolean hasMoreMonths = false;

    /**
     * Number of start dates the last expandWeekStarts or expandMonthStarts prepended, at most six.
     */
    public int extraMonthCount = 0;
    public int extraWeekCount = 0;

    public SummaryCache summaryCache;

    /**
     * Callbacks waiting for the current load; notifyLoadResult drains all of them on the handler
     * thread.
     */
    public ConcurrentLinkedQueue<LoadCallback> pendingCallbacks = new ConcurrentLinkedQueue<>();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile SummaryService instance;

    public FoodSyncManager backgroundExecutor = FoodSyncManager.getInstance();
    public TimelineStore localStore = TimelineStore.getInstance();

    /**
     * One-letter day labels in the order of the locale's first weekday; getWeekLabels returns
     * these shared arrays themselves, so writing into a returned array changes it for every later
     * caller.
     */
    public static final String[] weekLabelsSundayFirst = {"S", "M", "T", "W", "T", "F", "S"};
    public static final String[] weekLabelsSaturdayFirst = {"S", "S", "M", "T", "W", "T", "F"};
    public static final String[] weekLabelsMondayFirst = {"M", "T", "W", "T", "F", "S", "S"};

    /**
     * Handles the full-range load from loadDailyFromRemote: graphs are built from the response
     * itself, the cache is refreshed, then the store rows are replaced and callbacks answered.
     */
    public ResponseListener<TimelineResponse> dailyListener = new ResponseListener<TimelineResponse>() {

        @Override
        public void onResponse(TimelineResponse response) {

            Logger.logInfo(TAG, "Daily summary request onResponse");

            // Reading response.summaries directly means the store write further down does not have
            // to come first for the graphs to be correct.
            applyRemoteDaily(response);

            updateSummaryCache();

            replaceDailySummaryFromRemote(response);

            notifyLoadResult(true, null);
        }

        @Override
        public void onErrorResponse(VolleyError error) {

            // Captures the range now, since a later load can overwrite the startDate and endDate
            // fields before the executor runs this work.
            final String[] dates = new String[]{startDate, endDate};

            // A local build is attempted only when the cache lacks the start week; in both
            // branches callbacks get onFailure with the error text, and a local build only
            // refreshes the cache for later readers.
            if (needsLocalBuild(dates)) {
                backgroundExecutor.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                // build local data
                                buildSummariesFor(dates);

                                updateSummaryCache();

                                // handleRemoteError goes through notifyLoadResult, which also
                                // clears loading after answering the callbacks.
                                handleRemoteError((ShineRequestError) error);
                            }
                        }
                );
            } else {
                handleRemoteError((ShineRequestError) error);
            }

        }
    };

    /**
     * Serves loadMoreWeeklyFromRemote: a response replaces the stored rows for its range, then the
     * week is rebuilt from the store on a pool thread.
     */
    public ResponseListener<TimelineResponse> weeklyRemoteListener = new ResponseListener<TimelineResponse>() {
        @Override
        public void onResponse(TimelineResponse q) {
            replaceDailySummaries(q);
            new WeeklyLoadTask(q.endDate).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // With no build on failure, the flag is released here so requestRunner can continue,
            // and the event still goes out for the requested range.
            loading.set(false);
            postMonthlyEvent(startDate, endDate);
        }
    };

    /**
     * Serves loadMoreMonthlyFromRemote; the response path rebuilds the month containing the
     * startDate field, which loadMoreMonthlyData set to the requested month start.
     */
    public ResponseListener<TimelineResponse> monthlyRemoteListener = new ResponseListener<TimelineResponse>() {
        @Override
        public void onResponse(TimelineResponse q) {
            replaceDailySummaries(q);
            new MonthlyLoadTask(startDate).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            loading.set(false);
            postSummaryEvent(startDate, endDate);
        }
    };

    /**
     * Runs on the handler thread and takes at most one request per tick, and only while no load is
     * active; while loading is set the queue is left as is and the next tick retries. Holding the
     * queue lock makes enqueueRequest wait for the tick to finish.
     */
    public Runnable requestRunner = new Runnable() {
        public void run() {
            synchronized (requestQueue) {
                if (!loading.get()) {
                    Sized request = requestQueue.pop();
                    String label = request.getLabel();
                    if (label != null) {
                        if (request.getSize() == 1) {
                            Logger.logInfo(TAG, "request " + label);
                            // A week already built is skipped unless its GraphData status is 1,
                            // which this check treats as needing a load.
                            if (!weeklyGoals.containsKey(label) || weeklyGoals.get(label).getStatus() == 1) {

                                Calendar startCal = Calendar.getInstance();
                                startCal.setTime(DateUtil.parseIsoDate(label));
                                // Calendar.add with DAY_OF_WEEK adds days, so the end is six days
                                // after the label, e.g. 2014-08-03 gives 2014-08-09.
                                startCal.add(Calendar.DAY_OF_WEEK, 6);
                                String end = DateUtil.formatIsoDate(startCal);

                                loadMoreWeeklyData(label, end);
                            }
                        } else if (request.getSize() == 2) {
                            if (!monthlyGoals.containsKey(label) || monthlyGoals.get(label).getStatus() == 1) {
                                Calendar startCal = Calendar.getInstance();
                                startCal.setTime(DateUtil.parseIsoDate(label));
                                String end = DateUtil.getMonthEndDate(startCal);

                                loadMoreMonthlyData(label, end);
                            }
                        }
                    }
                }

                // Rescheduling continues while requests remain, including ticks skipped because a
                // load held the flag; handlerRunning is cleared only under the lock once the queue
                // is empty.
                if (requestQueue.size() > 0) {
                    handler.postDelayed(requestRunner, 200);
                } else {
                    handlerRunning.set(false);
                }
            }
        }
    };

    /**
     * Allocates the maps and lists once; every later reset clears them in place, so references
     * held by SummaryCache and getter callers stay attached to the live data.
     */
    private void prepareData() {
        weeklyStats = new LinkedHashMap<>();
        monthlyStats = new LinkedHashMap<>();

        weeklyGoals = new LinkedHashMap<>();
        monthlyGoals = new LinkedHashMap<>();

        weekStarts = new LinkedList<>();
        monthStarts = new LinkedList<>();
    }

    /**
     * Double-checked locking: the unlocked check avoids the monitor on every call, and the second
     * check inside it stops two threads each creating an instance.
     */
    public static SummaryService getInstance() {
        if (instance == null) {
            synchronized (SummaryService.class) {
                if (instance == null) {
                    instance = new SummaryService();
                }
            }
        }

        return instance;
    }

    public SummaryService() {
        prepareData();
    }

    public List<String> getWeekStarts() {
        return weekStarts;
    }

    public boolean hasMoreMonths() {
        return hasMoreMonths;
    }

    public HashMap<String, String[][]> getMonthlyStats() {
        return monthlyStats;
    }

    public HashMap<String, GraphData> getMonthlyGoals() {
        return monthlyGoals;
    }

    public List<String> getMonthStarts() {
        return monthStarts;
    }

    public HashMap<String, String[][]> getWeeklyStats() {
        return weeklyStats;
    }

    public HashMap<String, GraphData> getWeeklyGoals() {
        return weeklyGoals;
    }

    public int getExtraMonthCount() {
        return extraMonthCount;
    }

    public int getExtraWeekCount() {
        return extraWeekCount;
    }

    public boolean hasMoreWeeks() {
        return hasMoreWeeks;
    }

    /**
     * Rebuilds weekStarts with up to six week start dates ending at the current week, oldest
     * first; e.g. a count of 3 with the current week starting 2014-08-17 gives 2014-08-03,
     * 2014-08-10, 2014-08-17. The current week is added even when the count is below one.
     */
    public void prepareWeekStarts() {

        Logger.logInfo(TAG, "prepare weekly view pager");

        if (weekStarts != null) {
            weekStarts.clear();
        }

        Calendar now = Calendar.getInstance();

        String[] weekRange = DateUtil.getWeekRange(now);

        int count = getWeekCount(DateUtil.getWeekRangeSeconds(now)[0]);
        // Pages are capped at six, and hasMoreWeeks records whether older weeks remain for
        // expandWeekStarts.
        if (count <= 6) {
            hasMoreWeeks = false;
        } else {
            hasMoreWeeks = true;
            count = 6;
        }

        String start = weekRange[0];
        weekStarts.add(0, start);

        // Re-anchoring the calendar on the week start makes each one-week step below land on an
        // earlier week start.
        now.setTime(DateUtil.parseIsoDate(start));

        Logger.logInfo(TAG, "add weekly start " + start);

        for (int i = 1; i < count; i++) {
            now.add(Calendar.WEEK_OF_YEAR, -1);

            Logger.logInfo(TAG, "add weekly start " + DateUtil.formatIsoDate(now));

            weekStarts.add(0, DateUtil.formatIsoDate(now));
        }
    }

    /**
     * Same as prepareWeekStarts for months: up to six month start dates ending at the current
     * month, oldest first, with hasMoreMonths set when more exist.
     */
    public void prepareMonthStarts() {

        if (monthStarts != null) {
            monthStarts.clear();
        }

        Calendar now = Calendar.getInstance();

        String[] monthRange = DateUtil.getMonthRange(now);

        // The count runs from the profile creation time to now, so a profile created this month
        // yields one page and no extra months.
        int count = countMonthsSinceCreated(now);
        if (count <= 6) {
            hasMoreMonths = false;
        } else {
            hasMoreMonths = true;
            count = 6;
        }

        String start = monthRange[0];
        monthStarts.add(0, start);

        now.setTime(DateUtil.parseIsoDate(start));

        Logger.logInfo(TAG, "add monthly start " + start);

        for (int i = 1; i < count; i++) {
            now.add(Calendar.MONTH, -1);

            Logger.logInfo(TAG, "add monthly start " + DateUtil.formatIsoDate(now));

            monthStarts.add(0, DateUtil.formatIsoDate(now));
        }
    }

    /**
     * Counts months from the profile creation time to the given calendar through the shared
     * utility DateUtil, not the DateUtil used elsewhere in this class.
     */
    public final int countMonthsSinceCreated(Calendar now) {
        long registerDate = DeviceManager.getInstance().getProfile().getCreatedAt();

        Calendar registerCal = Calendar.getInstance();
        // createdAt is in seconds; multiplying by 1000 as a long gives the milliseconds Calendar
        // expects without int overflow.
        registerCal.setTimeInMillis(registerDate * 1000);

        return com.obladex.prometheus.common.utils.DateUtil.getMonthCountBetween(registerCal, now);
    }

    /**
     * end is in seconds and is expected to be a week start; the result is the number of week pages
     * from the registration week through the week at end.
     */
    public final int getWeekCount(long end) {

        // first week registerStart and endWeekStart
        long registerStart = DeviceManager.getInstance().getProfile().getCreatedAt();

        Calendar weekCal = Calendar.getInstance();
        weekCal.setTimeInMillis(registerStart * 1000);
        long[] range = DateUtil.getWeekRangeSeconds(weekCal);
        // Snapping registration to its week start keeps the day gap a whole number of weeks, e.g.
        // 14 days between the two week starts gives 14 / 7 + 1 = 3 weeks.
        registerStart = range[0];

        // add 1 as today is week too
        int totalWeeks = (DateUtil.getDaysBetween(registerStart, end) / 7) + 1;

        Logger.logInfo(TAG, "get week counts " + totalWeeks);

        return totalWeeks;
    }

    /**
     * Empties both start lists in place, leaving hasMoreWeeks and hasMoreMonths unchanged.
     */
    public void clearStarts() {
        if (weekStarts != null) {
            weekStarts.clear();
        }

        if (monthStarts != null) {
            monthStarts.clear();
        }
    }

    /**
     * Returns without rebuilding while another load holds loading. The flag is held while the
     * task runs; InitialLoadTask clears it in onPostExecute.
     */
    public void rebuildSummaries() {
        if (loading.get()) {
            Logger.logInfo(TAG, "Summary loading, do not rebuild now.");
            return;
        }

        loading.set(true);

        buildInitialSummaries();
    }

    /**
     * Loads from the first day of the month two months back through today, e.g. on 2014-08-20 the
     * range starts at the month start DateUtil.getMonthStartDate gives for 2014-06-20, and ends at
     * Browser.today.day.
     */
    public void loadFromToday(boolean fetchRemote, final LoadCallback<SummaryCache> callback) {
        Logger.logInfo(TAG, "loadFromToday");

        Calendar now = Calendar.getInstance();

        now.add(Calendar.MONTH, -2);

        startDate = DateUtil.getMonthStartDate(now);
        endDate = Browser.today.day;

        loadSummaries(new String[]{startDate, endDate}, fetchRemote, callback);
    }

    /**
     * Runs synchronously on the caller's thread without checking or setting loading, and leaves
     * the page start lists untouched.
     */
    public void reloadSummaries() {
        clearStats();

        buildWeeklySummaries(Calendar.getInstance());
        buildMonthlySummaries(Calendar.getInstance());
    }

    /**
     * Rebuilds from the local store the single week and single month that contain the given date.
     */
    public void buildWeeklyAndMonthly(String startDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtil.parseIsoDate(startDate));

        buildSingleWeekSummary(cal);

        buildMonthlyFromCalendar(cal);
    }

    public final void buildMonthlyFromCalendar(Calendar cal) {
        String[] monthRange = DateUtil.getMonthRange(cal);

        List<String[]> ranges = new ArrayList<>();
        ranges.add(monthRange);

        buildMonthlySummaries(ranges);
    }

    /**
     * Replaces only the graph-wide goal arrays of already built data; per-day goals, series and
     * stats tables keep the values from their build.
     */
    public void refreshGoals() {
        Logger.logInfo(TAG, "refreshGoalByCurrentSettings");

        refreshGoalMap(weeklyGoals);

        refreshGoalMap(monthlyGoals);
    }

    /**
     * Only the start day is looked up locally: if that one day has no stored row the whole range
     * is fetched remotely, otherwise the week is built from whatever the store holds. A call made
     * while loading is set is dropped, not queued.
     */
    public void loadMoreWeeklyData(String start, String end) {
        Logger.logInfo(TAG, "Load more weekly data start " + start + " end " + end);

        if (loading.get()) {
            Logger.logInfo(TAG, "Summary loading, return now.");
            return;
        }

        loading.set(true);

        startDate = start;
        endDate = end;

        if (CollectionUtil.isEmpty(localStore.searchDailySummaries(start, start))) {
            loadMoreWeeklyFromRemote(start, end);
        } else {
            // From requestRunner, end is six days after a week start, so it lies in the same week
            // that WeeklyLoadTask rebuilds.
            new WeeklyLoadTask(end).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void loadMoreMonthlyData(String start, String end) {
        Logger.logInfo(TAG, "Load more monthly data start " + start + " end " + end);

        if (loading.get()) {
            Logger.logInfo(TAG, "Summary loading, return now.");
            return;
        }

        loading.set(true);

        startDate = start;
        endDate = end;

        // As in loadMoreWeeklyData, a stored row on the start day is enough to skip the network.
        if (CollectionUtil.isEmpty(localStore.searchDailySummaries(start, start))) {
            loadMoreMonthlyFromRemote(start, end);
        } else {
            new MonthlyLoadTask(end).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Prepends up to six earlier week starts before weekStarts.get(0), so the list must not be
     * empty. The remaining count runs from registration through the previous week; if it is six or
     * fewer they are all added and hasMoreWeeks becomes false.
     */
    public void expandWeekStarts() {
        Logger.logInfo(TAG, "expand weekly view pager");

        Calendar now = Calendar.getInstance();

        now.setTime(DateUtil.parseIsoDate(weekStarts.get(0)));

        // minus 1 week in order to get all previous week dates
        now.add(Calendar.WEEK_OF_YEAR, -1);

        long[] weekRange = DateUtil.getWeekRangeSeconds(now);

        extraWeekCount = 0;

        int totalWeeks = getWeekCount(weekRange[0]);
        if (totalWeeks > 6) {
            extraWeekCount = 6;
            hasMoreWeeks = true;
        } else {
            hasMoreWeeks = false;
            extraWeekCount = totalWeeks;
        }

        Logger.logInfo(TAG, "expandWeekCounts " + extraWeekCount);

        // Each step adds the current date at index 0 and then moves back one week, so the list
        // stays oldest first.
        for (int i = 0; i < extraWeekCount; i++) {
            String start = DateUtil.formatIsoDate(now);

            weekStarts.add(0, start);

            Logger.logInfo(TAG, "add weekly start " + start);

            now.add(Calendar.WEEK_OF_YEAR, -1);
        }
    }

    /**
     * Month version of expandWeekStarts: prepends up to six earlier month starts before
     * monthStarts.get(0), which must exist.
     */
    public void expandMonthStarts() {
        Calendar now = Calendar.getInstance();

        now.setTime(DateUtil.parseIsoDate(monthStarts.get(0)));

        now.add(Calendar.MONTH, -1);

        extraMonthCount = 0;

        int totalMonthCount = countMonthsSinceCreated(now);
        if (totalMonthCount <= 6) {
            extraMonthCount = totalMonthCount;

            hasMoreMonths = false;
        } else {
            extraMonthCount = 6;
            hasMoreMonths = true;
        }

        Logger.logInfo(TAG, "expand month count is " + extraMonthCount);

        for (int i = 0; i < extraMonthCount; i++) {
            String start = DateUtil.formatIsoDate(now);

            monthStarts.add(0, start);

            Logger.logInfo(TAG, "add monthly start " + start);

            now.add(Calendar.MONTH, -1);
        }
    }

    /**
     * The maps are cleared on the caller's thread before the task starts, so readers see empty
     * maps until InitialLoadTask finishes.
     */
    public final void buildInitialSummaries() {
        Logger.logInfo(TAG, "buildInitialSummaries");

        clearStats();

        new InitialLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the single week containing the given date; the log labels it an end date, and any day
     * of the week gives the same range.
     */
    public final void buildWeeklySummariesFrom(String start) {
        Logger.logInfo(TAG, "buildMoreWeeklyData end " + start);

        Calendar now = Calendar.getInstance();

        now.setTime(DateUtil.parseIsoDate(start));

        buildSingleWeekSummary(now);
    }

    public final void buildSingleWeekSummary(Calendar now) {
        Logger.logInfo(TAG, "buildWeeklySummary");

        String[] weekRange = DateUtil.getWeekRange(now);
        List<String[]> ranges = new ArrayList<>();
        ranges.add(weekRange);

        buildWeeklyGraphs(ranges);
    }

    /**
     * Builds the current week and the two before it; the passed calendar is left three weeks
     * earlier.
     */
    public final void buildWeeklySummaries(Calendar now) {
        Logger.logInfo(TAG, "buildWeeklySummary");

        List<String[]> ranges = new ArrayList<>();

        for (int i = 0; i < 3; i++) {
            String[] weekRange = DateUtil.getWeekRange(now);

            ranges.add(weekRange);

            now.add(Calendar.WEEK_OF_YEAR, -1);
        }

        buildWeeklyGraphs(ranges);
    }

    public final void buildMonthlySummariesFrom(String start) {
        Calendar now = Calendar.getInstance();

        now.setTime(DateUtil.parseIsoDate(start));

        buildMonthlyFromCalendar(now);
    }

    /**
     * Builds the current month and the two before it; the passed calendar is moved back three
     * months.
     */
    public final void buildMonthlySummaries(Calendar now) {
        Logger.logInfo(TAG, "build monthly summary");

        List<String[]> ranges = new ArrayList<>();

        for (int i = 0; i < 3; i++) {
            String[] weekRange = DateUtil.getMonthRange(now);

            ranges.add(weekRange);

            now.add(Calendar.MONTH, -1);
        }

        buildMonthlySummaries(ranges);
    }

    /**
     * The range is stored in the fields before the request so dailyListener can rebuild and
     * replace exactly this range.
     */
    public final void loadDailyFromRemote(String[] dates) {
        startDate = dates[0];
        endDate = dates[1];

        Logger.logInfo(TAG, "load remote daily summary from remote start " + dates[0]
                + " end " + dates[1]);

        UserApi.service.loadDailySummaries(dates[0], dates[1], dailyListener);
    }

    public final void loadMoreWeeklyFromRemote(String start, String end) {
        Logger.logInfo(TAG, "Load more weekly data from remote start " + start
                + " end " + end);

        UserApi.service.loadDailySummaries(start, end, weeklyRemoteListener);
    }

    public final void loadMoreMonthlyFromRemote(String start, String end) {
        Logger.logInfo(TAG, "Load more monthly data from remote start " + start
                + " end " + end);

        UserApi.service.loadDailySummaries(start, end, monthlyRemoteListener);
    }

    /**
     * The callback is queued in every branch, so whichever notifyLoadResult runs next answers it.
     * A callback queued while a paging load holds the flag waits for a later notifyLoadResult,
     * because the paging tasks clear loading without draining the queue.
     */
    public void loadSummaries(String[] dates, boolean fetchRemote, LoadCallback<SummaryCache> callback) {

        if (loading.get()) {
            pendingCallbacks.offer(callback);

            return;
        }

        loading.set(true);

        pendingCallbacks.offer(callback);

        // With fetchRemote set, the network is used even when cached graphs already cover the
        // range.
        if (fetchRemote) {
            loadDailyFromRemote(dates);
        } else {
            if (needsLocalBuild(dates)) {
                backgroundExecutor.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                // build local data
                                buildSummariesFor(dates);

                                updateSummaryCache();

                                notifyLoadResult(true, null);
                            }
                        }
                );
            } else {
                // Reached only when needsLocalBuild is false, which requires a cache object, so
                // onSuccess gets a non-null SummaryCache here.
                notifyLoadResult(true, null);
            }
        }
    }

    /**
     * check if the cached summaries lack the week of the start date
     *
     * @param dates {start, end}
     * @return true if the summaries should be built from local data
     */
    public final boolean needsLocalBuild(String[] dates) {

        // Only the start date's week is checked; a range whose later weeks are missing still
        // counts as cached.
        if (summaryCache == null || CollectionUtil.isEmpty(weekStarts)
                || CollectionUtil.isEmpty(monthStarts)) {
            return true;
        } else {
            String startDate = dates[0];

            // The lookup key must match the start dates used as keys when weeks are built from
            // week ranges.
            String weekStart = DateUtil.getWeekStart(startDate);

            if (summaryCache.weeklyGoals.get(weekStart) == null) {
                return true;
            }

            return false;
        }
    }

    /**
     * Rebuilds, from the local store, every week and month overlapping the range, then refreshes
     * page starts when the range ends today or a list is empty.
     */
    public final void buildSummariesFor(String[] dates) {
        List<String[]> weeksBetween = DateUtil.getWeeksBetween(dates);
        buildWeeklyGraphs(weeksBetween);

        List<String[]> monthsBetween = DateUtil.getMonthsBetween(dates);
        buildMonthlySummaries(monthsBetween);

        checkWeekRefresh(dates);

        checkMonthRefresh(dates);
    }

    /**
     * refresh prepared week start dates when the range ends today or none are prepared
     *
     * @param dates {"2014-08-05", "2014-08-20"}
     */
    public final void checkWeekRefresh(String[] dates) {

        String today = DateUtil.formatIsoDate(Calendar.getInstance());

        String endDate = dates[1];

        if (today.equals(endDate) || CollectionUtil.isEmpty(weekStarts)) {
            prepareWeekStarts();
        }
    }

    /**
     * refresh prepared month start dates when the range ends today or none are prepared
     *
     * @param dates {"2014-08-05", "2014-08-20"}
     */
    public final void checkMonthRefresh(String[] dates) {

        String today = DateUtil.formatIsoDate(Calendar.getInstance());

        String endDate = dates[1];

        if (today.equals(endDate) || CollectionUtil.isEmpty(monthStarts)) {
            prepareMonthStarts();
        }
    }

    /**
     * The cache object is created on the first call, and needsLocalBuild treats its absence as
     * needing a build; later calls re-point the same object at the live maps and lists.
     */
    public final void updateSummaryCache() {
        if (summaryCache == null) {
            summaryCache = new SummaryCache();
        }

        summaryCache.weeklyGoals = weeklyGoals;
        summaryCache.monthlyStats = monthlyStats;
        summaryCache.monthlyGoals = monthlyGoals;
        summaryCache.weeklyStats = weeklyStats;
        summaryCache.weekStarts = weekStarts;
        summaryCache.monthStarts = monthStarts;
    }

    // build weekly and monthly graphs of the loaded range from the fetched summaries
    public final void applyRemoteDaily(TimelineResponse response) {
        // Uses the range stored by loadDailyFromRemote, so the fields must not change between that
        // request and its response.
        String[] dates = new String[]{startDate, endDate};
        buildWeeklyGraphs(dates, response.summaries);
        buildMonthlyGraphs(dates, response.summaries);

        checkWeekRefresh(dates);

        checkMonthRefresh(dates);
    }

    /**
     * Indexes the fetched rows by date, where a later row with the same date replaces an earlier
     * one, then builds one graph per month overlapping the range. The loop variable holds month
     * ranges despite its name, and an empty list only logs, leaving every day marked -1.
     */
    public final void buildMonthlyGraphs(String[] ranges, List<DailySummary> dailySummaries) {
        Map<String, DailySummary> summaries = new HashMap<>();

        for (DailySummary summary : dailySummaries) {
            summaries.put(summary.getDate(), summary);
        }

        List<String[]> weeksBetween = DateUtil.getMonthsBetween(ranges);

        Settings currentSettings = Settings.currentSettings();

        for (String[] weekRange : weeksBetween) {
            Logger.logInfo(TAG, "build week from " + weekRange[0]
                    + "to" + weekRange[1]);

            if (CollectionUtil.isEmpty(dailySummaries)) {
                Logger.logInfo(TAG, "no daily summaries in local");
            }

            // Takes the day count from the last two characters of the range end, e.g. "2014-02-28"
            // gives 28; this relies on the end being an ISO date on the month's last day.
            int dayCount = Integer.parseInt(weekRange[1].substring(weekRange[1].length() - 2));

            Logger.logInfo(TAG, String.format("day count of this month is %d",
                    dayCount));

            GraphResult graphResult = buildGroupData(weekRange[0], summaries, dayCount, currentSettings);

            monthlyGoals.put(weekRange[0], graphResult.goalData);

            Logger.logInfo(TAG, "put monthly summary data " + weekRange[0]);

            monthlyStats.put(weekRange[0], graphResult.stats);
        }
    }

    /**
     * Week counterpart of buildMonthlyGraphs: every week overlapping the range gets a seven-day
     * graph built from the given rows, not from the store.
     */
    public final void buildWeeklyGraphs(String[] ranges, List<DailySummary> dailySummaries) {
        // build weekly

        Map<String, DailySummary> summaries = new HashMap<>();

        for (DailySummary summary : dailySummaries) {
            summaries.put(summary.getDate(), summary);
        }

        List<String[]> weeksBetween = DateUtil.getWeeksBetween(ranges);

        Settings currentSettings = Settings.currentSettings();

        for (String[] weekRange : weeksBetween) {
            Logger.logInfo(TAG, "build week from " + weekRange[0]
                    + "to" + weekRange[1]);

            if (CollectionUtil.isEmpty(dailySummaries)) {
                Logger.logInfo(TAG, "no daily summaries in local");
            }

            GraphResult graphResult = buildGroupData(weekRange[0], summaries, 7, currentSettings);

            weeklyGoals.put(weekRange[0], graphResult.goalData);

            Logger.logInfo(TAG, "put weekly summary graph data " + weekRange[0]);

            weeklyStats.put(weekRange[0], graphResult.stats);
        }
    }

    /**
     * Queries the store once per week range, and each week gets its own date index.
     */
    public final void buildWeeklyGraphs(List<String[]> weeksBetween) {
        // build weekly

        Settings currentSettings = Settings.currentSettings();

        for (String[] weekRange : weeksBetween) {
            Logger.logInfo(TAG, "build week from " + weekRange[0]
                    + "to" + weekRange[1]);

            List<DailySummary> dailySummaries = localStore.searchDailySummaries(weekRange[0], weekRange[1]);

            if (CollectionUtil.isEmpty(dailySummaries)) {
                Logger.logInfo(TAG, "no daily summaries in local");
            }

            Map<String, DailySummary> summaries = new HashMap<>();

            for (DailySummary summary : dailySummaries) {
                summaries.put(summary.getDate(), summary);
            }

            GraphResult graphResult = buildGroupData(weekRange[0], summaries, 7, currentSettings);

            weeklyGoals.put(weekRange[0], graphResult.goalData);

            Logger.logInfo(TAG, "put weekly summary graph data " + weekRange[0]);

            weeklyStats.put(weekRange[0], graphResult.stats);
        }
    }

    /**
     * Queries the store once per month range and sizes each graph by the day count parsed from the
     * range end.
     */
    public final void buildMonthlySummaries(List<String[]> monthRanges) {
        Logger.logInfo(TAG, "build monthly summary");

        Settings currentSettings = Settings.currentSettings();

        for (String[] range : monthRanges) {
            List<DailySummary> dailySummaries = localStore.searchDailySummaries(range[0], range[1]);

            Map<String, DailySummary> summaries = new HashMap<>();

            for (DailySummary summary : dailySummaries) {
                summaries.put(summary.getDate(), summary);
            }

            int dayCount = Integer.parseInt(range[1].substring(range[1].length() - 2));

            Logger.logInfo(TAG, String.format("day count of this month is %d",
                    dayCount));

            GraphResult graphResult = buildGroupData(range[0], summaries, dayCount, currentSettings);

            monthlyGoals.put(range[0], graphResult.goalData);

            Logger.logInfo(TAG, "put monthly summary data " + range[0]);

            monthlyStats.put(range[0], graphResult.stats);
        }
    }

    /**
     * For seven days the labels follow the default locale's first day of the week, and any first
     * day other than Monday or Saturday gets the Sunday-first labels; any other count gets "1" to
     * dayCount, e.g. 30 gives "1" through "30".
     */
    public final String[] getWeekLabels(int dayCount) {
        if (dayCount == 7) {
            Calendar now = Calendar.getInstance();

            int weekStart = now.getFirstDayOfWeek();

            switch (weekStart) {
                case Calendar.SUNDAY: {
                    return weekLabelsSundayFirst;
                }

                case Calendar.MONDAY: {
                    return weekLabelsMondayFirst;
                }

                case Calendar.SATURDAY: {
                    return weekLabelsSaturdayFirst;
                }

                default: {
                    return weekLabelsSundayFirst;
                }
            }
        } else {
            String[] dayLabels = new String[dayCount];

            for (int i = 0; i < dayCount; i++) {
                dayLabels[i] = String.valueOf(i + 1);
            }

            return dayLabels;
        }
    }

    /**
     * Walks dayCount days from startDate, filling per-day series and entries from the row for that
     * date or, without one, -1 with goals from settings. Distance, calories and steps are summed,
     * sleep gets min, average and max over days with sleep, and weight is carried forward across
     * days with rows.
     */
    public final GraphResult buildGroupData(String startDate,
                                            Map<String, DailySummary> summaryList, int dayCount,
                                            Settings currentSettings) {
        Logger.logInfo(TAG, "build summary group data " + startDate);

        GraphData goalData = new GraphData();

        goalData.setStartDate(startDate);

        float[] points = new float[dayCount];
        float[] sleep = new float[dayCount];
        float[] weights = new float[dayCount];

        int[] pointGoals = new int[dayCount];
        int[] sleepGoals = new int[dayCount];

        double[] weightGoals = new double[dayCount];

        Calendar start = Calendar.getInstance();
        start.setTime(DateUtil.parseIsoDate(startDate));

        List<PointsEntry> pointsEntries = new ArrayList<>();
        List<SleepDaySummary> sleepSummaries = new ArrayList<>();
        List<WeightEntry> weightEntries = new ArrayList<>();

        double previousDistance = 0;
        double previousCalories = 0;
        int totalSteps = 0;

        int totalSleep = 0;
        int minSleep = 0;
        int maxSleep = 0;
        int avgSleep = 0;
        int sleepDayCount = 0;

        float totalWeight = 0;
        float minWeight = 0;
        float maxWeight = 0;
        int weightDayCount = 0;

        double previousWeight = 0;

        for (int i = 0; i < dayCount; i++) {
            // The key is the formatted ISO date, so rows must use the same date format in getDate
            // to be found.
            DailySummary summary = summaryList.get(DateUtil.formatIsoDate(start));

            if (summary != null) {
                previousDistance += summary.getDistance();
                previousCalories += summary.getCalories();

                totalSteps += summary.getSteps();

                // Days with zero sleep are left out of the sleep count, minimum and maximum.
                if (summary.getSleepDuration() > 0) {
                    totalSleep += summary.getSleepDuration();
                    sleepDayCount++;

                    if (sleepDayCount == 1) {
                        minSleep = summary.getSleepDuration();
                        maxSleep = minSleep;
                    } else {
                        if (summary.getSleepDuration() < minSleep) {
                            minSleep = summary.getSleepDuration();
                        } else if (summary.getSleepDuration() > maxSleep) {
                            maxSleep = summary.getSleepDuration();
                        }
                    }
                }

                // Only on the first day, a missing weight is filled from the nearest stored row
                // with a weight. setWeight changes the row object itself, so the value stays on
                // objects the caller holds, such as the response list dailyListener passes to the
                // store afterwards.
                if (summary.getWeight() <= 0 && i == 0 && previousWeight <= 0) {
                    // search most recent weight entry

                    DailySummary mostRecentSummary = localStore.findNearestDailySummaryWithWeightValue(summary.getDate());

                    if (mostRecentSummary != null) {
                        summary.setWeight(mostRecentSummary.getWeight());
                    }
                }

                // Carries weight forward, e.g. a day with 70.0 followed by a day with a row but no
                // weight sets 70.0 on the second row and counts it too; days without a row are not
                // counted and do not reset the carried value.
                if (summary.getWeight() > 0 || previousWeight > 0) {
                    if (summary.getWeight() > 0) {
                        previousWeight = summary.getWeight();
                    } else {
                        summary.setWeight(previousWeight);
                    }

                    weightDayCount++;
                    totalWeight += summary.getWeight();

                    if (weightDayCount == 1) {
                        minWeight = (float) summary.getWeight();
                        maxWeight = minWeight;
                    } else {
                        if (summary.getWeight() < minWeight) {
                            minWeight = (float) summary.getWeight();
                        } else if (summary.getWeight() > maxWeight) {
                            maxWeight = (float) summary.getWeight();
                        }
                    }
                }

                points[i] = DaySaver.toMetUnits((float) summary.getPoints());
                // Divided as a float, e.g. 450 / 60 gives 7.5.
                sleep[i] = summary.getSleepDuration() / 60f;

                weights[i] = (float) summary.getWeight();

                pointGoals[i] = DaySaver.toMetUnits((float) summary.getActivityGoal());
                // Integer division truncates, e.g. a 450-minute goal becomes 7 hours, while the
                // series value above keeps 7.5; the cast below also truncates the sleep entry to
                // 7.
                sleepGoals[i] = summary.getSleepGoal() / 60;

                weightGoals[i] = summary.getWeightGoal();

                String formatDate = DateUtil.formatMonthDay(start);

                String dayName = start.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
                        Locale.getDefault());

                PointsEntry pointsEntry = createPointsData(formatDate, dayName, (int) points[i], pointGoals[i]);

                SleepDaySummary sleepSummary = createGoalData(formatDate, dayName, (int) sleep[i], sleepGoals[i]);

                WeightEntry weightEntry = createWeightData(formatDate, dayName, weights[i], weightGoals[i]);

                pointsEntries.add(pointsEntry);
                sleepSummaries.add(sleepSummary);
                weightEntries.add(weightEntry);
            } else {
                // -1 marks a day without a row in all three series and in the entries built below.
                points[i] = -1;
                sleep[i] = -1;
                weights[i] = -1;

                pointGoals[i] = DaySaver.toMetUnits((float) currentSettings.getActivityGoal());
                sleepGoals[i] = currentSettings.getSleepGoal() / 60;
                weightGoals[i] = currentSettings.getWeightGoal();

                String formatDate = DateUtil.formatMonthDay(start);

                String dayName = start.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
                        Locale.getDefault());

                PointsEntry pointsEntry = createPointsData(formatDate, dayName, -1, pointGoals[i]);

                SleepDaySummary sleepSummary = createGoalData(formatDate, dayName, -1, sleepGoals[i]);

                WeightEntry weightEntry = createWeightData(formatDate, dayName, -1, weightGoals[i]);

                pointsEntries.add(pointsEntry);
                sleepSummaries.add(sleepSummary);
                weightEntries.add(weightEntry);
            }

            // Stepping by calendar day lets a week range cross a month end correctly.
            start.add(Calendar.DAY_OF_MONTH, 1);
        }

        // The graph-wide goals come from current settings, not from the per-day goals stored in
        // the rows.
        double[] goals = goalsFromSettings(currentSettings);
        goalData.setGoals(goals);

        List<float[]> series = new ArrayList<>();
        series.add(points);
        series.add(sleep);
        series.add(weights);
        goalData.setSeries(series);

        goalData.setPoints(pointsEntries);
        goalData.setSleep(sleepSummaries);
        goalData.setWeights(weightEntries);

        goalData.setLabels(getWeekLabels(dayCount));

        // Steps, distance and calories are reported as totals over the period; only sleep and
        // weight are averaged below.
        int avgSteps = totalSteps;
        avgSleep = totalSleep;

        String[] totals = formatTotals(previousDistance,
                previousCalories, avgSteps);

        // Without any sleep day the row shows zeros, and the division below is skipped.
        if (sleepDayCount == 0) {
            minSleep = 0;
            avgSleep = 0;
            maxSleep = 0;
        } else {
            avgSleep /= sleepDayCount;
        }

        String[] sleepRow = formatSleepRow(minSleep, avgSleep, maxSleep);

        // With no weight day the minimum is set to -1, which formatWeightRow shows as "-".
        if (weightDayCount == 0) {
            minWeight = -1;
        }

        if (weightDayCount == -1) {
            totalWeight = 0;
            maxWeight = 0;
        } else {
            totalWeight /= weightDayCount;
        }
        String[] weightRow = formatWeightRow(minWeight, totalWeight,
                maxWeight);
        // Row order is totals, sleep, weight; the UI reads the table by these indexes.
        String[][] summaryStat = buildStatsTable(totals, sleepRow, weightRow);

        GraphResult result = new GraphResult();
        result.goalData = goalData;
        result.stats = summaryStat;

        return result;
    }

    /**
     * Builds one sleep entry; the second parameter is stored as the day name, and duration is
     * whole hours or -1 for a day without a row.
     */
    public final SleepDaySummary createGoalData(String label, String date, int sleep, int goal) {
        SleepDaySummary sleepSummary = new SleepDaySummary();
        sleepSummary.setDate(label);
        sleepSummary.setDayName(date);
        sleepSummary.setDuration(sleep);
        sleepSummary.setSleepGoalValue(goal);

        return sleepSummary;
    }

    /**
     * Entries with null data are only logged and stay null.
     */
    public final void refreshGoalMap(Map<String, GraphData> graphDatas) {
        Settings currentSettings = Settings.currentSettings();

        for (Map.Entry<String, GraphData> entry : graphDatas.entrySet()) {
            GraphData graphData = entry.getValue();

            if (graphData != null) {
                graphData.setGoals(goalsFromSettings(currentSettings));
            } else {
                Logger.logInfo(TAG, "refresh goal, target graphData not found");
            }
        }
    }

    /**
     * Returns activity goal in DaySaver.toMetUnits units, sleep goal in hours, and weight goal as
     * set, in that order. Sleep is divided as a double here, so 450 minutes gives 7.5, unlike the
     * truncated per-day sleep goals.
     */
    public final double[] goalsFromSettings(Settings currentSettings) {
        double[] goals = new double[3];

        goals[0] = currentSettings.getActivityGoal();
        goals[1] = currentSettings.getSleepGoal();

        goals[0] = DaySaver.toMetUnits((float) goals[0]);

        // sleep goal unit is minutes, transform to hours
        goals[1] = goals[1] / 60;

        // weight set goal value
        goals[2] = currentSettings.getWeightGoal();

        return goals;
    }

    public final WeightEntry createWeightData(String label, String date, double weight, double goal) {
        WeightEntry w = new WeightEntry();
        w.setDate(label);
        w.setDayName(date);

        w.setWeight(weight);
        w.setWeightGoalValue(goal);

        return w;
    }

    /**
     * Stores the day's points and activity goal; -1 as points marks a day without a row.
     */
    public final PointsEntry createPointsData(String label, String date, int distance, int steps) {
        PointsEntry p = new PointsEntry();
        p.setDate(label);
        p.setDayName(date);
        p.setPoints(distance);
        p.setActivityGoal(steps);

        return p;
    }

    public final String[][] buildStatsTable(String[] totals, String[] sleepRow, String[] weightRow) {
        String[][] stats = new String[3][];

        stats[0] = totals;
        stats[1] = sleepRow;
        stats[2] = weightRow;

        return stats;
    }

    /**
     * Distance is formatted with Locale.US so the decimal separator is always a point, e.g. 3.456
     * gives "3.5"; calories go through MathUtils.roundPositiveStr and steps print as a whole
     * number.
     */
    public final String[] formatTotals(double previousDistance,
                                       double previousCalories, int totalSteps) {
        String[] totals = new String[]{"-", "-", "-"};

        totals[0] = String.format(Locale.US, "%.1f",
                previousDistance);

        totals[1] = MathUtils.roundPositiveStr(previousCalories);
        totals[2] = String.valueOf(totalSteps);

        return totals;
    }

    /**
     * Each value is converted from minutes to whole hours by integer division before formatting,
     * e.g. 450 gives 7.
     */
    public final String[] formatSleepRow(int minSleep, int averageSleep,
                                         int maxSleep) {
        String[] sleep = new String[]{"-", "-", "-"};

        sleep[0] = Browser.formatDuration(minSleep / 60);
        sleep[1] = Browser.formatDuration(averageSleep / 60);
        sleep[2] = Browser.formatDuration(maxSleep / 60);

        return sleep;
    }

    /**
     * Values at or below zero stay "-"; others are rounded to one decimal with HALF_UP, e.g. 70.25
     * gives "70.3".
     */
    public final String[] formatWeightRow(float minWeight, float averageWeight,
                                          float maxWeight) {
        String[] weights = new String[]{"-", "-", "-"};

        if (minWeight > 0) {
            weights[0] = MathUtils.roundStr(minWeight,
                    1, RoundingMode.HALF_UP);
        }

        if (averageWeight > 0) {
            weights[1] = MathUtils.roundStr(
                    averageWeight, 1, RoundingMode.HALF_UP);
        }

        if (maxWeight > 0) {
            weights[2] = MathUtils.roundStr(maxWeight,
                    1, RoundingMode.HALF_UP);
        }

        return weights;
    }

    /**
     * The flag is set before posting so a concurrent enqueueRequest does not start a second
     * runner; the first tick comes 200 ms later.
     */
    public final void postRequestRunner() {
        handlerRunning.set(true);
        handler.postDelayed(requestRunner, 200);
    }

    /**
     * The add shares the queue lock with requestRunner, while the start check happens after the
     * lock is released.
     */
    public void enqueueRequest(Sized request) {
        synchronized (requestQueue) {
            requestQueue.add(request);

            Logger.logInfo(TAG, "Add new request " + request.getLabel());
        }

        if (!handlerRunning.get()) {
            Logger.logInfo(TAG, "Start sending request");
            postRequestRunner();
        } else {
            Logger.logInfo(TAG, "The handler is running, don't need to start again");
        }
    }

    /**
     * Clears the maps in place, which also empties the maps SummaryCache points to; the page start
     * lists are kept.
     */
    public void clearStats() {
        weeklyGoals.clear();
        monthlyGoals.clear();
        weeklyStats.clear();
        monthlyStats.clear();
    }

    /**
     * Posting to the handler makes every callback run on the handler's thread; all queued
     * callbacks get the same outcome, and loading is cleared only after the last one returns.
     */
    public final void notifyLoadResult(final boolean result, final String error) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                LoadCallback callback;
                while (!pendingCallbacks.isEmpty()) {
                    callback = pendingCallbacks.poll();

                    if (result) {
                        callback.onSuccess(summaryCache);
                    } else {
                        callback.onFailure(error);
                    }
                }

                loading.set(false);
            }
        });
    }

    /**
     * A missing meta message is reported as an empty error string rather than null.
     */
    public final void handleRemoteError(ShineRequestError error) {
        MetaMessage metaMessage = error.metaMessage;

        if (metaMessage != null) {
            notifyLoadResult(false, metaMessage.getMessage());
        } else {
            notifyLoadResult(false, "");
        }
    }

    /**
     * Posts the range as a StringPair on the main PrometheusBus.
     */
    public final void postSummaryEvent(String start, String end) {
        StringPair pair = new StringPair(start, end);
        PrometheusBus.main.post(pair);
    }

    /**
     * Deleting the response's full range first means days absent from the response are also
     * removed from the store, not left stale.
     */
    public final void replaceDailySummaries(TimelineResponse response) {
        Logger.logInfo(TAG, "replace local daily summary " + response.startDate + " " + response.endDate);

        localStore.deleteDailySummariesBetween(response.startDate, response.endDate);

        if (CollectionUtil.isNotEmpty(response.summaries)) {
            localStore.saveDailySummaries(response.summaries);
        }
    }

    /**
     * delete all summaries from the date in response
     *
     * @param response TimelineResponse data
     */
    public final void replaceDailySummaryFromRemote(TimelineResponse response) {
        Logger.logInfo(TAG, "replace local daily summary from" + response.startDate);

        // The delete here is bounded only by response.startDate, while replaceDailySummaries also
        // passes response.endDate.
        localStore.deleteDailySummariesFrom(response.startDate);

        if (CollectionUtil.isNotEmpty(response.summaries)) {
            localStore.saveDailySummaries(response.summaries);
        }
    }

    /**
     * Posts a WeeklyEvent carrying the range on the main PrometheusBus.
     */
    public final void postWeeklyEvent(String start, String end) {
        WeeklyEvent event = new WeeklyEvent(start, end);
        PrometheusBus.main.post(event);
    }

    /**
     * Posts a MonthlyEvent carrying the range on the main PrometheusBus.
     */
    public final void postMonthlyEvent(String start, String end) {
        MonthlyEvent event = new MonthlyEvent(start, end);
        PrometheusBus.main.post(event);
    }

}
