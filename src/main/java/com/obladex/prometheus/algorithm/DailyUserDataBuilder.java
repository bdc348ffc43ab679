/*
 * Turns one device sync into stored per-day records. Raw SDK results are converted into algorithm
 * vectors, sleep sessions are built once for the whole sync, and minute activity records are
 * bucketed into local days using a table of timezone changes. For each day, sleep, activity and
 * graph requests are built, merged into any stored day row, and saved; the daily summary, timeline
 * goal events and streak events are updated; and per-day counts are collected into
 * mSessionImportInfo. logBeforeConvertSDKActivity sets mImportDataLog and mSessionImportInfo, and
 * the later per-day steps read them, so a sync goes through the buildDailyUserDataFor… entry
 * points in that order. The Google Fit path builds only activity and graph days.
 */
package com.obladex.prometheus.algorithm;

import android.util.SparseArray;

import com.evlaria.ble.shine.result.SyncResult;
import com.evlaria.cloud.algorithm.models.ACEEntryVect;
import com.evlaria.cloud.algorithm.models.ActivityShine;
import com.evlaria.cloud.algorithm.models.ActivityShineVect;
import com.evlaria.cloud.algorithm.models.SWLEntryVect;
import com.obladex.prometheus.ble.ImportDataLog;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.event.BuildAndSaveSleepDayEvent;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.FactorManager;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.database.GraphDayQueryManager;
import com.obladex.prometheus.database.QueryManager;
import com.obladex.prometheus.database.SleepDayQueryManager;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ActivitySessionRequest;
import com.obladex.prometheus.model.CalorieFactor;
import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.model.GraphDay;
import com.obladex.prometheus.model.GraphItem;
import com.obladex.prometheus.model.GraphSessionRequest;
import com.obladex.prometheus.model.SessionImportInfo;
import com.obladex.prometheus.model.SessionItemInfoEntry;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.SleepSessionRequest;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.model.TimelineSession;
import com.obladex.prometheus.service.AlgorithmUtil;
import com.obladex.prometheus.service.SettingsService;
import com.obladex.prometheus.service.TimelineDayService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Process-wide builder, reached through getInstance, that holds the import-log state of the sync
 * in progress plus cached query managers.
 */
public class DailyUserDataBuilder {
    private static final String TAG = "DailyUserDataBuilder";

    /**
     * Created lazily by getInstance under the class lock, then reused for the life of the process.
     */
    private static DailyUserDataBuilder sDefaultInstance;

    /**
     * Log passed in by the current sync; counts are written into it before conversion, after
     * conversion and after all days are built.
     */
    private ImportDataLog mImportDataLog;
    /**
     * Replaced with a fresh instance at the start of each sync, so it holds one
     * SessionItemInfoEntry per day built in that sync only.
     */
    public SessionImportInfo mSessionImportInfo;

    /**
     * Orders by start time ascending; comparing with > and < rather than subtracting keeps the
     * sign correct for any pair of long values.
     */
    private Comparator<ActivitySession> activitySessionAscComparator = new Comparator<ActivitySession>() {
        @Override
        public int compare(ActivitySession lhs, ActivitySession rhs) {
            return lhs.getStartTime() > rhs.getStartTime() ? +1 : (lhs.getStartTime() < rhs.getStartTime() ? -1 : 0);
        }
    };

    /**
     * Same ascending order as the activity comparator, but keyed on the real start time of each
     * sleep session.
     */
    private Comparator<SleepSession> sleepSessionAscComparator = new Comparator<SleepSession>() {
        @Override
        public int compare(SleepSession lhs, SleepSession rhs) {
            return lhs.getRealStartTime() > rhs.getRealStartTime() ? +1 : (lhs.getRealStartTime() < rhs.getRealStartTime() ? -1 : 0);
        }
    };

    /**
     * Query manager singletons fetched once when the builder is constructed and shared by all its
     * methods.
     */
    private ActivityDayQueryManager activityDayQueryManager = ActivityDayQueryManager.getInstance();
    private SleepDayQueryManager sleepDayQueryManager = SleepDayQueryManager.getInstance();
    private GraphDayQueryManager graphDayQueryManager = GraphDayQueryManager.getInstance();
    private QueryManager queryManager = QueryManager.getInstance();

    static {
        // Loaded once when the class is initialized, before getInstance can create any instance.
        System.loadLibrary("EvlariaAlgorithmLib");
    }

    /**
     * synchronized on the class so concurrent first calls cannot create two instances.
     */
    public synchronized static DailyUserDataBuilder getInstance() {
        if (sDefaultInstance == null) {
            sDefaultInstance = new DailyUserDataBuilder();
        }
        return sDefaultInstance;
    }

    /**
     * Not public, so callers outside the package and subclasses go through getInstance.
     */
    protected DailyUserDataBuilder() {

    }

