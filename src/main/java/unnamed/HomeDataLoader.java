/*
 * Builds and caches the home screen's per-day views, namely a progress summary, summary strings,
 * an activity graph, a sleep snapshot, a timeline snapshot and sorted story cards, in maps keyed
 * by ISO date. Local store records are converted index by index; remote sync results are first
 * stripped of days the stores need not refresh, then saved and reloaded. Snapshot requests run one
 * at a time under the requesting flag, and notifyWaiters answers every queued callback on the main
 * thread. Older days are queued by addRequest and drained every 200 ms by requestDispatcher, while
 * the edit hooks patch a loaded date's maps in place.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MathUtils;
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
import com.obladex.prometheus.model.MetaMessage;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.model.TimelineSession;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.model.WeightSession;
import com.obladex.prometheus.ui.home.uidata.StoryItem;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One shared instance is used through getInstance. Its maps and flags are public and are touched
 * from the main thread, from AsyncTask background threads and from work posted to taskRunner. The
 * three local loading methods and refreshFromLocal are synchronized on the instance, so two of
 * them never run at once; the edit hooks and builders are not synchronized.
 */
public class HomeDataLoader {

    /**
     * Creates the instance on first use. Because the method itself is synchronized on the class,
     * the null check and the construction happen under one lock, so concurrent first calls still
     * end with a single instance.
     */
    public static synchronized HomeDataLoader getInstance() {
        if (instance == null) {
            synchronized (HomeDataLoader.class) {
                if (instance == null) {
                    instance = new HomeDataLoader();
                }
            }
        }
        return instance;
    }

    /**
     * True from the moment requestSnapshotForRange or loadFromRemote claims the loader until
     * notifyWaiters, onRequestDone or LoadRemoteTask clears it; requestDispatcher and
     * loadFromRemote start no new work while it is set.
     */
    public boolean isRequesting() {
        return requesting.get();
    }

    @SuppressWarnings("unchecked")
    public synchronized void loadFromLocal2() {
        RemoteLogger.logInfo(TAG, "loadFromLocal");
        DaySnapshot snapshot = dataRepository.loadDays(3);

        Settings settings = Settings.currentSettings();

        // update daily progress, activity summary, and activity graph
        int size = snapshot.getActivityDays().size();
        RemoteLogger.logInfo(TAG, "Activity day size is " + size + ", food day size is " + snapshot.getFoodDays().size());
        for (int i = 0; i < size; i++) {
            // Activity
            ActivityDay activityDay = snapshot.getActivityDays().get(i);
            RemoteLogger.logInfo(TAG, "Activity date " + activityDay.getDate());

            // Sleep
            SleepDay sleepDay = snapshot.getSleepDays().get(i);
            // Timeline
            TimelineDay timelineDay = snapshot.getTimelineDays().get(i);

            // Progress
            DailySummary2 progress = buildProgress(activityDay, sleepDay, snapshot.getDateStrings().get(i), settings);
            FoodDay foodDay = snapshot.getFoodDays().get(i);
            // The progress date comes straight from the snapshot's date list rather than the
            // activity day's own date, so a day with no stored activity still gets entries, and it
            // is the one key shared by all six maps for this day.
            progressMap.put(progress.getDate(), progress);
            RemoteLogger.logInfo(TAG, "put progress data into map " + progress.getDate());

            //Summary
            String[][] summaryData = buildSummaryStrings(activityDay, sleepDay);
            summaryMap.put(progress.getDate(), summaryData);

            // Graph
            ActivityGraphData graphData = buildGraphData(snapshot.getGraphDays().get(i));
            graphMap.put(progress.getDate(), graphData);

            //Sleep
            SleepSessionDetail sleepSnapshot = buildSleepSnapshot(sleepDay);
            sleepMap.put(progress.getDate(), sleepSnapshot);

            // Timeline
            TimelineItemData timelineSnapshot = buildTimelineSnapshot(timelineDay, activityDay);
            timelineMap.put(progress.getDate(), timelineSnapshot);

            //Stories
            List<StoryItem> storiesSnapshot = buildStories(activityDay, sleepDay, timelineDay, foodDay,
                    snapshot.getWeightDays().get(i), snapshot.getDriveDays().get(i), snapshot.getHeartRateDays().get(i), progress,
                    snapshot.getElevationDays().get(i), snapshot.getGpsDays().get(i));
            // Stories are built after progress because the progress object itself becomes the
            // pinned progress card inside the list.
            storyMap.put(progress.getDate(), storiesSnapshot);
        }
    }