    /**
     * Buckets activity records into local days keyed by each day's start time. The current day
     * window is cached, and a new one is computed only when a record falls outside it. The
     * timezone index only moves forward, so input is expected in ascending start-time order.
     * Example with change keys [t0, 1000]: a record at 500 uses zone 0, and a record at 1500
     * advances to zone 1. The result is a HashMap, so callers see the days in no particular order.
     */
    private Map<Long, DailyActivityGroup> groupDailyActivities(ActivityShineVect activities) {
        Map<Long, DailyActivityGroup> result = new HashMap<>();
        if (activities == null || activities.size() <= 0) {
            return result;
        }

        // The window starts at 0..0, so the first record with a positive start time always forces
        // a day range to be computed. A record at exactly 0 lands inside that empty window and is
        // skipped, because dayRange is still null.
        DayRange dayRange = null;
        long goalStartTime = 0, goalEndTime = 0;
        int timezoneChoseIndex = 0;

        // The table is fetched for the first record's start time. valueAt(0) is read below, so it
        // must hold at least one zone.
        SparseArray<TimeZone> getTimezoneChanges = TimelineDayService.getInstance().getTimezoneChanges(activities.get(0).getStartTime());
        int nextTimezoneIndex = 1;

        TimeZone currentTz;
        for (int i = 0; i < activities.size(); i++) {
            ActivityShine activity = activities.get(i);

            long activityStartTime = activity.getStartTime();
            // Both bounds are inclusive, so a record at exactly endTime stays in the current day.
            if (activityStartTime < goalStartTime || activityStartTime > goalEndTime) {
                // The comparison is strict: a record starting exactly at a change key still uses
                // the earlier zone.
                while (nextTimezoneIndex < getTimezoneChanges.size() && activityStartTime > getTimezoneChanges.keyAt(nextTimezoneIndex)) {
                    timezoneChoseIndex++;
                    nextTimezoneIndex++;
                }
                currentTz = getTimezoneChanges.valueAt(timezoneChoseIndex);
                dayRange = DateUtil.getSpecificDayRange(activityStartTime, currentTz);
                goalStartTime = dayRange.startTime;
                goalEndTime = dayRange.endTime;
            }

            if (dayRange != null) {

                // The day's start time is the map key, so every record in the same window shares
                // one DailyActivityGroup.
                Long key = dayRange.startTime;
                if (!result.containsKey(key)) {
                    MLog.d(TAG, "Result map for key " + key + " is not existing, create new DailyActivityGroup");
                    result.put(key, new DailyActivityGroup(dayRange));
                }
                MLog.d(TAG, "Put activity " + activity.getStartTime() + " to group " + key);
                result.get(key).activities.add(activity);
            }
        }

        return result;
    }

    /**
     * Shine sync: conversion merges activity records with tap event summaries, and swim sessions
     * become SWL entries. Logging happens around conversion and after all days are saved.
     */
    public void buildDailyUserDataForShine(int syncStartTime, SyncResult syncResult, String serialNumber, ImportDataLog importDataLog) {
        logBeforeConvertSDKActivity(importDataLog, syncResult);

        ActivityShineVect activityShineVect = AlgorithmUtils.convertSDKActivityToShineActivityForShine(syncResult.mActivities, syncResult.mTapEventSummarys);
        SWLEntryVect swlEntryVec = AlgorithmUtils.convertSwimSessionsToSWLEntry(syncResult.mSwimSessions);

        // Placed after conversion so the tag and triple-tap counts reflect AlgorithmUtils' static
        // lists as they stand once the vectors are built.
        logAfterConvertSDKActivity();

        // An empty ACE vector is passed, so this entry point supplies no ACE data to
        // activity-session building.
        ACEEntryVect aceEntryVect = new ACEEntryVect();
        buildAndSaveDaysForShine(activityShineVect, aceEntryVect, swlEntryVec, syncStartTime, serialNumber, syncResult.mFileFormat);

        logAfterCalculation();
    }

    /**
     * Flash sync: conversion merges activity records with session events. No swim or ACE vectors
     * are built, and the same logging order as the Shine path is kept.
     */
    public void buildDailyUserDataForFlash(int syncStartTime, SyncResult syncResult, String serialNumber, ImportDataLog importDataLog) {
        logBeforeConvertSDKActivity(importDataLog, syncResult);

        ActivityShineVect activityShineVect = AlgorithmUtils.convertSDKActivityToShineActivityForFlash(syncResult.mActivities, syncResult.mSessionEvents);

        logAfterConvertSDKActivity();

        buildAndSaveDaysForFlash(activityShineVect, syncStartTime, serialNumber, syncResult.mFileFormat);
        logAfterCalculation();
    }

    /**
     * Must run first in a sync. It stores the log, starts a new import-info collector, and records
     * raw input sizes, counting a null list as 0. importDataLog is dereferenced without a check,
     * so it must not be null.
     */
    private void logBeforeConvertSDKActivity(ImportDataLog importDataLog, SyncResult syncResult) {
        mImportDataLog = importDataLog;
        mSessionImportInfo = new SessionImportInfo();

        mImportDataLog.activities = syncResult.mActivities != null ? syncResult.mActivities.size() : 0;
        mImportDataLog.sessionEventSize = syncResult.mSessionEvents != null ? syncResult.mSessionEvents.size() : 0;
        mImportDataLog.tapEventSummarySize = syncResult.mTapEventSummarys != null ? syncResult.mTapEventSummarys.size() : 0;
    }

    /**
     * Copies how many bookmark timestamps and tag events AlgorithmUtils holds into the log,
     * counting null lists as 0.
     */
    private void logAfterConvertSDKActivity() {
        if (mImportDataLog != null) {
            int nTripleTap = AlgorithmUtils.bookmarkTimestamps != null ? AlgorithmUtils.bookmarkTimestamps.size() : 0;
            int nTapEvent = AlgorithmUtils.tagEvents != null ? AlgorithmUtils.tagEvents.size() : 0;
            mImportDataLog.tagEvents = nTapEvent;
            mImportDataLog.tripleTapBookmarks = nTripleTap;
        }
    }

    /**
     * Hands the per-day entries collected during this sync to the log in one call.
     */
    private void logAfterCalculation() {
        if (mImportDataLog != null) {
            mImportDataLog.importInfo(mSessionImportInfo);
        }
    }

    /**
     * Sleep sessions are built from the whole vector before grouping, so a night crossing midnight
     * is one session. Each day then takes the sleep sessions ending inside it, builds activity
     * sessions and graph items, and saves sleep, activity and graph in that order. The import-info
     * entry needs mSessionImportInfo to have been created by logBeforeConvertSDKActivity.
     */
    public void buildAndSaveDaysForFlash(ActivityShineVect activityShineVect, long syncStartTime, String serialNumber, int fileType) {

        MLog.d(TAG, "buildAndSaveDaysForFlash _ fileType: " + fileType);
        List<SleepSession> sleepSessions = SleepSessionBuilder.buildSleepSessions(activityShineVect, syncStartTime, serialNumber, fileType);
        Map<Long, DailyActivityGroup> dailyActivityGroupMap = groupDailyActivities(activityShineVect);

        for (Long dailyStartTime : dailyActivityGroupMap.keySet()) {
            DailyActivityGroup group = dailyActivityGroupMap.get(dailyStartTime);

            // Removes the matched sessions from the shared list, so each sleep session is attached
            // to at most one day. Sessions ending on a day with no activity records are not saved.
            groupDailySleepSessions(group, sleepSessions);

            List<ActivitySession> activitySessions = ActivitySessionBuilder.buildActivitySessionForFlash(group.activities, syncStartTime, serialNumber);
            List<GraphItem> graphItems = GraphItemBuilder.buildGraphItems(group.activities, graphDayQueryManager, group.dayRange);

            SleepSessionRequest sleepSessionRequest = buildSleepDayRequest(group.sleepSessions, syncStartTime, group.dayRange, serialNumber);
            buildAndSaveSleepDay(sleepSessionRequest);

            ActivitySessionRequest activityDayRequest = buildActivitySessionRequest(activitySessions, group.dayRange, serialNumber);
            buildAndSaveActivityDay(activityDayRequest);

            GraphSessionRequest graphDayRequest = buildGraphDayRequest(graphItems, group.dayRange);
            buildAndSaveGraphDay(graphDayRequest);

            buildSessionImportInfoEntry(activityDayRequest, graphDayRequest, sleepSessionRequest);
        }
    }

    /**
     * Records one entry per saved day with session and item counts and the JSON strings. The JSON
     * fields are read after the save methods, which call buildJson on a request only when it has
     * items.
     */
    private void buildSessionImportInfoEntry(ActivitySessionRequest activitySessionRequest, GraphSessionRequest graphSessionRequest, SleepSessionRequest sleepSessionRequest) {
        SessionItemInfoEntry sessionItemInfoEntry = new SessionItemInfoEntry();
        sessionItemInfoEntry.date = activitySessionRequest.date;
        sessionItemInfoEntry.nActivitySessionSize = activitySessionRequest.getActivitySessions().size();
        sessionItemInfoEntry.nGraphItemSize = graphSessionRequest.graphItems.size();
        sessionItemInfoEntry.nSleepSessionSize = sleepSessionRequest.getSleepSessions().size();
        sessionItemInfoEntry.activitySessionStrings = activitySessionRequest.sessionsJson;
        sessionItemInfoEntry.sleepSessionString = sleepSessionRequest.sessionsJson;
        sessionItemInfoEntry.graphItemStrings = graphSessionRequest.itemsJson;
        mSessionImportInfo.addInfo(sessionItemInfoEntry);
    }

    /**
     * Same per-day flow as the Flash path, except activity sessions are built with the ACE and SWL
     * vectors as well.
     */
    public void buildAndSaveDaysForShine(ActivityShineVect activityShineVect, ACEEntryVect aceEntryVect, SWLEntryVect swlEntryVect, long syncStartTime, String serialNumber, int fileType) {

        MLog.d(TAG, "buildAndSaveDaysForShine - fileType: " + fileType);
        List<SleepSession> sleepSessions = SleepSessionBuilder.buildSleepSessions(activityShineVect, syncStartTime, serialNumber, fileType);
        Map<Long, DailyActivityGroup> dailyActivityGroupMap = groupDailyActivities(activityShineVect);

        for (Long dailyStartTime : dailyActivityGroupMap.keySet()) {
            DailyActivityGroup group = dailyActivityGroupMap.get(dailyStartTime);
            groupDailySleepSessions(group, sleepSessions);

            List<ActivitySession> activitySessions = ActivitySessionBuilder.buildActivitySessionForShine(group.activities, aceEntryVect, swlEntryVect, syncStartTime, serialNumber);
            List<GraphItem> graphItems = GraphItemBuilder.buildGraphItems(group.activities, graphDayQueryManager, group.dayRange);
            SleepSessionRequest sleepSessionRequest = buildSleepDayRequest(group.sleepSessions, syncStartTime, group.dayRange, serialNumber);
            buildAndSaveSleepDay(sleepSessionRequest);

            ActivitySessionRequest activityDayRequest = buildActivitySessionRequest(activitySessions, group.dayRange, serialNumber);
            buildAndSaveActivityDay(activityDayRequest);

            GraphSessionRequest graphDayRequest = buildGraphDayRequest(graphItems, group.dayRange);
            buildAndSaveGraphDay(graphDayRequest);

            buildSessionImportInfoEntry(activityDayRequest, graphDayRequest, sleepSessionRequest);
        }
    }