    /**
     * Rebuilds the dates list behind the day pager, ending at today. The day count comes from
     * countDaysSince and is capped at 30; moreDaysAvailable records whether older days exist
     * beyond the cap so computeDaysFromToday can extend the list later.
     */
    public final void prepareViewPager() {
        RemoteLogger.logInfo(TAG, "prepareViewPager");
        if (dates != null) {
            dates.clear();
        }

        Calendar calendar = Calendar.getInstance();
        // 默认显示30天
        long l = calendar.getTimeInMillis();
        // The Calendar time is in milliseconds while countDaysSince works on seconds, as the
        // profile creation time does, hence the division by 1000.
        int dayCount = countDaysSince(l / 1000);
        // A non-positive count is reported as an issue and replaced by one, so the pager always
        // holds at least today.
        if (dayCount <= 0) {
            AnalyticsTracker.getInstance().reportIssue("RepeatMainActivity", "DayCount <= 0");
            moreDaysAvailable = false;
            dayCount = 1;
        } else if (dayCount <= 30) {
            moreDaysAvailable = false;
        } else {
            moreDaysAvailable = true;
            dayCount = 30;
        }
        // Each date is inserted at the front while the calendar walks backwards, so the list ends
        // up oldest first with today as its last element, which is the element onSettingsChanged
        // takes.
        for (int i = 0; i < dayCount; i++) {
            String date = DateUtil.formatIsoDate(calendar);
            dates.add(0, date);
            RemoteLogger.logInfo(TAG, "add date " + date);

            // change to the previous day
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
    }

    /**
     * Fetches the three-day window ending today through localSyncListener, which saves and reloads
     * the result and posts SyncEvent. It neither checks nor sets the requesting flag, and a failed
     * fetch is dropped by that listener without any event.
     */
    public void requestData() {
        String[] dateRange = getTodayRange();
        SyncRequests.healthDataRequests.loadRange(dateRange[0], dateRange[1], localSyncListener);
    }

    /**
     * Drops the cached progress, summary, story, graph and sleep entries and rebuilds only the
     * days loaded by loadFromLocal2, so days paged in earlier disappear from those maps.
     * timelineMap is not cleared; it keeps older dates and only the reloaded dates are
     * overwritten.
     */
    public synchronized void refreshFromLocal() {
        RemoteLogger.logInfo(TAG, "refresh from local");
        clearMaps();
        loadFromLocal2();
    }

    /**
     * The running flag is set before posting, so an addRequest arriving during the 200 ms delay
     * sees the chain as started and does not post a second one.
     */
    public final void scheduleDispatch() {
        dispatchRunning.set(true);
        mainHandler.postDelayed(requestDispatcher, 200);
    }

    /**
     * Points the snapshot's fields at the loader's own maps rather than copies, so a snapshot
     * handed to a callback keeps changing as later loads and edit hooks mutate those maps. The
     * snapshot object is created once and then reused.
     */
    public final void fillSnapshot() {
        if (null == snapshot) {
            snapshot = new DataSnapshot();
        }
        snapshot.progressMap = progressMap;
        snapshot.summaryMap = summaryMap;
        snapshot.graphMap = graphMap;
        snapshot.sleepMap = sleepMap;
        snapshot.timelineMap = timelineMap;
        snapshot.storyMap = storyMap;
    }

    /**
     * Finishes a page-back request whose remote fetch failed by releasing the requesting flag and
     * falling back to local data: when the stored range ends today the days of loadFromLocal2 are
     * reloaded and DailyDataLoadedEvent follows, otherwise the older days are read from the stores
     * and the range is posted as a KeyValuePair.
     */
    public final void onRequestDone() {
        RemoteLogger.logInfo(TAG, "updateRequestStatus");
        requesting.set(false);
        Calendar calendar = Calendar.getInstance();

        if (DateUtil.formatIsoDate(calendar).equals(endDate)) {
            LoadLocalTask task = new LoadLocalTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            LoadMoreLeftTask task = new LoadMoreLeftTask(this.startDate, this.endDate);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Saves a sync result and rebuilds from it on an AsyncTask background thread; SyncStoredEvent
     * is posted from onPostExecute once the maps and snapshot are refreshed.
     */
    public void storeSyncingData(SyncResult result) {
        StoreSyncTask task = new StoreSyncTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
    }

    /**
     * The range fields are written before the request starts because remoteSyncListener reads
     * startDate and endDate when the response or error arrives. The array must hold start then
     * end.
     */
    public final void setDateRange(String[] dateRange) {
        startDate = dateRange[0];
        endDate = dateRange[1];
        SyncRequests.healthDataRequests.loadRange(startDate, endDate, remoteSyncListener);
    }

    /**
     * Background step of a page-back request after loadMoreListener got data: the result is
     * filtered, saved, the flag released and the days loaded locally. The task keeps its own
     * copies of the range, captured when loadMoreListener created it, which shadow the loader's
     * fields of the same names.
     */
    public class LoadRemoteTask extends AsyncTask<SyncResult, Void, Boolean> {

        public String startDate;
        public String endDate;

        public LoadRemoteTask(String startDate, String endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        public Boolean doInBackground(SyncResult... results) {
            SyncResult result = results[0];
            cleanSyncDataInstance(result);
            saveSyncData(result);
            // The flag is released before the local load so requestDispatcher can start the next
            // page while this one is still being built.
            requesting.set(false);

            // load all local days from today, or load left days
            Calendar calendar = Calendar.getInstance();

            // This test reads the loader's current endDate, while the else branch and
            // onPostExecute use the task's own copy; the two are equal unless loadFromRemote
            // changed the range in between.
            if (DateUtil.formatIsoDate(calendar).equals(HomeDataLoader.this.endDate)) {
                loadFromLocal2();
                // The return value tells onPostExecute which event to post: false for today's
                // window, true for an older page.
                return false;
            } else {
                loadMoreLeftFromLocal(endDate);
                return true;
            }
        }

        @Override
        public void onPostExecute(Boolean isLoadLeftDays) {
            super.onPostExecute(isLoadLeftDays);
            if (isLoadLeftDays) {
                KeyValuePair pair = new KeyValuePair(startDate, endDate);
                PrometheusBus.main.post(pair);
            } else {
                prepareViewPager();
                RemoteLogger.logInfo(TAG, "post daily data load finished event");
                DailyDataLoadedEvent event = new DailyDataLoadedEvent();
                PrometheusBus.main.post(event);
            }
        }
    }

    /**
     * Reloads the days of loadFromLocal2 in the background, then on the main thread rebuilds the
     * dates list and posts DailyDataLoadedEvent; onRequestDone uses it when the failed range ended
     * today.
     */
    public class LoadLocalTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            loadFromLocal2();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // prepareViewPager runs after the load so listeners reacting to the event find both
            // the maps and the dates ready.
            prepareViewPager();
            RemoteLogger.logInfo(TAG, "post daily data load finished event");
            DailyDataLoadedEvent event = new DailyDataLoadedEvent();
            PrometheusBus.main.post(event);
        }
    }


    /**
     * Reads stored days up to the given end date into the maps in the background, then posts the
     * range as a KeyValuePair on the main thread; used when those days are already fresh locally
     * or after a remote page-back failed.
     */
    public class LoadMoreLeftTask extends AsyncTask<Void, Void, Void> {

        public String startDate;
        public String endDate;

        public LoadMoreLeftTask(String startDate, String endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        public Void doInBackground(Void... params) {
            loadMoreLeftFromLocal(endDate);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            KeyValuePair pair = new KeyValuePair(startDate, endDate);
            PrometheusBus.main.post(pair);
        }
    }

    /**
     * Started alongside every remote snapshot request; it loads the launcher app list through
     * AppNotificationManager with the application context.
     */
    public class WidgetUpdateTask extends AsyncTask {

        public WidgetUpdateTask() {
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                AppNotificationManager appNotificationManager = AppNotificationManager.getInstance();
                appNotificationManager.loadLauncherApps(PrometheusApplication.getAppContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Returns the live map, not a copy, so later loads and edit hooks show through; the other map
     * getters behave the same way.
     */
    public HashMap<String, ActivityGraphData> getGraphMap() {
        return graphMap;
    }

    /**
     * Only computeDaysFromToday writes this field; prepareViewPager counts with a local variable
     * of the same name, so the value stays zero until the list has been extended once.
     */
    public int getDayCount() {
        return dayCount;
    }

    public HashMap<String, TimelineItemData> getTimelineMap() {
        return timelineMap;
    }

    public HashMap<String, String[][]> getSummaryMap() {
        return summaryMap;
    }

    /**
     * Returned as the live list: oldest first, today last, cleared and refilled in place by
     * prepareViewPager.
     */
    public List<String> getDates() {
        return dates;
    }

    public HashMap<String, DailySummary2> getProgressMap() {
        return progressMap;
    }

    /**
     * Returns the inclusive three-day window ending today as ISO strings, start first; on day 10
     * of a month it yields day 8 and day 10. Calendar.add rolls the month and year back when the
     * subtraction crosses their boundary.
     */
    public String[] getTodayRange() {
        String[] range = new String[2];
        Calendar calendar = Calendar.getInstance();
        String end = DateUtil.formatIsoDate(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, -2);
        String start = DateUtil.formatIsoDate(calendar);
        RemoteLogger.logInfo(TAG, "load data from today: start " + start + " end " + end);
        range[0] = start;
        range[1] = end;
        return range;
    }

    public HashMap<String, SleepSessionDetail> getSleepMap() {
        return sleepMap;
    }

    public HashMap<String, List<StoryItem>> getStoryMap() {
        return storyMap;
    }

    /**
     * Starts true and is set by prepareViewPager and computeDaysFromToday to whether older days
     * exist beyond the 30 listed.
     */
    public boolean isMoreDaysAvailable() {
        return moreDaysAvailable;
    }

    /**
     * Rebuilds the dates list only when the range ends today or, as a reported anomaly, when the
     * list is still empty; otherwise a page-back range leaves the existing list alone so older
     * dates already added are kept.
     */
    public void initViewPager(String[] dateRange) {
        String today = DateUtil.formatIsoDate(Calendar.getInstance());
        if (today.equals(dateRange[1])) {
            prepareViewPager();
        } else if (CollectionUtils.isEmpty(dates)) {
            AnalyticsTracker.getInstance().reportIssue("RepeatMainActivity",
                    String.format(" query end day %s is not equals today %s", dateRange[1], today));
            prepareViewPager();
        } else {
            RemoteLogger.logInfo(TAG,
                    String.format("initViewPager: End time %s is different with today time %s, skip init view pager",
                    dateRange[1], today));
        }
    }

    /**
     * Main entry for snapshot requests. While another request runs the callback is only queued and
     * is answered together with the running one. Otherwise the caller claims the flag, queues the
     * callback and takes one of three paths: a remote sync of the range, a local rebuild when some
     * dates of the range are missing from the snapshot, or an immediate answer with the current
     * snapshot. Each path ends in notifyWaiters, which releases the flag.
     */
    public void requestSnapshotForRange(final String[] dateRange, boolean needLoadRemote, ResultCallback<DataSnapshot> listener) {
        if (requesting.get()) {
            pendingListeners.offer(listener);
            return;
        }

        // The flag is set before the callback is queued and before any work starts, so a second
        // caller arriving now takes the queueing branch above.
        requesting.set(true);

        pendingListeners.offer(listener);

        // The remote path also refreshes the launcher app list in parallel; the snapshot itself is
        // answered later by remoteSyncListener.
        if (needLoadRemote) {
            WidgetUpdateTask widgetUpdateTask = new WidgetUpdateTask();
            widgetUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            setDateRange(dateRange);
        } else if (isRangeMissing(dateRange)) {
            // rebuild from local data only when some dates of the range are not loaded yet
            taskRunner.post(new Runnable() {
                @Override
                public void run() {
                    loadFromLocalRange(dateRange);
                    fillSnapshot();
                    initViewPager(dateRange);
                    notifyWaiters(true, null);
                }
            });
        } else {
            // All dates are present, so the existing snapshot is delivered without reloading;
            // notifyWaiters posts to the main thread, so the callback always runs later from its
            // queue, never from within this call.
            notifyWaiters(true, null);
        }
    }

    /**
     * Starts a remote fetch for an older page unless a request is already running, in which case
     * the call is dropped. The range fields are written first because loadMoreListener hands them
     * to LoadRemoteTask and onRequestDone reads them.
     */
    public final void loadFromRemote(String start, String end) {
        RemoteLogger.logInfo(TAG, "load from remote");
        if (isRequesting()) {
            return;
        }
        requesting.set(true);
        startDate = start;
        endDate = end;
        SyncRequests.healthDataRequests.loadRange(start, end, loadMoreListener);
    }

    /**
     * A range counts as fresh only when the activity store holds exactly three days for it and
     * reports none of them as outdated; hasLocalData runs first, so an incomplete range never
     * reaches the outdated query.
     */
    public final boolean isFreshLocally(String startDate, String endDate) {
        return hasLocalData(startDate, endDate) && isDataUpdated(startDate, endDate);
    }

    /**
     * Requests the three days ending today; queueing and flag handling follow
     * requestSnapshotForRange.
     */
    public void requestSnapshot(boolean needLoadRemote, ResultCallback<DataSnapshot> listener) {
        requestSnapshotForRange(getTodayRange(), needLoadRemote, listener);
    }

    /**
     * Asks the activity store for the days in the range it marks outdated; an empty list means
     * every day is up to date.
     */
    public final boolean isDataUpdated(String startDate, String endDate) {
        List<String> outdatedDays = activityStore.findOutdatedDays(startDate, endDate);
        if (CollectionUtils.isEmpty(outdatedDays)) {
            RemoteLogger.logInfo(TAG, "is data updated true");
            return true;
        } else {
            RemoteLogger.logInfo(TAG, "is data updated false");
            return false;
        }
    }

    /**
     * Same per-day build as loadFromLocal2 but for the given start and end dates and without
     * clearing, so pages loaded earlier survive and entries for dates in the range are replaced.
     */
    public synchronized void loadFromLocalRange(String[] dateRange) {
        RemoteLogger.logDebug(TAG, "loadFromLocal()");
        DaySnapshot snapshot = dataRepository.loadDays(dateRange);

        Settings settings = Settings.currentSettings();

        // update daily progress, activity summary, and activity graph
        int size = snapshot.getActivityDays().size();
        RemoteLogger.logInfo(TAG, "Activity day size is " + size + ", food day size is " + snapshot.getFoodDays().size());
        for (int i = 0; i < size; i++) {
            // Activity
            ActivityDay activityDay = snapshot.getActivityDays().get(i);
            RemoteLogger.logInfo(TAG, "Activity date " + activityDay.getDate());

            // Sleep
            SleepDay sleepDay = snapshot.getSleepDays().get(i);
            // Timeline
            TimelineDay timelineDay = snapshot.getTimelineDays().get(i);

            // Progress
            DailySummary2 progress = buildProgress(activityDay, sleepDay, snapshot.getDateStrings().get(i), settings);
            FoodDay foodDay = snapshot.getFoodDays().get(i);
            progressMap.put(progress.getDate(), progress);
            RemoteLogger.logInfo(TAG, "put progress data into map " + progress.getDate());

            //Summary
            String[][] summaryData = buildSummaryStrings(activityDay, sleepDay);
            summaryMap.put(progress.getDate(), summaryData);

            // Graph
            ActivityGraphData graphData = buildGraphData(snapshot.getGraphDays().get(i));
            graphMap.put(progress.getDate(), graphData);

            //Sleep
            SleepSessionDetail sleepSnapshot = buildSleepSnapshot(sleepDay);
            sleepMap.put(progress.getDate(), sleepSnapshot);

            // Timeline
            TimelineItemData timelineSnapshot = buildTimelineSnapshot(timelineDay, activityDay);
            timelineMap.put(progress.getDate(), timelineSnapshot);

            //Stories
            List<StoryItem> storiesSnapshot = buildStories(activityDay, sleepDay, timelineDay, foodDay,
                    snapshot.getWeightDays().get(i), snapshot.getDriveDays().get(i), snapshot.getHeartRateDays().get(i), progress,
                    snapshot.getElevationDays().get(i), snapshot.getGpsDays().get(i));
            storyMap.put(progress.getDate(), storiesSnapshot);
        }
    }

    /**
     * Filters a sync result in place before saving, dropping days that the local stores report as
     * needing no refresh, so saveSyncData does not overwrite them.
     */
    public final void cleanSyncDataInstance(SyncResult result) {
        boolean bFindConflictActivity;
        boolean bFindConflictTimeline;

        List<String> conflictDates = null;
        List<ActivityDay> dayUpdate = result.activityDays;
        // Activity conflicts also remove the timeline days of the same dates.
        conflictDates = activityStore.findDaysNoNeedToRefresh(dayUpdate);
        bFindConflictActivity = CollectionUtils.isNotEmpty(conflictDates);
        if (bFindConflictActivity) {
            removeFreshActivityDays(conflictDates, result.activityDays, result.timelineDays);
        }

        // The timeline store only decides whether graph days are filtered; which graph days go is
        // decided by the activity conflict dates found above.
        bFindConflictTimeline = CollectionUtils.isNotEmpty(timelineStore.findDaysNoNeedToRefresh(result.graphDays));
        if (bFindConflictTimeline) {
            removeFreshGraphDays(conflictDates, result.graphDays);
        }

        // Sleep days are checked and filtered on their own dates, independent of the activity
        // result.
        List<String> conflictSleepDates = sleepStore.findDaysNoNeedToRefresh(result.sleepDays);
        if (CollectionUtils.isNotEmpty(conflictSleepDates)) {
            removeSleepDays(conflictSleepDates, result.sleepDays);
        }
    }

    /**
     * Extends the dates list further into the past, starting the day before its current oldest
     * entry, so the list must be non-empty. Up to 30 older dates are prepended and dayCount
     * records how many; if countDaysSince reports 45 days from the profile's first day to that
     * earlier day, 30 are added and moreDaysAvailable stays true for another extension.
     */
    public void computeDaysFromToday() {
        Calendar calendar = Calendar.getInstance();
        // change to the previous day
        calendar.setTime(DateUtil.parseIsoDate(dates.get(0)));
        calendar.add(Calendar.DAY_OF_YEAR, -1);

        long l = calendar.getTimeInMillis();
        // The count is measured to the start of that earlier day, in seconds, matching what
        // countDaysSince expects.
        DayRange dayRange = DateUtil.getDayRangeFromSeconds(l / 1000);
        dayCount = 0;
        dayCount = countDaysSince(dayRange.startTime);
        if (dayCount <= 30) {
            moreDaysAvailable = false;
        } else {
            moreDaysAvailable = true;
            dayCount = 30;
        }
        for (int i = 0; i < dayCount; i++) {
            String date = DateUtil.formatIsoDate(calendar);
            dates.add(0, date);
            RemoteLogger.logInfo(TAG, "add date " + date);

            // change to the previous day
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
    }

    /**
     * Answers every queued callback on the main thread with either the shared snapshot or the
     * error message, then clears the requesting flag. The queue is polled until empty and the flag
     * is cleared only afterwards, so a request started from inside a callback is queued and
     * answered in the same pass with the current snapshot.
     */
    public final void notifyWaiters(final boolean isSuccess, final String errorMessage) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                while (!pendingListeners.isEmpty()) {
                    ResultCallback<DataSnapshot> listener = pendingListeners.poll();
                    if (isSuccess) {
                        listener.onSuccess(snapshot);
                    } else {
                        listener.onFailure(errorMessage);
                    }
                }
                requesting.set(false);
            }
        });
    }

    /**
     * Drains page-back requests on the main thread at 200 ms intervals. On each tick, if no
     * request is running, one date is popped and loaded; while a request runs nothing is popped,
     * so the dates wait for a later tick. The chain reposts itself while entries remain and clears
     * dispatchRunning when the stack is empty, letting addRequest start a new chain.
     */
    public Runnable requestDispatcher = new Runnable() {
        @Override
        public void run() {
            // Holding the stack's lock keeps addRequest from pushing between the pop, the size
            // check and clearing dispatchRunning, so a pushed date either keeps this chain alive
            // or finds the flag cleared and starts a new one.
            synchronized (pendingRequests) {

                if (!isRequesting()) {
                    String date = pendingRequests.pop();
                    if (date != null) {
                        // Dates already loaded are skipped unless their progress entry has status
                        // 1, in which case they are loaded again.
                        if (!progressMap.containsKey(date) || progressMap.get(date).getStatus() == 1) {
                            loadMoreLeftDays(date);
                        }
                    }
                }
                if (pendingRequests.size() > 0) {
                    mainHandler.postDelayed(requestDispatcher, 200);
                } else {
                    dispatchRunning.set(false);
                }
            }
        }
    };

    /**
     * Reports whether any date of the range lacks a progress entry in the snapshot. A missing
     * snapshot or an empty dates list also counts as missing, so the first request always loads.
     * Because the snapshot shares progressMap, entries added by any load count.
     */
    public final boolean isRangeMissing(String[] dateRange) {
        if (null == snapshot || CollectionUtils.isEmpty(dates)) {
            return true;
        }
        for (String date : DateUtil.getDateList(dateRange)) {
            if (null == snapshot.progressMap.get(date)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes from the list the sleep days whose dates are listed, looking them up through a date
     * map built from the list. When two days share a date the later one overwrites the earlier in
     * the map, so only that later object is removed.
     */
    public final void removeSleepDays(List<String> changedDates, List<SleepDay> sleepDays) {
        HashMap<String, SleepDay> maps = new LinkedHashMap<>();
        for (SleepDay day : sleepDays) {
            maps.put(day.getDate(), day);
        }

        for (String date : changedDates) {
            if (maps.containsKey(date)) {
                RemoteLogger.logInfo(TAG, "remove sleep day " + date);
                sleepDays.remove(maps.get(date));
            }
        }
    }

    /**
     * Reports failure to all queued callbacks with the server's message, or with an empty string
     * when the error carries none.
     */
    public final void notifyErrorInstance(MetaMessageError error) {
        MetaMessage metaMessage = error.metaMessage;
        if (metaMessage != null) {
            notifyWaiters(false, metaMessage.getMessage());
        } else {
            notifyWaiters(false, "");
        }
    }

    /**
     * The count is compared with three, matching the three-day windows of getTodayRange and
     * loadMoreLeftDays, so this check is meant for three-day ranges.
     */
    public final boolean hasLocalData(String start, String end) {
        boolean result = activityStore.countDays(start, end) == 3;
        RemoteLogger.logInfo(TAG, "has local data " + result + " " + start + " " + end);
        return result;
    }

    /**
     * Writes every day list of the result to its store. It must run after cleanSyncDataInstance so
     * days already judged fresh are no longer in the lists.
     */
    public final void saveSyncData(SyncResult result) {
        //Store days
        activityStore.replaceDays(result.activityDays);
        timelineStore.saveDays(result.graphDays);
        sleepStore.saveSleepDays(result.sleepDays);
        heartRateStore.saveDays(result.foodDays);
        weightStore.saveDays(result.weightDays);
        driveStore.saveDays(result.driveDays);
        queryManager.saveTimelineDays(result.timelineDays);
        HeartRateDayRepository.getInstance().saveDays(result.heartRateDays);
        ElevationDayDao.getInstance().saveDays(result.elevationDays);
        GpsDayDao.getInstance().saveDays(result.gpsDays);
    }

    /**
     * Handles remote sync for requestSnapshotForRange. A response is filtered, saved and reloaded
     * on taskRunner, then the snapshot is refreshed and callbacks answered. refreshFromLocal
     * reloads the days of loadFromLocal2 whatever range was requested.
     */
    public ResponseListener<SyncResult> remoteSyncListener = new ResponseListener<SyncResult>() {
        @Override
        public void onResponse(final SyncResult result) {
            RemoteLogger.logInfo(TAG, "onResponse - mBatchGetAllResourcesListenerForRequestRemote");
            taskRunner.post(new Runnable() {
                @Override
                public void run() {
                    cleanSyncDataInstance(result);
                    saveSyncData(result);
                    refreshFromLocal();
                    fillSnapshot();

                    // The range passed here is the one stored by setDateRange, so the dates list
                    // is rebuilt only when it ends today or is still empty.
                    initViewPager(new String[]{startDate, endDate});
                    notifyWaiters(true, null);
                }
            });
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            final String[] range = new String[]{startDate, endDate};
            if (isRangeMissing(range)) {
                taskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        loadFromLocalRange(range);
                        fillSnapshot();
                        initViewPager(range);
                        notifyErrorInstance((MetaMessageError) error);
                    }
                });
            } else {
                notifyErrorInstance((MetaMessageError) error);
            }
        }
    };

    /**
     * Used by requestData: a response is filtered, saved and reloaded directly in the callback
     * rather than posted to taskRunner, then SyncEvent is posted. The requesting flag is not
     * involved.
     */
    public ResponseListener<SyncResult> localSyncListener = new ResponseListener<SyncResult>() {
        @Override
        public void onResponse(final SyncResult result) {
            cleanSyncDataInstance(result);
            saveSyncData(result);
            refreshFromLocal();
            // sync finished, notify bus
            SyncEvent event = new SyncEvent();
            PrometheusBus.main.post(event);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    /**
     * Handles page-back fetches started by loadFromRemote. A response is processed in
     * LoadRemoteTask with the current range; an error goes to onRequestDone, which releases the
     * flag and shows what is stored locally.
     */
    public ResponseListener<SyncResult> loadMoreListener = new ResponseListener<SyncResult>() {
        @Override
        public void onResponse(SyncResult result) {
            RemoteLogger.logInfo(TAG, "onResponse " + result.customData);
            LoadRemoteTask task = new LoadRemoteTask(startDate, endDate);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            RemoteLogger.logInfo(TAG, "onErrorResponse " + ((MetaMessageError) error).customData);
            onRequestDone();
        }
    };

    /**
     * Filters, saves and reloads a sync result in the background and refreshes the snapshot before
     * SyncStoredEvent is posted on the main thread.
     */
    public class StoreSyncTask extends AsyncTask<SyncResult, Void, Boolean> {

        @Override
        public Boolean doInBackground(SyncResult... params) {
            SyncResult result = params[0];
            cleanSyncDataInstance(result);
            saveSyncData(result);
            refreshFromLocal();
            fillSnapshot();
            RemoteLogger.logInfo(TAG, "storeSyncingData - doInBackground");
            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            RemoteLogger.logInfo(TAG, "storeSyncingData - onPostExecute");
            SyncStoredEvent event = new SyncStoredEvent();
            PrometheusBus.main.post(event);
        }
    }

    /**
     * Clears the progress, summary, story, graph and sleep maps; timelineMap and the cached
     * session maps are kept.
     */
    public void clearMaps() {
        progressMap.clear();
        summaryMap.clear();
        storyMap.clear();
        graphMap.clear();
        sleepMap.clear();
    }

    public final TimelineItemData buildTimelineItem(TimelineSession timelineSession, int timezoneOffset) {
        TimelineItemData timelineItemData = new TimelineItemData(timelineSession, timezoneOffset);
        return timelineItemData;
    }

    public final SleepSessionDetail buildSleepItem(SleepSession session, int timezoneOffset) {
        SleepSessionDetail detail = new SleepSessionDetail(session, timezoneOffset);
        return detail;
    }

    /**
     * Turns timeline sessions into cards: type 0 sessions with event type 2 or 7 become cards from
     * buildTimelineStory, type 100 sessions get their card from TimelineManager, and every other
     * session is skipped.
     */
    public final List<StoryItem> buildTimelineStories(final List<TimelineSession> sessions, int timezoneOffset) {
        List<StoryItem> result = new ArrayList<>();
        for (TimelineSession session : sessions) {
            if (session.getType() == 0
                    && (session.getEventType() == 2
                    || session.getEventType() == 7)) {
                result.add(buildTimelineStory(session, timezoneOffset));
            } else if (session.getType() == 100) {
                result.add(TimelineManager.getInstance().buildSessionItem(session));
            }
        }
        return result;
    }

    /**
     * One card per sleep session not marked deleted, in list order; the caller sorts.
     */
    public final List<StoryItem> buildSleepStories(final List<SleepSession> sessions, int timezoneOffset) {
        List<StoryItem> result = new ArrayList<>();
        for (SleepSession session : sessions) {
            if (!session.isDeleted()) {
                result.add(buildSleepStory(session, timezoneOffset));
            }
        }
        return result;
    }

    /**
     * Width in seconds of one activity graph slot, 900; a full day of 86400 seconds has 96 of
     * them.
     */
    private static final int DURATION_BETWEEN_TICKS_15_MIN = 15 * 60; // 15 min

    /**
     * Formats one label per tick. A label gets a second line with the GMT offset on the first tick
     * and whenever the offset differs from the previous tick; previousOffset starts at
     * Float.MAX_VALUE so the first comparison always differs. Offsets 28800, 28800, 32400 give
     * labels with zone, without zone, with zone.
     */
    public final List<String> formatTickLabels(List<Integer> ticks, List<long[]> offsetSegments) {
        List<String> result = new ArrayList<>();

        double previousOffset = Float.MAX_VALUE;
        for (int i = 0; i < ticks.size(); i++) {
            long currentTime = ticks.get(i);
            double currentOffset = lookupOffset(currentTime, offsetSegments);

            String label;
            if (previousOffset != currentOffset) {
                label = formatTick(currentTime, currentOffset, true);
            } else {
                label = formatTick(currentTime, currentOffset, false);
            }
            result.add(label);
            previousOffset = currentOffset;
        }

        return result;
    }

    /**
     * Returns the first GPS session whose server id equals the first GPS id in extraInfo; only
     * that first id is compared. A null or empty list, or no match, gives null.
     */
    public final GPSSession findGpsSession(List<GPSSession> serverIds, ExtraInfo extraInfo) {
        if (serverIds != null && serverIds.size() > 0) {
            for (int i = 0; i < serverIds.size(); i++) {
                String serverId = serverIds.get(i).getServerId();
                if (extraInfo.getGPS() != null && extraInfo.getGPS().length > 0 && serverId.equals(extraInfo.getGPS()[0])) {
                    return serverIds.get(i);
                }
            }
        }
        return null;
    }

    public void clearDates() {
        if (dates != null) {
            dates.clear();
        }
    }

    /**
     * Finds the heart rate session matching the first heart rate id in extraInfo. A session with a
     * null or empty server id ends the search with null, so sessions after it are never checked.
     */
    public final HeartRateSession findHeartRateSession(List<HeartRateSession> heartRateSessions, ExtraInfo extraInfo) {
        if (heartRateSessions != null && heartRateSessions.size() > 0) {
            for (int i = 0; i < heartRateSessions.size(); i++) {
                String serverId = heartRateSessions.get(i).getServerId();
                if (serverId != null && !TextUtils.isEmpty(serverId)) {
                    if (extraInfo.getHeartRates() != null && extraInfo.getHeartRates().length > 0 && serverId.equals(extraInfo.getHeartRates()[0])) {
                        return heartRateSessions.get(i);
                    }
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Bundle handed to snapshot callbacks; fillSnapshot fills it with references to the loader's
     * live maps.
     */
    public class DataSnapshot {
        public HashMap<String, DailySummary2> progressMap;
        public HashMap<String, String[][]> summaryMap;
        public HashMap<String, List<StoryItem>> storyMap;
        public HashMap<String, ActivityGraphData> graphMap;
        public HashMap<String, SleepSessionDetail> sleepMap;
        public HashMap<String, TimelineItemData> timelineMap;
    }

    private static final String TAG = "HomeDataLoader";
    public static volatile HomeDataLoader instance;
    /**
     * Set while a snapshot request or page-back fetch is in flight.
     */
    public AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Dates waiting to be paged in, pushed by addRequest and popped by requestDispatcher, both
     * under the stack's own lock; the capacity passed is 30.
     */
    public BoundedStack<String> pendingRequests = new BoundedStack<> (30);
    /**
     * True while requestDispatcher has a post pending, so addRequest starts at most one chain.
     */
    public AtomicBoolean dispatchRunning = new AtomicBoolean(false);

    public int dayCount;
    public boolean moreDaysAvailable = true;

    /**
     * Range of the current remote request, set by setDateRange or loadFromRemote and read by the
     * listeners and onRequestDone when the response arrives.
     */
    public String startDate;
    public String endDate;

    /**
     * Null until the first fillSnapshot; isRangeMissing treats null as missing.
     */
    public DataSnapshot snapshot;

    /**
     * Callbacks waiting for the running request; notifyWaiters drains it.
     */
    public ConcurrentLinkedQueue<ResultCallback<DataSnapshot>> pendingListeners = new ConcurrentLinkedQueue<>();

    /**
     * Orders cards with every progress card (type 7) first, then the rest newest timestamp first.
     * Food at 100, the progress card and sleep at 300 sort to progress, sleep, food. Timestamps
     * are compared rather than subtracted, so large values cannot overflow the result.
     */
    public final Comparator<StoryItem> storyComparator = new Comparator<StoryItem>() {

        @Override
        public int compare(StoryItem lhs, StoryItem rhs) {
            if (lhs.getType() == 7) {
                return rhs.getType() == 7 ? 0 : -1;
            } else if (rhs.getType() == 7) {
                return 1;
            } else {
                if (lhs.getTimeStamp() > rhs.getTimeStamp()) {
                    return -1;
                } else if (lhs.getTimeStamp() < rhs.getTimeStamp()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    };

    /**
     * Shared runner and store instances, looked up once when the loader is created; taskRunner
     * receives the background rebuilds posted by the snapshot paths.
     */
    public FoodSyncManager taskRunner = FoodSyncManager.getInstance();
    public DataRepository dataRepository = DataRepository.getInstance();
    public ActivityDayQueryManager activityStore = ActivityDayQueryManager.getInstance();
    public SleepDayQueryManager sleepStore = SleepDayQueryManager.getInstance();
    public GraphConfig timelineStore = GraphConfig.getInstance();
    public FoodDayQueryManager heartRateStore = FoodDayQueryManager.getInstance();
    public WeightDayStore weightStore = WeightDayStore.getInstance();
    public DriveDayRepository driveStore = DriveDayRepository.getInstance();
    public QueryManager queryManager = QueryManager.getInstance();

    /**
     * Dates behind the day pager, oldest first and today last.
     */
    public List<String> dates = new ArrayList<>();
    /**
     * Per-date views keyed by ISO date; LinkedHashMap keeps them in insertion order.
     */
    public HashMap<String, DailySummary2> progressMap = new LinkedHashMap<>();
    public HashMap<String, String[][]> summaryMap = new LinkedHashMap<>();
    public HashMap<String, List<StoryItem>> storyMap = new LinkedHashMap<>();
    public HashMap<String, ActivityGraphData> graphMap = new LinkedHashMap<>();
    public HashMap<String, SleepSessionDetail> sleepMap = new LinkedHashMap<>();
    public HashMap<String, TimelineItemData> timelineMap = new LinkedHashMap<>();
    /**
     * Sessions attached to each date's activity cards, cached by buildActivityStories so the
     * refresh hooks can rebuild activity cards without reading the stores.
     */
    public HashMap<String, List<HeartRateSession>> heartRateSessionMap = new LinkedHashMap<>();
    public HashMap<String, List<ElevationSession>> elevationSessionMap = new LinkedHashMap<>();
    public HashMap<String, List<GPSSession>> gpsSessionMap = new LinkedHashMap<>();

    /**
     * Posts callbacks and dispatcher ticks onto the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the offset in effect at the given time. Segments are expected in ascending start
     * order; the first segment's offset applies until a later one starts, and the walk stops at
     * the first segment starting after the time. With segments starting at s and t1 with offsets
     * 28800 and 32400, any time at or after t1 gives 32400. The list must not be empty.
     */
    public final double lookupOffset(long currentTime, List<long[]> offsetSegments) {
        double timezoneOffset = offsetSegments.get(0)[1];
        for (int j = 1; j < offsetSegments.size(); j++) {
            if (currentTime >= offsetSegments.get(j)[0]) {
                timezoneOffset = offsetSegments.get(j)[1];
            } else {
                break;
            }
        }
        return timezoneOffset;
    }

    /**
     * The offset is truncated to a whole number for formatting the time; with showTimezone the
     * formatted offset goes on a second line.
     */
    public final String formatTick(long time, double offset, boolean showTimezone) {
        String formattedOffset = DateUtil.formatGmtOffset(offset);
        String formattedTime = DateUtil.formatDateWithOffset(time, (long)offset);
        String formattedTick;
        if (showTimezone) {
            formattedTick = String.format("%s\n%s", formattedTime, formattedOffset);
        } else {
            formattedTick = formattedTime;
        }
        return formattedTick;
    }

    /**
     * Builds the offset timeline from timezone change sessions: the graph start takes the first
     * session's offset before the change, then each session's timestamp starts its offset after
     * the change. The session list must not be empty, which buildTickLabels checks.
     */
    public final List<long[]> buildOffsetSegments(int start, List<TimelineSession> timelineSessions) {
        List<long[]> result = new ArrayList<>();

        TimelineSession firstSession = timelineSessions.get(0);
        long[] firstPair = new long[]{start, firstSession.getBeforeTimezoneOffset()};
        long[] secondPair = new long[]{firstSession.getTimestamp(), firstSession.getAfterTimezoneOffset()};
        result.add(firstPair);
        result.add(secondPair);

        for (int i = 1; i < timelineSessions.size(); i++) {
            TimelineSession session = timelineSessions.get(i);
            long[] pair = new long[]{session.getTimestamp(), session.getAfterTimezoneOffset()};
            result.add(pair);
        }
        return result;
    }

    /**
     * Number of 15-minute slots covering the span, rounded up: a span of 86400 seconds gives 96,
     * one second more gives 97.
     */
    public final int computeGraphTicks(int sessionStartTime, int sessionEndTime) {
        return (sessionEndTime - sessionStartTime + DURATION_BETWEEN_TICKS_15_MIN - 1) / DURATION_BETWEEN_TICKS_15_MIN;
    }

    // five ticks: start, first quarter, middle, third quarter and one past the end
    public final List<Integer> buildTicks(int start, int end) {
        List<Integer> result = new ArrayList<>();
        long startTime = start;
        long endTime = end;
        // Sums are computed in long because two epoch-second values added together exceed the int
        // range. Rounding is half up: for start 0 and end 86400 the middle is 43200, the quarters
        // 21600 and 64800, and the last tick 86401.
        long middle = (startTime + endTime + 1L) / 2L;
        result.add(start);
        result.add((int) ((startTime + middle + 1L) / 2L));
        result.add((int) middle);
        result.add((int) ((endTime + middle + 1L) / 2L));
        result.add(end + 1);
        return result;
    }

    /**
     * Uses the timeline's timezone change sessions to place and label ticks; with no sessions
     * fixed labels from midnight to midnight in six-hour steps are returned.
     */
    public final List<String> buildTickLabels(int start, int end, List<TimelineSession> sessions) {
        List<String> result;
        if (CollectionUtils.isNotEmpty(sessions)) {
            List<Integer> ticks = buildTicks(start, end);
            List<long[]> offsets = buildOffsetSegments(start, sessions);
            result = formatTickLabels(ticks, offsets);
        } else {
            result = Arrays.asList("12am", "6am", "12pm", "6pm", "12am");
        }
        return result;

    }

    /**
     * Returns two rows of display strings, activity then sleep, three values each, with a dash for
     * a missing day or a zero value. Distance keeps one decimal in the US locale so the separator
     * is always a dot, and calories are rounded down.
     */
    public final String[][] buildSummaryStrings(ActivityDay activityDay, SleepDay sleepDay) {
        String zeroMark = "-";

        // order is distance, calories, steps
        String[] activitySummary = new String[]{zeroMark, zeroMark, zeroMark};
        if (!TextUtils.isEmpty(activityDay.getDate())) {
            activitySummary[0] = activityDay.getDistance() == 0 ? zeroMark : String.format(Locale.US, "%.1f", activityDay.getDistance());
            activitySummary[1] = activityDay.getCalories() == 0 ? zeroMark : MathUtils.roundStr(activityDay.getCalories(), 0, RoundingMode.DOWN);
            activitySummary[2] = activityDay.getSteps() == 0 ? zeroMark : String.valueOf(activityDay.getSteps());
        }

        // the order is Awake, Light Sleep, Deep Sleep
        String[] sleepSummary = new String[]{zeroMark, zeroMark, zeroMark};
        if (!TextUtils.isEmpty(sleepDay.getDate())) {
            int awake = sleepDay.getAwakeDuration();
            int light = sleepDay.getLightSleepDuration();
            int deep = sleepDay.getDeepSleepDuration();

            // Durations are stored in seconds and shown in whole minutes, truncated: 150 seconds
            // become 2 minutes, and a nonzero value under 60 seconds is formatted as 0 minutes
            // rather than a dash.
            sleepSummary[0] = awake == 0 ? zeroMark : DurationFormatter.formatMinutes(awake / 60);
            sleepSummary[1] = light == 0 ? zeroMark : DurationFormatter.formatMinutes(light / 60);
            sleepSummary[2] = deep == 0 ? zeroMark : DurationFormatter.formatMinutes(deep / 60);
        }

        String[][] summary = new String[2][];
        summary[0] = activitySummary;
        summary[1] = sleepSummary;

        return summary;
    }

    /**
     * Builds the activity graph as one value per 15-minute slot. The span starts at the day's
     * start in the day's own timezone, or earlier when the first item precedes it, and stretches
     * past the day's end when items run over. Items must be in ascending time order on the
     * 15-minute grid that starts at the first item; an out-of-order item adds nothing and an
     * off-grid item only adds zero slots.
     */
    public final ActivityGraphData buildGraphData(GraphDay graphDay) {
        RemoteLogger.logInfo(TAG, "buildActivityGraphData");
        ActivityGraphData data = new ActivityGraphData();
        if (!TextUtils.isEmpty(graphDay.getDate()) && graphDay.getItems().size() > 0) {
            ArrayList<Float> unscaledPoints = new ArrayList<>();
            TimeZone timeZone = DateUtil.getTimeZoneFromOffset(graphDay.getTimezoneOffset());
            Date currentDate = DateUtil.parseDate(graphDay.getDate(), timeZone);
            DayRange dayRange = DateUtil.getDayRangeInZone(currentDate.getTime() / 1000, timeZone);
            int endGraphTime = (int) dayRange.endTime;
            int startGraphTime = (int) dayRange.startTime;
            int firstDataTime = graphDay.getItems().get(0).getTimestamp();
            startGraphTime = Math.min(startGraphTime, firstDataTime);
            // empty 15 minute slots before the first item
            for (int i = startGraphTime; i < firstDataTime; i += DURATION_BETWEEN_TICKS_15_MIN) {
                unscaledPoints.add(0.0f);
                RemoteLogger.logInfo(TAG, "add zero graph item before truly graph item");
            }

            // one point per 15 minute slot, empty slots between items are zero
            int cursor = firstDataTime;
            int endDataTime = firstDataTime;
            for (GraphItem item : graphDay.getItems()) {
                endDataTime = item.getTimestamp();
                // Each step advances one slot up to and including the item's time, and only the
                // slot landing on it gets the value times 1000. Items at 3600 with value 0.5 and
                // 5400 with value 0.2 give 500, 0, 200.
                while (cursor <= endDataTime) {
                    float unscaledValue;
                    if (cursor == endDataTime) {
                        unscaledValue = (float) item.getValue() * 1000.0F;
                    } else {
                        unscaledValue = 0;
                    }
                    unscaledPoints.add(unscaledValue);

                    cursor += DURATION_BETWEEN_TICKS_15_MIN;
                    // Pushing endGraphTime out keeps the slot count covering data that runs past
                    // the end of the day.
                    if (cursor > endGraphTime) {
                        endGraphTime = cursor;
                    }
                }

            }

            // pad with zeros up to the last sync time, but not past the end of the day
            endDataTime += DURATION_BETWEEN_TICKS_15_MIN;
            // The last sync time from preferences caps the zero padding; when no value is stored
            // the default 0 adds no zeros, so the points stop at the last item.
            if (endDataTime < endGraphTime) {
                long syncLimit = Math.min(Preferences.getInstance().getLong("shared_ref", "sync_last_get_data_time", 0L), endGraphTime);
                while (cursor < syncLimit) {
                    unscaledPoints.add(0.0f);
                    cursor += DURATION_BETWEEN_TICKS_15_MIN;
                }
            }

            data.setUnscaledPoints(unscaledPoints);
            // The slot count spans the whole graph range, so it can exceed the number of points
            // when padding stops early.
            data.setElementCount(computeGraphTicks(startGraphTime, endGraphTime));
            List<TimelineSession> timeZoneSessions =
                    TimelineManager.getInstance().getSessions(graphDay.getDate());
            List<String> tickLabels = buildTickLabels(startGraphTime, endGraphTime, timeZoneSessions);

            data.setLegends(tickLabels);
        } else {
            // With no date or no items the graph is an empty full day: 96 slots, fixed labels and
            // no points.
            data.setElementCount(96);
            List<String> tickLabels = Arrays.asList("12am", "6am", "12pm", "6pm", "12am");
            data.setLegends(tickLabels);
            ArrayList<Float> unscaledPoints = new ArrayList<>();
            data.setUnscaledPoints(unscaledPoints);
        }

        return data;
    }

    /**
     * Collects every card for one day and sorts them with storyComparator. A day whose date is
     * empty contributes nothing. Activity cards also receive the day's heart rate, elevation and
     * GPS sessions, which buildActivityStories caches for later refreshes.
     */
    public final List<StoryItem> buildStories(final ActivityDay activityDay, final SleepDay sleepDay,
                                         final TimelineDay timelineDay, final FoodDay foodDay,
                                         final WeightDay weightDay, final DriveDay driveDay,
                                         final HeartRateDay heartRateDay,
                                         final DailySummary2 progress,
                                         final ElevationDay elevationDay,
                                         final GPSDay gpsDay) {
        List<StoryItem> stories = new ArrayList<>();
        // Activity day, load the activity details
        if (!TextUtils.isEmpty(activityDay.getDate())) {
            List<ActivitySession> activitySessions = activityDay.getSessions();
            if (CollectionUtils.isNotEmpty(activitySessions)) {
                List<StoryItem> items = buildActivityStories(activitySessions,
                        activityDay.getTimezoneOffset(), heartRateDay.getSessions(),
                        elevationDay.getElevationSessions(), gpsDay.getGPSSessions());
                stories.addAll(items);
            }
        }
        // Sleep day
        if (!TextUtils.isEmpty(sleepDay.getDate())) {
            List<SleepSession> sleepSessions = sleepDay.getSessions();
            if (CollectionUtils.isNotEmpty(sleepSessions)) {
                List<StoryItem> sleepItems = buildSleepStories(sleepSessions, sleepDay.getTimezoneOffset());
                stories.addAll(sleepItems);
            }
        }
        // Weight day
        if (!TextUtils.isEmpty(weightDay.getDate())) {
            List<WeightSession> sessions = weightDay.getSessions();
            if (CollectionUtils.isNotEmpty(sessions)) {
                // Only one weight card is shown: the session list is scanned from its end and the
                // first session with source 0 or 1000 is used.
                for (int i = sessions.size() - 1; i >= 0; i--) {
                    int source = sessions.get(i).getSource();
                    if (source == 0 || source == 1000) {
                        StoryItem storyItem = buildWeightStory(sessions.get(i),
                                weightDay.getTimezoneOffset(), weightDay.getDate());
                        stories.add(storyItem);
                        break;
                    }
                }
            }
        }
        // Drive Day

        if (!TextUtils.isEmpty(driveDay.getDate())) {
            List<DriveSession> sessions = driveDay.getSessions();
            if (CollectionUtils.isNotEmpty(sessions)) {
                // Every drive session becomes a card; the reverse walk does not affect the final
                // order since the list is sorted at the end.
                for (int i = sessions.size() -1; i >= 0; i--) {
                    StoryItem storyItem = buildDriveStory(sessions.get(i), driveDay.getTimezoneOffset());
                    stories.add(storyItem);
                }
            }
        }

        // Heart Rate day
        if (!TextUtils.isEmpty(heartRateDay.getDate())) {
            List<HeartRateSession> sessions = heartRateDay.getSessions();
            if (CollectionUtils.isNotEmpty(sessions)) {
                for (int i = sessions.size() -1; i >= 0; i--) {
                    HeartRateSession session = sessions.get(i);
                    if (!session.isDeleted()) {
                        StoryItem storyItem = StoryItem.fromHeartRate(sessions.get(i), heartRateDay.getTimezoneOffset());
                        stories.add(storyItem);
                    }
                }
            }
        }

        // Timeline day
        if (!TextUtils.isEmpty(timelineDay.getDate())) {
            List<TimelineSession> timelineSessions = timelineDay.getSessions();
            if (CollectionUtils.isNotEmpty(timelineSessions)) {
                List<StoryItem> items = buildTimelineStories(timelineSessions,
                        timelineDay.getTimezoneOffset());
                stories.addAll(items);
            }
        }

        // Food day
        if (!TextUtils.isEmpty(foodDay.getDate())) {
            List<FoodItem> items = foodDay.getItems();
            if (CollectionUtils.isNotEmpty(items)) {
                for (FoodItem item : items) {
                    stories.add(buildFoodStoryLong(item, foodDay.getTimezoneOffset(), foodDay.getDate()));
                }
            }
        }

        //Progress day
        if (!TextUtils.isEmpty(progress.getDate())) {
            // The progress card is added whenever the progress has a date, and storyComparator
            // puts it first.
            addProgressStory(progress, stories);
        }
        Collections.sort(stories, storyComparator);
        return stories;
    }

    public final void addProgressStory(DailySummary2 progress, List<StoryItem> stories) {
        StoryItem progressStory = new StoryItem();
        progressStory.setData(progress);
        progressStory.setType(7);

        stories.add(progressStory);
    }

    /**
     * Food card of type 6 placed at the item's timestamp; buildFoodStoryLong builds the same card
     * from a long offset.
     */
    public final StoryItem buildFoodStory(FoodItem foodItem, int timezoneOffset, String date) {
        StoryItem item = new StoryItem();
        item.setType(6);
        item.setTimeStamp(foodItem.getTimestamp());
        FoodUiData data = new FoodUiData(foodItem, timezoneOffset, foodItem.getImgUrl(), date);
        item.setData(data);
        return item;
    }

    /**
     * Replaces the activity cards (type 0) in the given list in place, which is the list stored in
     * storyMap, and re-sorts it. Heart rate, elevation and GPS sessions come from the lists cached
     * by the last buildActivityStories for that date; a date never built passes null lists, the
     * find methods then return null and no sessions are attached.
     */
    public final void refreshActivityStories(ActivityDay activityDay, List<StoryItem> storyItems) {
        RemoteLogger.logInfo(TAG, "refreshStoryDataByActivityDay");
        if (CollectionUtils.isNotEmpty(storyItems)) {
            RemoteLogger.logInfo(TAG, "story item size " + storyItems.size());
            Iterator<StoryItem> iterator = storyItems.iterator();
            while (iterator.hasNext()) {
                StoryItem item = iterator.next();
                if (item.getType() == 0) {
                    RemoteLogger.logInfo(TAG, "remove activity type item");
                    iterator.remove();
                }
            }
        }

        // Activity day, load the activity details
        if (activityDay != null && !TextUtils.isEmpty(activityDay.getDate())) {
            List<ActivitySession> activitySessions = activityDay.getSessions();
            if (CollectionUtils.isNotEmpty(activitySessions)) {
                final String date = activityDay.getDate();
                List<HeartRateSession> heartRateSessions = heartRateSessionMap.get(date);
                List<ElevationSession> elevationSessions = elevationSessionMap.get(date);
                List<GPSSession> gpsSessions = gpsSessionMap.get(date);
                List<StoryItem> items = buildActivityStories(activitySessions,
                        activityDay.getTimezoneOffset(), heartRateSessions, elevationSessions, gpsSessions);
                RemoteLogger.logInfo(TAG, "add new stories " + items.size());
                storyItems.addAll(items);
            }
        }

        Collections.sort(storyItems, storyComparator);
    }

    /**
     * Replaces the food cards (type 6) in place with one card per item of the day, then re-sorts.
     */
    public final void refreshFoodStories(FoodDay foodDay, List<StoryItem> storyItems) {
        RemoteLogger.logInfo(TAG, "refreshStoryDataByFoodDay");
        if (CollectionUtils.isNotEmpty(storyItems)) {
            RemoteLogger.logInfo(TAG, "story item size " + storyItems.size());
            Iterator<StoryItem> iterator = storyItems.iterator();
            while (iterator.hasNext()) {
                StoryItem item = iterator.next();
                if (item.getType() == 6) {
                    RemoteLogger.logInfo(TAG, "remove food type item");
                    iterator.remove();
                }
            }
        }

        if (foodDay != null && !TextUtils.isEmpty(foodDay.getDate())) {
            // Food items
            List<FoodItem> items = foodDay.getItems();
            if (CollectionUtils.isNotEmpty(items)) {
                for (FoodItem item : items) {
                    storyItems.add(buildFoodStory(item, foodDay.getTimezoneOffset(), foodDay.getDate()));
                }
            }
        }
        Collections.sort(storyItems, storyComparator);
    }

    /**
     * Replaces the weight card (type 2) in place, keeping the rule that only the last session with
     * source 0 or 1000 is shown.
     */
    public final void refreshWeightStories(WeightDay weightDay, List<StoryItem> storyItems) {
        RemoteLogger.logInfo(TAG, "refreshStoryDataByWeightDay");
        if (CollectionUtils.isNotEmpty(storyItems)) {
            RemoteLogger.logInfo(TAG, "story item size " + storyItems.size());
            Iterator<StoryItem> iterator = storyItems.iterator();
            while (iterator.hasNext()) {
                StoryItem item = iterator.next();
                if (item.getType() == 2) {
                    RemoteLogger.logInfo(TAG, "remove weight type item");
                    iterator.remove();
                }
            }
        }

        if (weightDay != null && !TextUtils.isEmpty(weightDay.getDate())) {
            List<WeightSession> weightSessions = weightDay.getSessions();
            if (CollectionUtils.isNotEmpty(weightSessions)) {
                //use the last one
                for (int i = weightSessions.size() - 1; i >= 0; i--) {
                    int source = weightSessions.get(i).getSource();
                    if (source == 0 || source == 1000) {
                        StoryItem weightItem = buildWeightStory(weightSessions.get(i),
                                weightDay.getTimezoneOffset(), weightDay.getDate());
                        storyItems.add(weightItem);
                        break;
                    }
                }
            }
        }
        Collections.sort(storyItems, storyComparator);
    }

    /**
     * Removes the type 11 cards and adds one card per non-deleted session built by
     * StoryItem.fromHeartRate, then re-sorts.
     */
    public final void refreshHeartRateStories(HeartRateDay heartRateDay, List<StoryItem> storyItems) {
        RemoteLogger.logInfo(TAG, "refreshStoryDataByHeartRateDay");
        if (CollectionUtils.isNotEmpty(storyItems)) {
            RemoteLogger.logInfo(TAG, "story item size " + storyItems.size());
            Iterator<StoryItem> iterator = storyItems.iterator();
            while (iterator.hasNext()) {
                StoryItem item = iterator.next();
                if (item.getType() == 11) {
                    RemoteLogger.logInfo(TAG, "remove heart rate type item");
                    iterator.remove();
                }
            }
        }

        if (heartRateDay != null && !TextUtils.isEmpty(heartRateDay.getDate())) {
            List<HeartRateSession> weightSessions = heartRateDay.getSessions();
            if (CollectionUtils.isNotEmpty(weightSessions)) {
                for (int i = weightSessions.size() - 1; i >= 0; i--) {
                    if (!weightSessions.get(i).isDeleted()) {
                        StoryItem weightItem = StoryItem.fromHeartRate(weightSessions.get(i),
                                heartRateDay.getTimezoneOffset());
                        storyItems.add(weightItem);
                    }
                }
            }
        }
        Collections.sort(storyItems, storyComparator);
    }

    /**
     * Replaces the drive cards (type 10) in place with one card per session, then re-sorts.
     */
    public final void refreshDriveStories(DriveDay day, List<StoryItem> storyItems) {
        RemoteLogger.logInfo(TAG, "refreshStoryDataByDriveDay");
        if (CollectionUtils.isNotEmpty(storyItems)) {
            RemoteLogger.logInfo(TAG, "story item size " + storyItems.size());
            Iterator<StoryItem> iterator = storyItems.iterator();
            while (iterator.hasNext()) {
                StoryItem item = iterator.next();
                if (item.getType() == 10) {
                    RemoteLogger.logInfo(TAG, "remove drive type item");
                    iterator.remove();
                }
            }
        }

        if (day != null && !TextUtils.isEmpty(day.getDate())) {
            List<DriveSession> driveSessions = day.getSessions();
            if (CollectionUtils.isNotEmpty(driveSessions)) {
                for (int i = driveSessions.size() - 1; i >= 0; i--) {
                    StoryItem storyItem = buildDriveStory(driveSessions.get(i), day.getTimezoneOffset());
                    storyItems.add(storyItem);
                }
            }
        }
        Collections.sort(storyItems, storyComparator);
    }

    /**
     * Removes activity cards and card types 3 and 5, then rebuilds activity cards from the cached
     * sessions and timeline cards from the timeline day. A goal card added by onSettingsChanged
     * has type 3, so it is dropped here and only returns if the timeline day holds a matching
     * session.
     */
    public final void refreshActivityAndTimeline(ActivityDay activityDay, final TimelineDay timelineDay,
                                            List<StoryItem> storyItems) {
        RemoteLogger.logInfo(TAG, "refreshStoryDataByActivityDay");

        if (CollectionUtils.isNotEmpty(storyItems)) {
            RemoteLogger.logInfo(TAG, "story item size " + storyItems.size());
            Iterator<StoryItem> iterator = storyItems.iterator();
            while (iterator.hasNext()) {
                StoryItem item = iterator.next();
                if (item.getType() == 0 || item
                        .getType() == 3
                        || item.getType() == 5) {
                    RemoteLogger.logInfo(TAG, "remove activity type item");
                    iterator.remove();
                }
            }
        }

        // Activity day, load the activity details
        if (activityDay != null && !TextUtils.isEmpty(activityDay.getDate())) {
            List<ActivitySession> activitySessions = activityDay.getSessions();
            if (CollectionUtils.isNotEmpty(activitySessions)) {
                final String date = activityDay.getDate();
                List<HeartRateSession> heartRateSessions = heartRateSessionMap.get(date);
                List<ElevationSession> elevationSessions = elevationSessionMap.get(date);
                List<GPSSession> gpsSessions = gpsSessionMap.get(date);
                List<StoryItem> items = buildActivityStories(activitySessions,
                        activityDay.getTimezoneOffset(), heartRateSessions, elevationSessions, gpsSessions);
                RemoteLogger.logInfo(TAG, "add new stories " + items.size());
                storyItems.addAll(items);
            }
        }

        if (timelineDay != null && !TextUtils.isEmpty(timelineDay.getDate())) {
            List<TimelineSession> timelineSessions = timelineDay.getSessions();
            if (CollectionUtils.isNotEmpty(timelineSessions)) {
                List<StoryItem> items = buildTimelineStories(timelineSessions, timelineDay.getTimezoneOffset());
                RemoteLogger.logInfo(TAG, "add notable event cards  " + items.size());
                storyItems.addAll(items);
            }
        }

        Collections.sort(storyItems, storyComparator);
    }

    /**
     * Replaces the sleep cards (type 1) in place with one card per non-deleted session, then
     * re-sorts.
     */
    public final void refreshSleepStories(SleepDay sleepDay, List<StoryItem> storyItems) {
        RemoteLogger.logInfo(TAG, "refreshStoryDataByASleepDay");
        if (CollectionUtils.isNotEmpty(storyItems)) {
            RemoteLogger.logInfo(TAG, "story item size " + storyItems.size());
            Iterator<StoryItem> iterator = storyItems.iterator();
            while (iterator.hasNext()) {
                StoryItem item = iterator.next();
                if (item.getType() == 1) {
                    iterator.remove();
                }
            }
        }

        // Sleep day
        if (sleepDay != null && !TextUtils.isEmpty(sleepDay.getDate())) {
            List<SleepSession> sleepSessions = sleepDay.getSessions();
            if (CollectionUtils.isNotEmpty(sleepSessions)) {
                List<StoryItem> sleepItems = buildSleepStories(sleepSessions, sleepDay.getTimezoneOffset());
                RemoteLogger.logInfo(TAG, "add new stories " + sleepItems.size());
                storyItems.addAll(sleepItems);
            }
        }

        Collections.sort(storyItems, storyComparator);
    }

    /**
     * Returns an empty detail when the day has no date or no sessions, so sleepMap holds a
     * non-null value for every loaded date.
     */
    public final SleepSessionDetail buildSleepSnapshot(SleepDay sleepDay) {
        // Sleep day
        SleepSessionDetail item = new SleepSessionDetail();
        if (!TextUtils.isEmpty(sleepDay.getDate())) {
            List<SleepSession> sleepSessions = sleepDay.getSessions();
            if (CollectionUtils.isNotEmpty(sleepSessions)) {
                item = pickSleepSession(sleepSessions, sleepDay.getTimezoneOffset());
            }
        }
        return item;
    }

    public final StoryItem buildSleepStory(SleepSession sleepSession, int timezoneOffset) {
        StoryItem item = new StoryItem();
        item.setType(1);
        item.setTimeStamp(sleepSession.getTimestamp());
        SleepSessionDetail sleepSessionDetail = buildSleepItem(sleepSession, timezoneOffset);
        item.setData(sleepSessionDetail);
        return item;
    }

    /**
     * Builds one card per activity session and enriches each session in place with its matching
     * heart rate series, elevation items and GPS data. The first session's activity day date keys
     * the cached session lists, so the list must not be empty. Gap and deleted sessions are
     * skipped, and a session without extra info ends the loop, so it and every later session get
     * no card.
     */
    public final List<StoryItem> buildActivityStories(final List<ActivitySession> activitySessions, int timezoneOffset,
                                                    List<HeartRateSession> heartRateSessions,
                                                    List<ElevationSession> elevationSessions,
                                                    List<GPSSession> gpsSessions) {
        List<StoryItem> result = new ArrayList<>();
        String date = activitySessions.get(0).getActivityDay().getDate();
        heartRateSessionMap.put(date, heartRateSessions);
        elevationSessionMap.put(date, elevationSessions);
        gpsSessionMap.put(date, gpsSessions);
        for (ActivitySession activitySession : activitySessions) {
            if (activitySession.isGapSession() || activitySession.isDeleted()) {
                continue;
            }
            ExtraInfo extraInfo = activitySession.getExtraInfo();
            if (extraInfo == null) {
                break;
            }

            HeartRateSession hrs = findHeartRateSession(heartRateSessions, extraInfo);
            if (hrs != null) {
                activitySession.setHeartRateSeries(hrs.getHeartRateSeries());
                activitySession.setAverageHeartRate(hrs.getHeartRate());
            }

            ElevationSession es = findElevationSession(elevationSessions, extraInfo);
            if (es != null) {
                activitySession.setElevationItems(es.getData());
            }

            GPSSession gps = findGpsSession(gpsSessions, extraInfo);
            if (gps != null) {
                activitySession.setGPSData(gps.getGPSData());
            }
            result.add(buildActivityStory(activitySession, timezoneOffset));
        }
        return result;
    }

    /**
     * Same matching rule as findGpsSession, applied to the first elevation id in extraInfo.
     */
    public final ElevationSession findElevationSession(List<ElevationSession> elevationSessions, ExtraInfo extraInfo) {
        if (elevationSessions != null && elevationSessions.size() > 0) {
            for (int i = 0; i < elevationSessions.size(); i++) {
                String serverId = elevationSessions.get(i).getServerId();
                if (extraInfo.getElevations() != null && extraInfo.getElevations().length > 0
                        && serverId.equals(extraInfo.getElevations()[0])) {
                    return elevationSessions.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Weight card of type 2 at the session's timestamp; the offset is narrowed to int for the UI
     * data.
     */
    public final StoryItem buildWeightStory(WeightSession weightSession, long timezoneOffset, String date) {
        StoryItem item = new StoryItem();
        item.setType(2);
        item.setTimeStamp(weightSession.getTimestamp());
        WeightUiData data = new WeightUiData(weightSession, (int)timezoneOffset, date);
        item.setData(data);
        return item;
    }

    public final StoryItem buildFoodStoryLong(FoodItem foodItem, long timezoneOffset, String date) {
        StoryItem item = new StoryItem();
        item.setType(6);
        item.setTimeStamp(foodItem.getTimestamp());
        FoodUiData data = new FoodUiData(foodItem, (int)timezoneOffset, foodItem.getImgUrl(), date);
        item.setData(data);
        return item;
    }

    public final StoryItem buildDriveStory(DriveSession driveSession, long timezoneOffset) {
        StoryItem item = new StoryItem();
        item.setType(10);
        item.setTimeStamp(driveSession.getTimestamp());

        DriveSummary summary = new DriveSummary(driveSession, (int)timezoneOffset);
        item.setData(summary);
        return item;
    }

    public final StoryItem buildActivityStory(ActivitySession activitySession, int timezoneOffset) {
        StoryItem item = new StoryItem();
        item.setType(0);
        item.setTimeStamp(activitySession.getStartTime());
        item.setData(new ActivitySessionWrapper(activitySession, timezoneOffset));
        return item;
    }

    /**
     * Only type 0 sessions get a type and data, as an event card of type 3; any other session
     * yields a card with just a timestamp, and buildTimelineStories only passes type 0 sessions
     * here.
     */
    public final StoryItem buildTimelineStory(final TimelineSession timelineSession, int timezoneOffset) {
        StoryItem item = new StoryItem();
        item.setTimeStamp(timelineSession.getTimestamp());
        if (timelineSession.getType() == 0) {
            item.setType(3);
            TimelineItemData timelineItemData = new TimelineItemData();
            timelineItemData.setEventType(timelineSession.getEventType());
            timelineItemData.setStreakNumber(timelineSession.getStreakNumber());
            timelineItemData.setFlags(0);
            timelineItemData.setTimezoneOffset(timezoneOffset);
            timelineItemData.setTimeLabel(TimeUtils2.formatTime(timelineSession.getTimestamp(),
                    timezoneOffset));
            item.setData(timelineItemData);
        }
        return item;
    }

    // prefer the latest session whose tracking method is not 2, else the latest one that is
    public final SleepSessionDetail pickSleepSession(List<SleepSession> sessions, int timezoneOffset) {
        // Deleted sessions are ignored. Once a preferred session exists the fallback stops
        // updating, and a found fallback is used only when no preferred session turns up; a
        // method-2 session at 100 and a method-1 session at 50 give the one at 50. With no usable
        // session an empty detail is returned.
        SleepSessionDetail result = new SleepSessionDetail();
        SleepSession preferred = null;
        SleepSession fallback = null;
        for (SleepSession session : sessions) {
            if (session.isDeleted()) {
                continue;
            }
            if (session.getTrackingMethod() != 2) {
                if (preferred == null || preferred.getTimestamp() < session.getTimestamp()) {
                    preferred = session;
                }
            } else if (preferred == null && (fallback == null || fallback.getTimestamp() < session.getTimestamp())) {
                fallback = session;
            }
        }
        if (preferred != null) {
            result = buildSleepItem(preferred, timezoneOffset);
        } else if (fallback != null) {
            result = buildSleepItem(fallback, timezoneOffset);
        }
        return result;
    }

    /**
     * The snapshot is gated on the activity day's date, not the timeline day's, so timeline events
     * of a day without stored activity yield an empty item.
     */
    public final TimelineItemData buildTimelineSnapshot(TimelineDay timelineDay, ActivityDay activityDay) {
        TimelineItemData item = new TimelineItemData();
        if (!TextUtils.isEmpty(activityDay.getDate())) {
            List<TimelineSession> timelineSessions = timelineDay.getSessions();
            if (CollectionUtils.isNotEmpty(timelineSessions)) {
                item = pickTimelineSnapshot(timelineSessions, timelineDay.getTimezoneOffset());
            }
        }
        return item;
    }

    /**
     * Keeps the last session in list order that is a type 0 event with event type 2 or 7, not the
     * latest by timestamp; no match gives an empty item.
     */
    public final TimelineItemData pickTimelineSnapshot(List<TimelineSession> sessions, int timezoneOffset) {
        TimelineItemData result = new TimelineItemData();
        for (TimelineSession session : sessions) {
            if (session.getType() == 0
                    && (session.getEventType() == 2
                    || session.getEventType() == 7)) {
                TimelineItemData item = buildTimelineItem(session, timezoneOffset);
                result = item;
            }
        }
        return result;
    }

    /**
     * Removes the activity and timeline days whose dates are listed, looking each up through a
     * date map as removeSleepDays does.
     */
    public final void removeFreshActivityDays(List<String> changeDays, List<ActivityDay> days
            , List<TimelineDay> timelineDays) {
        RemoteLogger.logInfo(TAG, "filterOutActivityAndTimeLineDaysNoNeedToRefresh");
        HashMap<String, ActivityDay> maps = new LinkedHashMap<>();
        HashMap<String, TimelineDay> timelineMaps = new LinkedHashMap<>();
        for (ActivityDay day : days) {
            maps.put(day.getDate(), day);
        }
        for (TimelineDay day : timelineDays) {
            timelineMaps.put(day.getDate(), day);
        }
        for (String date : changeDays) {
            if (maps.containsKey(date)) {
                RemoteLogger.logInfo(TAG, "remove activity day " + date);
                days.remove(maps.get(date));
            }
            if (timelineMaps.get(date) != null) {
                timelineDays.remove(timelineMaps.get(date));
            }
        }
    }

    public final void removeFreshGraphDays(List<String> changeDays, List<GraphDay> days) {
        HashMap<String, GraphDay> maps = new LinkedHashMap<>();
        for (GraphDay day : days) {
            maps.put(day.getDate(), day);
        }

        for (String date : changeDays) {
            if (maps.containsKey(date)) {
                RemoteLogger.logInfo(TAG, "remove graph day " + date);
                days.remove(maps.get(date));
            }
        }
    }

    /**
     * Loads the three days ending at the given date, from the stores when they are complete and up
     * to date and from the server otherwise; day 10 gives the range day 8 to day 10.
     */
    public void loadMoreLeftDays(String endDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil.parseIsoDate(endDate));
        String end = DateUtil.formatIsoDate(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, -2);
        String start = DateUtil.formatIsoDate(calendar);

        RemoteLogger.logInfo(TAG, "loadMoreLeftDays start " + start + ", end " + end);

        if (isFreshLocally(start, end)) {
            LoadMoreLeftTask task = new LoadMoreLeftTask(start, end);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loadFromRemote(start, end);
        }
    }

    /**
     * Builds views for the stored days dataRepository returns for the end date and adds them to
     * the maps without clearing, so paging back appends older pages. The per-type lists must be
     * aligned as in loadFromLocal2.
     */
    public final synchronized void loadMoreLeftFromLocal(String endDate) {
        RemoteLogger.logInfo(TAG, "loadMoreLeftFromLocal " + endDate);
        DaySnapshot snapshot = dataRepository.loadDaysBefore(endDate, 3);
        int size = snapshot.getActivityDays().size();
        Settings settings = Settings.currentSettings();
        for (int i = 0; i < size; i++) {
            ActivityDay activityDay = snapshot.getActivityDays().get(i);
            SleepDay sleepDay = snapshot.getSleepDays().get(i);
            TimelineDay timelineDay = snapshot.getTimelineDays().get(i);
            FoodDay foodDay = snapshot.getFoodDays().get(i);

            // Progress
            DailySummary2 progress = buildProgress(activityDay, sleepDay, snapshot.getDateStrings().get(i), settings);
            progressMap.put(progress.getDate(), progress);
            RemoteLogger.logInfo(TAG, "add progress " + progress.getDate());

            //Summary
            String[][] summaryData = buildSummaryStrings(activityDay, sleepDay);
            summaryMap.put(progress.getDate(), summaryData);

            // Graph
            ActivityGraphData graphData = buildGraphData(snapshot.getGraphDays().get(i));
            graphMap.put(progress.getDate(), graphData);

            //Stories
            List<StoryItem> storiesSnapshot = buildStories(activityDay, sleepDay, timelineDay, foodDay,
                    snapshot.getWeightDays().get(i), snapshot.getDriveDays().get(i), snapshot.getHeartRateDays().get(i), progress,
                    snapshot.getElevationDays().get(i), snapshot.getGpsDays().get(i));
            storyMap.put(progress.getDate(), storiesSnapshot);

            //Sleep
            SleepSessionDetail sleepSnapshot = buildSleepSnapshot(sleepDay);
            sleepMap.put(progress.getDate(), sleepSnapshot);

            // Timeline
            TimelineItemData timelineSnapshot = buildTimelineSnapshot(timelineDay, activityDay);
            timelineMap.put(progress.getDate(), timelineSnapshot);
        }
    }

    /**
     * Applies changed goals to the last date in dates, which prepareViewPager makes today; dates
     * must be non-empty and that date must already have a progress entry. Each changed goal is
     * written to its stored day and mirrored into the cached progress and cards.
     */
    public void onSettingsChanged(GoalChangedEvent event) {
        RemoteLogger.logInfo(TAG, "refresh from changed Settings");
        String date = dates.get(dates.size() - 1);
        DailySummary2 progress = progressMap.get(date);
        if (event.isActivityGoalChanged()) {
            ActivityDay activityDay = activityStore.getDay(date);
            if (activityDay != null) {
                Settings settings = SettingsManager.getInstance().getSettings();
                activityDay.setGoal(event.getActivityGoal());
                activityDay.setTimezoneOffset(DateUtil.getCurrentTimezoneOffset());
                activityDay.setDefaultTripleTap(settings.getDefaultTripleTap());
                // When the points already meet the new goal, the goal is marked reached now and an
                // event card of type 3 with event type 2 is put at the front of the day's cards;
                // the list is not re-sorted here.
                if (activityDay.getPoints() >= activityDay.getGoal()) {
                    // the new goal is already reached, add a goal event card
                    activityDay.setHitGoalTimestamp(System.currentTimeMillis() / 1000L);
                    List<StoryItem> stories = storyMap.get(activityDay.getDate());
                    StoryItem goalStory = new StoryItem();
                    goalStory.setType(3);
                    goalStory.setTimeStamp(activityDay.getHitGoalTimestamp());
                    TimelineItemData goalEvent = new TimelineItemData();
                    goalEvent.setEventType(2);
                    goalEvent.setTimezoneOffset(activityDay.getTimezoneOffset());
                    goalEvent.setTimeLabel(TimeUtils2.formatTime(activityDay.getHitGoalTimestamp(),
                            activityDay.getTimezoneOffset()));
                    goalEvent.setDate(DateUtil.toDate(activityDay.getHitGoalTimestamp(),
                            activityDay.getTimezoneOffset()));
                    goalStory.setData(goalEvent);
                    stories.add(0, goalStory);
                    timelineMap.put(date, goalEvent);
                    // Removing before putting moves the date to the end of the LinkedHashMap's
                    // order; a plain put of an existing key would keep its place.
                    storyMap.remove(date);
                    storyMap.put(date, stories);
                    if (GoalNotifier.getInstance().shouldNotify(activityDay)) {
                        GoalNotifier.getInstance().sendNotification(activityDay);
                    }
                }
                progress.setActivityGoal(CalorieCalculator.toMetUnits((float) event.getActivityGoal()));
                progress.setActivityPoints(CalorieCalculator.toMetUnits((float) activityDay.getPoints()));
                activityStore.saveDay(activityDay);
            } else {
                // Without a stored day an empty one carrying the new goal and the date is saved,
                // so the goal is there on the next load.
                ActivityDay emptyDay = ActivityDay.createEmptyInstance();
                emptyDay.setGoal(event.getActivityGoal());
                emptyDay.setDate(date);
                progress.setActivityGoal(CalorieCalculator.toMetUnits((float) event.getActivityGoal()));
                activityStore.saveDay(emptyDay);
            }
        }
        if (event.isSleepGoalChanged()) {
            SleepDay sleepDay = sleepStore.getDay(date, false);
            if (sleepDay != null) {
                sleepDay.setGoal(event.getSleepGoal());
                progress.setSleepGoal(event.getSleepGoal());
                sleepStore.saveDay(sleepDay);
            }
        }
        if (event.isWeightGoalChanged()) {
            RemoteLogger.logInfo(TAG, "weight goal changed");
            WeightDay weightDay = weightStore.getDay(date, false);
            if (weightDay != null) {
                weightDay.setGoal(event.getWeightGoal());
                weightStore.saveDay(weightDay);
                // Every weight card of the day gets the updated day attached and recomputes its
                // goal and progress.
                for (StoryItem story : storyMap.get(date)) {
                    if (story.getType() == 2) {
                        WeightUiData weightData = (WeightUiData) story.getData();
                        if (weightData != null) {
                            weightData.getWeightSession().setWeightDay(weightDay);
                            weightData.refreshGoal();
                            weightData.refreshProgress();
                        }
                    }
                }
            }
        }
        // The progress object was changed in place, so this put only stores the same entry again.
        progressMap.put(date, progress);
    }

    /**
     * Queues a date for paging and starts the dispatcher chain if none is running.
     */
    public void addRequest(String date) {
        synchronized (pendingRequests) {
            RemoteLogger.logInfo(TAG, "Add new request " + date);
            pendingRequests.push(date);
        }
        if (!dispatchRunning.get()) {
            RemoteLogger.logInfo(TAG, "Start sending request");
            scheduleDispatch();
        } else {
            RemoteLogger.logInfo(TAG, "The handler is running, don't need to start again");
        }
    }

    /**
     * Fills today's entries from empty day objects and the settings' goals so the home screen has
     * a page before any data loads; today's timeline snapshot is not set. Each call appends today
     * to dates without clearing it.
     */
    public void loadTodayPlaceholder() {
        Calendar calendar = Calendar.getInstance();
        String today = DateUtil.formatIsoDate(calendar);
        Settings settings = Settings.currentSettings();
        ActivityDay activityDay = ActivityDay.createEmptyInstance();
        SleepDay sleepDay = SleepDay.createEmptyInstance();
        TimelineDay timelineDay = TimelineDay.createEmptyInstance();
        FoodDay foodDay = FoodDay.createEmptyInstance();
        GraphDay graphDay = GraphDay.createEmptyInstance();
        HeartRateDay heartRateDay = HeartRateDay.createEmptyInstance();

        // update data
        DailySummary2 progress = buildProgress(activityDay, sleepDay, today, settings);
        progressMap.put(progress.getDate(), progress);
        RemoteLogger.logInfo(TAG, "put progress data into map " + progress.getDate());

        //Summary
        String[][] summaryData = buildSummaryStrings(activityDay, sleepDay);
        summaryMap.put(progress.getDate(), summaryData);

        // Graph
        ActivityGraphData graphData = buildGraphData(graphDay);
        graphMap.put(progress.getDate(), graphData);

        //Sleep
        SleepSessionDetail sleepSnapshot = buildSleepSnapshot(sleepDay);
        sleepMap.put(progress.getDate(), sleepSnapshot);

        //Stories
        List<StoryItem> storiesSnapshot = buildStories(activityDay, sleepDay, timelineDay, foodDay,
                WeightDay.createEmptyInstance(), DriveDay.createEmptyInstance(), heartRateDay, progress,
                ElevationDay.createEmptyElevationDay(), GPSDay.createEmptyGPSDay());
        storyMap.put(progress.getDate(), storiesSnapshot);

        dates.add(today);
    }

    /**
     * Goals and points are converted with CalorieCalculator.toMetUnits. Without an activity day
     * the goal comes from the settings and no points are set; without a sleep day the sleep goal
     * comes from the settings and no duration is set. The date is always the one passed in.
     */
    public final DailySummary2 buildProgress(ActivityDay activityDay, SleepDay sleepDay,
                                               String date, Settings settings) {
        DailySummary2 progress = new DailySummary2();

        // activity day
        if (!TextUtils.isEmpty(activityDay.getDate())) {
            progress.setActivityGoal(CalorieCalculator.toMetUnits((float) activityDay.getGoal()));
            progress.setActivityPoints(CalorieCalculator.toMetUnits((float) activityDay.getPoints()));
            progress.setHasActivityData(true);
        } else {
            RemoteLogger.logInfo(TAG, "activity day has not date " + date);
            progress.setActivityGoal(CalorieCalculator.toMetUnits((float) settings.getActivityGoal()));
            progress.setHasActivityData(false);
        }

        // sleep day
        if (!TextUtils.isEmpty(sleepDay.getDate())) {
            progress.setSleepGoal(sleepDay.getGoal());
            progress.setSleepSeconds(sleepDay.getSleepDuration());
            progress.setHasSleepData(true);
        } else {
            progress.setSleepGoal(settings.getSleepGoal());
            progress.setHasSleepData(false);
        }

        progress.setDate(date);

        return progress;
    }

    /**
     * Patches an already loaded date after an activity session edit; a date missing from
     * progressMap is ignored. Unlike buildSummaryStrings, zero values are shown as numbers rather
     * than dashes. The summary row and the story list are updated in place inside their maps,
     * which the loaders fill together with the progress entry.
     */
    public void reloadAfterActivityEdit(ActivityDay activityDay, TimelineDay timelineDay) {
        if (activityDay == null) {
            return;
        }
        RemoteLogger.logInfo(TAG, "reloadDataAfterEditActivitySession");
        RemoteLogger.logInfo(TAG, "Activity date " + activityDay.getDate());

        // Please note reload activity day maybe not on the first page
        DailySummary2 progress = progressMap.get(activityDay.getDate());
        if (progress == null) {
            return;
        }

        progress.setActivityPoints(CalorieCalculator.toMetUnits((float) activityDay.getPoints()));

        String[][] summary = summaryMap.get(activityDay.getDate());
        String[] summaryData = new String[] { String.format(Locale.US, "%.1f", activityDay.getDistance())
                , MathUtils.roundStr(activityDay.getCalories(), 0, RoundingMode.DOWN)
                , String.valueOf(activityDay.getSteps())};
        RemoteLogger.logInfo(TAG, "distance summary "+summaryData[0] + "calories summary "
                + summaryData[1] + "activity summary "+ summaryData[2]);
        summary[0] = summaryData;

        List<StoryItem> stories = storyMap.get(activityDay.getDate());

        refreshActivityAndTimeline(activityDay, timelineDay,stories);
    }

    /**
     * Lighter update for a tag change: points, the has-data flag and the activity cards; summary
     * strings and timeline cards are left as they are.
     */
    public void reloadAfterActivityTag(ActivityDay activityDay) {
        if (activityDay == null) {
            return;
        }
        RemoteLogger.logInfo(TAG, "reloadDataAfterTagActivitySession");
        RemoteLogger.logInfo(TAG, "Activity date " + activityDay.getDate());

        // Please note reload activity day maybe not on the first page
        DailySummary2 progress = progressMap.get(activityDay.getDate());
        if (progress == null) {
            return;
        }

        progress.setActivityPoints(CalorieCalculator.toMetUnits((float) activityDay.getPoints()));
        progress.setHasActivityData(true);

        List<StoryItem> stories = storyMap.get(activityDay.getDate());

        refreshActivityStories(activityDay, stories);
    }

    /**
     * Patches an already loaded date after a sleep edit: progress, summary row, sleep snapshot and
     * sleep cards. As in the activity edit, zero durations are shown as 0 minutes rather than
     * dashes.
     */
    public void reloadAfterSleepEdit(SleepDay sleepDay) {
        RemoteLogger.logInfo(TAG, "reloadDataAfterEditSleepSession");
        if (sleepDay == null) {
            return;
        }
        RemoteLogger.logInfo(TAG, "Activity date " + sleepDay.getDate());

        DailySummary2 progress = progressMap.get(sleepDay.getDate());
        if (progress == null) {
            return;
        }

        progress.setSleepSeconds(sleepDay.getSleepDuration());
        progress.setHasSleepData(true);

        String[][] summary = summaryMap.get(sleepDay.getDate());
        String[] sleepSummary = new String[] {DurationFormatter.formatMinutes(sleepDay.getAwakeDuration() / 60),
                DurationFormatter.formatMinutes(sleepDay.getLightSleepDuration() / 60),
                DurationFormatter.formatMinutes(sleepDay.getDeepSleepDuration() / 60)};
        summary[1] = sleepSummary;
        RemoteLogger.logInfo(TAG, "awake " + sleepSummary[0] + " light " + sleepSummary[1] + " deep " + sleepSummary[2]);

        SleepSessionDetail sleepSnapshot = buildSleepSnapshot(sleepDay);
        sleepMap.put(sleepDay.getDate(), sleepSnapshot);

        refreshSleepStories(sleepDay, storyMap.get(sleepDay.getDate()));
    }

    /**
     * Counts calendar days from the start of the profile's creation day to the given time in
     * seconds, counting both ends: a time on the creation day itself gives 1 when getDaysBetween
     * returns 0.
     */
    public int countDaysSince(long since) {
        RemoteLogger.logInfo(TAG, "getDayCounts " + since);
        long createTimestamp = ProfileManager.getInstance().getProfile().getCreatedAt();
        RemoteLogger.logInfo(TAG, "createTimestamp " + createTimestamp);

        DayRange range = DateUtil.getDayRangeFromSeconds(createTimestamp);
        int count = DateUtil.getDaysBetween(range.startTime, since);
        count += 1;
        RemoteLogger.logInfo(TAG, "get day counts " + count);
        return count;
    }

    /**
     * Refreshes food cards only for a date already in storyMap; other dates are ignored until they
     * are loaded, and the weight, heart rate and drive hooks below follow the same guard.
     */
    public void onFoodChanged(FoodDay foodDay) {
        if (foodDay == null) {
            return;
        }

        final List<StoryItem> stories = storyMap.get(foodDay.getDate());
        if (stories == null) {
            return;
        }

        refreshFoodStories(foodDay, stories);
    }

    public void onWeightChanged(WeightDay weightDay) {
        if (weightDay == null) {
            return;
        }

        List<StoryItem> stories = storyMap.get(weightDay.getDate());
        if (stories == null) {
            return;
        }

        refreshWeightStories(weightDay, stories);
    }

    public void onHeartRateChanged(HeartRateDay day) {
        if (day == null) {
            return;
        }

        List<StoryItem> heartRateStories = storyMap.get(day.getDate());
        if (heartRateStories == null) {
            return;
        }

        refreshHeartRateStories(day, heartRateStories);
    }

    public void onDriveChanged(DriveDay day) {
        if (day == null) {
            return;
        }

        List<StoryItem> stories = storyMap.get(day.getDate());
        if (stories == null) {
            return;
        }

        refreshDriveStories(day, stories);
    }

}