    /**
     * Standalone path with no sleep data. Each day's sessions become an activity request tagged
     * with the serial "standalone" and graph items derived from those sessions. The graph day is
     * saved before the activity day, and no import-info entry is recorded.
     */
    public void buildAndSaveDaysForGoogleFit(List<ActivitySession> activitySessions) {
        List<StandaloneDayGroup> standaloneDayGroups = groupDailyActivitiesForGoogleFit(activitySessions);

        for (StandaloneDayGroup dayGroup : standaloneDayGroups) {
            ActivitySessionRequest activityDayRequest = buildActivitySessionRequest(dayGroup.sessions, dayGroup.dayRange, "standalone");
            List<GraphItem> graphItems = GraphItemBuilder.buildGraphItemsForGoogleFit(dayGroup.sessions, dayGroup.dayRange, true);
            GraphSessionRequest graphDayRequest = buildGraphDayRequest(graphItems, dayGroup.dayRange);

            // Full request JSON is serialized only in debug builds, because gson serialization of
            // whole days is costly.
            if (MLog.DEBUG) {
                MLog.i(TAG, "Standalone day: " + PrometheusUtils.gson.toJson(activityDayRequest));
                MLog.i(TAG, "Standalone graph: " + PrometheusUtils.gson.toJson(graphDayRequest));
            }

            buildAndSaveGraphDay(graphDayRequest);
            buildAndSaveActivityDay(activityDayRequest);
        }
    }

    /**
     * Splits sessions into consecutive day groups while keeping input order. It uses the same
     * forward-only timezone pointer as groupDailyActivities, so input should be sorted by start
     * time. An empty list gives an empty result, and a null list is not accepted.
     */
    private List<StandaloneDayGroup> groupDailyActivitiesForGoogleFit(List<ActivitySession> activitySessions) {
        List<StandaloneDayGroup> dayGroups = new ArrayList<>();
        if (activitySessions.isEmpty()) {
            return dayGroups;
        }

        long activityStartTime = activitySessions.get(0).getStartTime();
        SparseArray<TimeZone> timezones = TimelineDayService.getInstance().getTimezoneChanges(activityStartTime);
        int timezoneChoseIndex = 0;
        int nextTimezoneIndex = 1;
        // Picks the zone in effect at the first session's start, using the same strict comparison
        // as the loop below.
        while (nextTimezoneIndex < timezones.size() && activityStartTime > timezones.keyAt(nextTimezoneIndex)) {
            timezoneChoseIndex++;
            nextTimezoneIndex++;
        }
        TimeZone timezone = timezones.valueAt(timezoneChoseIndex);

        DayRange dayRange = DateUtil.getSpecificDayRange(activityStartTime, timezone);
        // The first group is opened before the loop, so the first session is always added to it
        // through the else branch.
        StandaloneDayGroup tmpDayGroup = new StandaloneDayGroup();
        tmpDayGroup.dayRange = dayRange;
        tmpDayGroup.sessions = new ArrayList<>();
        dayGroups.add(tmpDayGroup);

        for (int i = 0, N = activitySessions.size(); i < N; i++) {
            ActivitySession activitySession = activitySessions.get(i);
            activityStartTime = activitySession.getStartTime();
            // Example: the current group is day 1 and the next session starts at 09:00 on day 2.
            // It falls outside the range, so a day-2 range is computed and a new group is opened.
            if (activityStartTime < dayRange.startTime || activityStartTime > dayRange.endTime) {
                while (nextTimezoneIndex < timezones.size() && activityStartTime > timezones.keyAt(nextTimezoneIndex)) {
                    timezoneChoseIndex++;
                    nextTimezoneIndex++;
                }
                TimeZone timezone1 = timezones.valueAt(timezoneChoseIndex);
                DayRange newDayRange = DateUtil.getSpecificDayRange(activityStartTime, timezone1);

                // Matching day keys with an out-of-range time can happen when the zone switched
                // mid-day. The session joins the current group instead of opening a duplicate
                // group for the same date.
                if(newDayRange.day.equals(dayRange.day)) {
                    tmpDayGroup.sessions.add(activitySession);
                } else {
                    dayRange = newDayRange;

                    tmpDayGroup = new StandaloneDayGroup();
                    tmpDayGroup.dayRange = dayRange;
                    tmpDayGroup.sessions = new ArrayList<>();
                    dayGroups.add(tmpDayGroup);

                    //Should re-run this for loop
                    i--;
                }
            } else {
                tmpDayGroup.sessions.add(activitySession);
            }
        }

        return dayGroups;
    }

    /**
     * Moves every sleep session whose real end time lies in the group's day (bounds inclusive)
     * from the shared list into the group. The index advances only when nothing is removed,
     * because removal shifts the next element into slot i. Example: a session from 23:00 to 07:00
     * belongs to the day it ends on.
     */
    private void groupDailySleepSessions(DailyActivityGroup group, List<SleepSession> sleepSessions) {
        int i =0;
        while (i < sleepSessions.size()) {
            SleepSession sleepSession = sleepSessions.get(i);
            if (sleepSession.getRealEndTime() >=  group.dayRange.startTime && sleepSession.getRealEndTime() <= group.dayRange.endTime) {
                group.sleepSessions.add(sleepSession);
                sleepSessions.remove(i);
            } else {
                i++;
            }
        }
    }

    /**
     * Wraps one day's sessions into a request. The timestamp is the start of the last session in
     * list order, or the day start when the list is empty. It is taken before calculateAchievement
     * sorts this same list in place, so it follows the input order.
     */
    public ActivitySessionRequest buildActivitySessionRequest(List<ActivitySession> activitySessions, DayRange dayRange, String serialNumber) {
        ActivitySessionRequest activityDayRequest = new ActivitySessionRequest();
        activityDayRequest.date = dayRange.day;
        activityDayRequest.deviceSerial = serialNumber;
        activityDayRequest.sessions = activitySessions;
        activityDayRequest.dayRange = dayRange;

        if (CollectionUtils.isNotEmpty(activitySessions)) {
            activityDayRequest.timestamp = activitySessions.get(activitySessions.size() - 1).getStartTime();
        } else {
            activityDayRequest.timestamp = dayRange.startTime;
        }

        MLog.d(TAG, "buildActivitySessionRequest " + activityDayRequest.timestamp);
        return activityDayRequest;
    }

    /**
     * A day with no sessions saves nothing and leaves the summary and timeline untouched.
     * Otherwise the steps run in this order: merge totals, save the day, its sessions and the
     * request JSON, refresh the daily summary, then add a goal event. The streak is checked only
     * when that event was added.
     */
    private void buildAndSaveActivityDay(ActivitySessionRequest activitySessionRequest) {
        if (CollectionUtils.isEmpty(activitySessionRequest.sessions)) {
            return;
        }
        ActivityDay activityDay = calculateActivityDay(activitySessionRequest);

        // Set local needUpdate to false will not trigger update to cloud
        activityDay.setUpdate(false);
        activityDayQueryManager.saveActivityDay(activityDay);
        activityDayQueryManager.saveActivitySessions(activityDay, activitySessionRequest.sessions);

        // JSON is built just before the request is saved, so the saved row and the import-info
        // entry carry the current session list.
        activitySessionRequest.buildJson();
        activityDayQueryManager.saveActivitySessionRequest(activitySessionRequest);

        updateDailySummary(activityDay);

        if (updateTimelineDay(activityDay)) {
            updateStreak(activityDay);
        }
    }

    /**
     * Loads the stored day for the date, or creates one with the goal from the latest settings and
     * an empty session list. An existing day keeps its stored goal, while the timezone offset and
     * default triple-tap are refreshed on every sync. getLastSettings is used without a null
     * check.
     */
    private ActivityDay calculateActivityDay(ActivitySessionRequest request) {
        DayRange dayRange = request.dayRange;
        Settings latestSettingsChange = SettingsService.getInstance().getLastSettings();

        ActivityDay activityDay = activityDayQueryManager.findActivityDayByDay(dayRange.day);
        if (activityDay == null) {
            activityDay = new ActivityDay();
            activityDay.setDate(dayRange.day);
            activityDay.setGoal(latestSettingsChange.getActivityGoal());
            activityDay.setSessions(new ArrayList<ActivitySession>());
        }
        activityDay.setTimezoneOffset(dayRange.timezoneOffset);
        activityDay.setDefaultTripleTap(latestSettingsChange.getDefaultTripleTap());

        calculateAchievement(activityDay, request.sessions);

        return activityDay;
    }

    /**
     * Adds the new sessions' duration, points, steps and distance to the stored totals, then
     * recomputes calories from the saved factors. Example: the stored day has 600 points and a
     * goal of 1000, and the new sessions carry 300 then 200 points. The running total reaches 900,
     * then 1100, so the hit-goal time becomes the second session's start plus its duration. The
     * list must not be empty because its last element is read, which buildAndSaveActivityDay
     * guarantees.
     */
    private void calculateAchievement(ActivityDay activityDay, List<ActivitySession> newActivitySessions) {
        int deltaDuration = 0, deltaPoint = 0, deltaSteps = 0;
        float deltaDistance = 0f;

        // Sorting first makes the goal-crossing search walk sessions in time order, and makes the
        // last element the latest-starting session.
        sortActivitySessionAsc(newActivitySessions);

        // If the goal was already met before this sync, no new hit time is set even when the
        // stored timestamp is 0.
        boolean hitGoalBeforeSync = false;
        if (activityDay.getPoints() >= activityDay.getGoal()) {
            hitGoalBeforeSync = true;
        }

        for (int i = 0; i < newActivitySessions.size(); i++) {
            ActivitySession activitySession = newActivitySessions.get(i);

            MLog.d(TAG, "new session " + activitySession.getStartTime() + ":" + activitySession.getPoints());
            deltaDuration += activitySession.getDuration();
            deltaPoint += activitySession.getPoints();
            deltaSteps += activitySession.getSteps();
            deltaDistance += activitySession.getDistance();

            //find session that achieve goal
            if (!hitGoalBeforeSync
                    && activityDay.getPoints() + deltaPoint >= activityDay.getGoal()
                    && activityDay.getHitGoalTimestamp() == 0) {
                activityDay.setHitGoalTimestamp(activitySession.getStartTime() + activitySession.getDuration());
            }
        }

        // Totals are written only after the loop. The loop's goal check therefore compares the
        // stored points plus the running delta rather than updated fields.
        activityDay.setDuration(activityDay.getDuration() + deltaDuration);
        activityDay.setPoints(activityDay.getPoints() + deltaPoint);
        activityDay.setSteps(activityDay.getSteps() + deltaSteps);
        activityDay.setDistance(activityDay.getDistance() + deltaDistance);

        // The end time of the latest-starting session after sorting.
        long lastSessionEndTime = newActivitySessions.get(newActivitySessions.size() - 1).getEndTime();
        MLog.d(TAG, "set last session end time " + lastSessionEndTime);
        activityDay.setLastSessionEndTime(lastSessionEndTime);

        CalorieFactor savedCalorieFactor = FactorManager.readCalorieFactorsFromPreferences();
        AlgorithmUtil.calculateCalories(activityDay, savedCalorieFactor);
    }

    /**
     * Sorts the caller's list in place.
     */
    public void sortActivitySessionAsc(List<ActivitySession> activitySessions) {
        Collections.sort(activitySessions, activitySessionAscComparator);
    }

    private void sortSleepSessionAsc(List<SleepSession> sleepSessions) {
        Collections.sort(sleepSessions, sleepSessionAscComparator);
    }

    /**
     * Copies the goal and totals from the activity day into the summary for the same date. The
     * update flag is cleared, as on the activity day.
     */
    private void updateDailySummary(ActivityDay activityDay) {
        DailySummary summary = queryManager.findDailySummaryByDate(activityDay.getDate(), true);
        summary.setActivityGoal(activityDay.getGoal());
        summary.setCalories(activityDay.getCalories());
        summary.setDistance(activityDay.getDistance());
        summary.setPoints(activityDay.getPoints());
        summary.setSteps(activityDay.getSteps());
        summary.setUpdate(false);
        queryManager.save(summary);
    }

    /**
     * Adds a goal-reached timeline event (type 2) once points meet the goal, and returns true only
     * when such an event was added. With no timeline day for the date, a new day is created along
     * with the event, even if the hit-goal time is 0. With an existing day, the event is appended
     * only when a hit-goal time is set.
     */
    public boolean updateTimelineDay(ActivityDay activityDay) {

        if (activityDay.getPoints() < activityDay.getGoal()) {
            return false;
        }

        boolean result = true;
        List<TimelineDay> timelineDayList = queryManager.findTimelineDay(activityDay.getDate(), activityDay.getDate());

        if (CollectionUtils.isEmpty(timelineDayList)) {

            TimelineDay newTimelineDay = TimelineDay.createEmptyInstance();
            newTimelineDay.setDate(activityDay.getDate());
            newTimelineDay.setTimezoneOffset(activityDay.getTimezoneOffset());
            queryManager.save(newTimelineDay);

            MLog.d(TAG, "add notable timeline session, timestamp " + activityDay.getHitGoalTimestamp() + " time zone offset " + activityDay.getTimezoneOffset());
            TimelineSession timelineSession = new TimelineSession();
            timelineSession.setTimestamp(activityDay.getHitGoalTimestamp());
            // 2: hit goal event
            timelineSession.setEventType(2);
            timelineSession.setPoint(activityDay.getPoints());
            timelineSession.setTimelineDay(newTimelineDay);

            queryManager.save(timelineSession);
        } else if (activityDay.getHitGoalTimestamp() != 0) {
            TimelineDay timelineDay = timelineDayList.get(0);
            MLog.d(TAG, "add notable timeline session");
            TimelineSession timelineSession = new TimelineSession();
            timelineSession.setTimestamp(activityDay.getHitGoalTimestamp());
            timelineSession.setEventType(2);
            timelineSession.setPoint(activityDay.getPoints());
            timelineSession.setTimelineDay(timelineDay);

            // The event is appended to the existing day's session list and the whole day is saved
            // locally, rather than saving the session on its own.
            List<TimelineSession> newListSession = timelineDay.getSessions();
            newListSession.add(timelineSession);
            timelineDay.setSessions(newListSession);
            queryManager.saveTimelineDayToLocal(timelineDay);
        }
        else {
            result = false;
        }
        return result;
    }

    /**
     * Adds a streak event (type 7) to the activity day's timeline unless one is already there.
     * Yesterday and the day before are taken relative to the current clock, not to activityDay's
     * date. Both of those timeline days must exist, or nothing happens.
     */
    public void updateStreak(ActivityDay activityDay) {

        boolean isHasStreak = false;
        List<TimelineDay> timelineDayList = queryManager.findTimelineDay(activityDay.getDate(), activityDay.getDate());
        if (!CollectionUtils.isEmpty(timelineDayList)) {
            Iterator<TimelineSession> iterator = timelineDayList.get(0).getSessions().iterator();
            while (iterator.hasNext()) {
                // 7: streak event
                if (iterator.next().getEventType() == 7) {
                    isHasStreak = true;
                    break;
                }
            }
        }

        if (!isHasStreak) {
            // Example: if now is Wednesday, the first add gives Tuesday and the second gives
            // Monday, both in the device's default zone.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);
            DayRange yesterday = DateUtil.getTimeIntervalSince1970(calendar);
            calendar.add(Calendar.DATE, -1);
            DayRange dayBeforeYesterday = DateUtil.getTimeIntervalSince1970(calendar);
            int streakNumber = 0;

            TimelineDay yesterdayTimeLine = queryManager.findTimelineDay(yesterday.day);
            TimelineDay dayBeforeYesterdayTimeLine = queryManager.findTimelineDay(dayBeforeYesterday.day);
            if (yesterdayTimeLine == null || dayBeforeYesterdayTimeLine == null) {
                return;
            }
            yesterdayTimeLine.buildObj();
            dayBeforeYesterdayTimeLine.buildObj();

            boolean isHasGoalOnYesterday = false;
            if (yesterdayTimeLine.getSessions() != null) {
                // If yesterday already has a streak event, the new streak is one longer. For
                // example, a stored streak of 4 gives 5. The loop stops at the first streak event,
                // so goal events after it are not examined.
                for (TimelineSession timelineSession : yesterdayTimeLine.getSessions()) {
                    if (timelineSession.getEventType() == 7) {
                        streakNumber = timelineSession.getStreakNumber() + 1;
                        break;
                    }
                    if (timelineSession.getEventType() == 2 && isHasGoalOnYesterday == false) {
                        isHasGoalOnYesterday = true;
                    }
                }
                // With no streak yesterday, goals on both yesterday and the day before start a
                // streak counted as 3, which includes today.
                if (streakNumber == 0 && isHasGoalOnYesterday && dayBeforeYesterdayTimeLine.getSessions() != null) {
                    for (TimelineSession timelineSession : dayBeforeYesterdayTimeLine.getSessions()) {
                        if (timelineSession.getEventType() == 2) {
                            streakNumber = 3;
                            break;
                        }
                    }
                }

                // Only streaks above 2 are recorded. A stored yesterday streak of 1 gives 2 and
                // adds nothing.
                if (streakNumber > 2) {
                    // Seconds since the epoch, narrowed to int.
                    int currentTimeInSec = (int) (System.currentTimeMillis() / 1000);
                    // Reuses the list fetched at the top of the method to decide whether to create
                    // the timeline day or append to it.
                    if (CollectionUtils.isEmpty(timelineDayList)) {

                        TimelineDay newTimelineDay = TimelineDay.createEmptyInstance();
                        newTimelineDay.setDate(activityDay.getDate());
                        newTimelineDay.setTimezoneOffset(activityDay.getTimezoneOffset());
                        queryManager.save(newTimelineDay);

                        MLog.d(TAG, "timelineday is empty - add streak timeline session, timestamp " + currentTimeInSec + " time zone offset " + currentTimeInSec);
                        TimelineSession timelineSession = new TimelineSession();
                        timelineSession.setTimestamp(currentTimeInSec);
                        timelineSession.setEventType(7);
                        timelineSession.setStreakNumber(streakNumber);
                        timelineSession.setTimelineDay(newTimelineDay);

                        queryManager.save(timelineSession);
                    } else {
                        MLog.d(TAG, "add streak timeline session, timestamp " + currentTimeInSec + " time zone offset " + currentTimeInSec);
                        TimelineDay timelineDay = timelineDayList.get(0);
                        TimelineSession timelineSession = new TimelineSession();
                        timelineSession.setTimestamp(currentTimeInSec);
                        timelineSession.setEventType(7);
                        timelineSession.setStreakNumber(streakNumber);
                        timelineSession.setTimelineDay(timelineDay);

                        List<TimelineSession> newListSession = timelineDay.getSessions();
                        newListSession.add(timelineSession);
                        timelineDay.setSessions(newListSession);
                        queryManager.saveTimelineDayToLocal(timelineDay);
                    }

                }
            }
        }
    }

    /**
     * Wraps one day's sleep sessions into a request. syncStartTime is narrowed to int. The
     * timestamp is the real start of the last session in list order, which is the order they were
     * moved out of the shared list, or the day start when the list is empty.
     */
    public SleepSessionRequest buildSleepDayRequest(List<SleepSession> sleepSessions, long syncStartTime, DayRange dayRange, String serialNumber) {
        SleepSessionRequest sleepDayRequest = new SleepSessionRequest();
        sleepDayRequest.date = dayRange.day;
        sleepDayRequest.deviceSerial = serialNumber;
        sleepDayRequest.dayRange = dayRange;
        sleepDayRequest.sessions = sleepSessions;
        sleepDayRequest.syncStartTime = (int) syncStartTime;
        if (CollectionUtils.isNotEmpty(sleepSessions)) {
            sleepDayRequest.timestamp = sleepSessions.get(sleepSessions.size() - 1).getRealStartTime();
        } else {
            sleepDayRequest.timestamp = dayRange.startTime;
        }
        return sleepDayRequest;
    }

    /**
     * Skips days with no sleep sessions. Otherwise it merges and saves the sleep day, its
     * sessions, the request JSON and the summary's sleep fields, then notifies the UI.
     */
    public void buildAndSaveSleepDay(SleepSessionRequest sleepDayRequest) {
        if (CollectionUtils.isEmpty(sleepDayRequest.sessions)) {
            return;
        }

        SleepDay sleepDay = calculateSleepDay(sleepDayRequest);

        sleepDayQueryManager.saveSleepDay(sleepDay);
        MLog.d(TAG, "Save sleep day " + sleepDay.getDate() + " into database, sleep duration " + sleepDay.getSleepDuration());
        sleepDayQueryManager.saveSleepSessions(sleepDay, sleepDayRequest.sessions);

        sleepDayRequest.buildJson();
        sleepDayQueryManager.saveSleepSessionRequest(sleepDayRequest);

        // Mirrors the merged sleep goal and durations into the daily summary for the same date.
        DailySummary day = queryManager.findDailySummaryByDate(sleepDay.getDate(), true);
        day.setSleepGoal(sleepDay.getGoal());
        day.setDeepSleepDuration(sleepDay.getDeepSleepDuration());
        day.setSleepDuration(sleepDay.getSleepDuration());
        queryManager.save(day);
        // Posted only after the sleep day, its sessions, the request and the summary are saved. The
        // sync builds days on a background task, and the UI bus takes events on the main thread.
        PrometheusApplication.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getUIBusInstance().post(new BuildAndSaveSleepDayEvent());
            }
        });
    }

    /**
     * Loads or creates the sleep day, with the goal taken from the latest settings only when the
     * day is new. It refreshes the timezone offset and auto-sleep state, adds each new session's
     * durations to the stored totals, and appends the sessions. Example: a stored 300 of sleep
     * plus new sessions of 120 and 60 gives 480.
     */
    private SleepDay calculateSleepDay(SleepSessionRequest request) {
        DayRange dayRange = request.dayRange;
        Settings latestSettingsChange = SettingsService.getInstance().getLastSettings();

        SleepDay sleepDay = sleepDayQueryManager.findSleepDayByDate(dayRange.day);

        if (sleepDay == null) {
            sleepDay = new SleepDay();
            sleepDay.setDate(dayRange.day);
            sleepDay.setGoal(latestSettingsChange.getSleepGoal());
            sleepDay.setSessions(new ArrayList<SleepSession>());
        }
        sleepDay.setTimezoneOffset(dayRange.timezoneOffset);
        sleepDay.setAutosleepState(latestSettingsChange.isAutoSleepState());

        List<SleepSession> currentSessions = sleepDay.getSessions();

        // Sorting makes the last element the latest-starting session, which supplies the last end
        // time below.
        sortSleepSessionAsc(request.sessions);

        int awakeTime = 0, lightSleepTime = 0, deepSleepTime = 0, totalSleepTime = 0;

        for (SleepSession session : request.sessions) {
            // Each session is stamped with this sync's start time before it is saved with the day.
            session.setSyncStartTime(request.syncStartTime);
            awakeTime += session.getAwakeDuration();
            lightSleepTime += session.getLightSleepDuration();
            deepSleepTime += session.getDeepSleepSecs();
            totalSleepTime += session.getSleepDuration();
        }
        MLog.d(TAG, "sleep time calculated from current sleep sessions is " + totalSleepTime);

        sleepDay.setAwakeDuration(sleepDay.getAwakeDuration() + awakeTime);
        sleepDay.setLightSleepDuration(sleepDay.getLightSleepDuration() + lightSleepTime);
        sleepDay.setDeepSleepDuration(sleepDay.getDeepSleepDuration() + deepSleepTime);
        sleepDay.setSleepDuration(sleepDay.getSleepDuration() + totalSleepTime);

        // The request cannot be empty here because buildAndSaveSleepDay returns early on an empty
        // list.
        long lastSessionEndTime = request.sessions.get(request.sessions.size() - 1).getRealEndTime();
        sleepDay.setLastSessionEndTime(lastSessionEndTime);
        MLog.d(TAG, "sleep day " + sleepDay.getDate() + " last session end time " + lastSessionEndTime);

        // Appended to the list object the day returned from getSessions. For a new day, that is
        // the ArrayList set above.
        currentSessions.addAll(request.sessions);
        return sleepDay;
    }

    /**
     * The timestamp is the start of the last graph item in list order, or the day start when there
     * are no items.
     */
    public GraphSessionRequest buildGraphDayRequest(List<GraphItem> graphItems, DayRange dayRange) {
        GraphSessionRequest request = new GraphSessionRequest();
        request.date = dayRange.day;
        request.dayRange = dayRange;
        if (CollectionUtils.isNotEmpty(graphItems)) {
            request.timestamp = graphItems.get(graphItems.size() - 1).getStartTime();
        } else {
            request.timestamp = dayRange.startTime;
        }
        request.graphItems = graphItems;
        return request;
    }

    /**
     * Skips requests with no items. JSON is built for the merged day and for the request right
     * before each is saved.
     */
    public void buildAndSaveGraphDay(GraphSessionRequest graphDayRequests) {
        if (CollectionUtils.isEmpty(graphDayRequests.graphItems)) {
            return;
        }

        GraphDay graphDay = calculateGraphDay(graphDayRequests);

        graphDay.buildJson();
        graphDayQueryManager.saveGraphDay(graphDay);
        graphDayRequests.buildJson();
        graphDayQueryManager.saveGraphSessionRequest(graphDayRequests);
    }

    /**
     * Appends the request's items to the stored day's items, or to a new empty day. The timezone
     * offset is refreshed from the request's range.
     */
    private GraphDay calculateGraphDay(GraphSessionRequest request) {
        MLog.d(TAG, "calculateGraphDay");
        DayRange dayRange = request.dayRange;

        GraphDay graphDay = graphDayQueryManager.findGraphDayByDate(dayRange.day);
        if (graphDay == null) {
            graphDay = new GraphDay();
            graphDay.setDate(dayRange.day);
            graphDay.setItems(new ArrayList<GraphItem>());
        }
        graphDay.setTimezoneOffset(dayRange.timezoneOffset);
        graphDay.getItems().addAll(request.graphItems);
        // Holds the start time of the last item in request order. The items are not sorted here.
        long lastSessionEndTime = request.graphItems.get(request.graphItems.size() - 1).getStartTime();
        MLog.d(TAG, "graph day " + graphDay.getDate() + " last session end time " + lastSessionEndTime);
        graphDay.setLastSessionEndTime(lastSessionEndTime);
        return graphDay;
    }

    /**
     * One local day: its range, which is also its map key, the activity records in input order,
     * and the sleep sessions attached later by groupDailySleepSessions.
     */
    public static class DailyActivityGroup {
        public List<SleepSession> sleepSessions = new ArrayList<>();
        public ActivityShineVect activities = new ActivityShineVect();
        public DayRange dayRange;

        public DailyActivityGroup(DayRange mDayRange) {
            this.dayRange = mDayRange;
        }
    }

    /**
     * One local day for the standalone path. Both fields are set by
     * groupDailyActivitiesForGoogleFit when the group is opened.
     */
    static class StandaloneDayGroup {
        DayRange dayRange;
        List<ActivitySession> sessions;
    }
}
