/*
 * Turns synced device data into stored per-day records. syncShineData and syncFlashData record
 * payload list counts in a shared SyncState and convert the payload into an activity data set.
 * Sleep sessions are built over the whole set, activity points are grouped by local calendar day,
 * and for each day activity sessions and graph items are built. Sleep, activity and graph days are
 * saved, and a summary entry is added to importInfo, which finishSync hands to the SyncState.
 * buildStandaloneSessions saves already-built activity sessions the same way, without sleep.
 * Saving an activity day also refreshes the daily summary and may add goal and streak timeline
 * entries; syncState and importInfo are instance fields of the shared singleton, reset by each
 * initSyncState.
 */
package unnamed;

import android.util.SparseArray;

import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ActivitySessionRequest;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SessionDataBuilder {

    /**
     * Filled lazily by getInstance and then reused for every caller.
     */
    public static SessionDataBuilder instance = null;

    /**
     * Orders by ascending start time; equal start times compare as 0, and Collections.sort is
     * stable, so such sessions keep their original relative order.
     */
    public Comparator<ActivitySession> activityComparator = new Comparator<ActivitySession>() {
        @Override
        public int compare(ActivitySession left, ActivitySession right) {
            if (left.getStartTime() > right.getStartTime()) {
                return 1;
            } else if (left.getStartTime() < right.getStartTime()) {
                return -1;
            }
            return 0;
        }
    };

    /**
     * Same ordering as activityComparator, but on the real start time of sleep sessions.
     */
    public Comparator<SleepSession> sleepComparator = new Comparator<SleepSession>() {

        @Override
        public int compare(SleepSession left, SleepSession right) {
            if (left.getRealStartTime() > right.getRealStartTime()) {
                return 1;
            } else if (left.getRealStartTime() < right.getRealStartTime()) {
                return -1;
            }

            return 0;
        }
    };

    static {
        // Runs once when the class is initialised; if the native library cannot be loaded,
        // initialisation fails with UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("EvlariaAlgorithmLib");
    }

    /**
     * Store singletons taken once at construction and used for every read and save below.
     */
    public ActivityDayQueryManager activityStore = ActivityDayQueryManager.getInstance();
    public SleepDayQueryManager sleepStore = SleepDayQueryManager.getInstance();
    public GraphConfig graphConfig = GraphConfig.getInstance();
    public TimelineStore timelineStore = TimelineStore.getInstance();
    /**
     * Set by initSyncState and left in place after a sync; updateSessionCounts and finishSync do
     * nothing while it is null.
     */
    public SyncState syncState;
    /**
     * Replaced with a new instance by each initSyncState; addSessionItemInfo appends one entry per
     * saved day group, and finishSync passes the whole set to syncState.
     */
    public SessionImportInfo importInfo;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static SessionDataBuilder getInstance() {
        if (null == instance) {
            instance = new SessionDataBuilder();
        }

        return instance;
    }

    /**
     * Buckets activity points by local day, keyed by the start time of each day range. A day range
     * is looked up only when a point falls outside the current [startTime, endTime]. The time-zone
     * cursor only moves forward, so points must come in ascending timestamp order to get the zone
     * in force at their timestamp.
     */
    public final Map<Long, DailyGroup> groupByDay(ActivityDataSet activityData) {
        String tag = "DailyUserDataBuilder";

        Map<Long, DailyGroup> resultMap = new HashMap<>();
        if (activityData != null && activityData.size() > 0) {
            DayRange day = null;
            
            // Both bounds start at 0, so the first point with a non-zero timestamp falls outside
            // and triggers the first day lookup.
            long endTime = 0;
            long startTime = 0;

            long firstActivityTimestamp = activityData.get(0).getTimestamp();
            // Zones from the first point onward, keyed by the timestamp at which each begins.
            // position always equals timezoneKey + 1, and the zone at timezoneKey stays in use
            // until a timestamp exceeds the key at position.
            SparseArray<TimeZone> timezones = TimeZoneProvider.getInstance().getTimeZones(firstActivityTimestamp);
            int position = 1;
            int timezoneKey = 0;
            
            for (int i = 0; i < activityData.size(); i++) {
                ActivityDataPoint point = activityData.get(i);

                long timestamp = point.getTimestamp();
                if (timestamp >= startTime && timestamp <= endTime) {
                    // The point is in the current day range.
                } else {
                    // New day range needed.
                    while (position < timezones.size() && timestamp > timezones.keyAt(position)) {
                        position++;
                        timezoneKey++;
                    }
                    
                    // Example: with zone keys 0 and 1000, a point at 1500 moves timezoneKey to 1,
                    // so its day range is computed in the second zone, and every later point uses
                    // that zone or a later one.
                    day = DateFormatter.getDayRangeInZone(timestamp, timezones.valueAt(timezoneKey));
                    startTime = day.startTime;
                    endTime = day.endTime;
                }
                
                // day is still null only when a leading point has timestamp 0 and so matched the
                // initial 0..0 range; such points are dropped.
                if (day == null) {
                    continue;
                }
                
                Long key = day.startTime;

                // The first point of a day creates its group, and later points with the same day
                // start are appended to it.
                if (!resultMap.containsKey(key)) {
                    Logger.logInfo(tag, "Result map for key " + key + " is not existing, create new DailyActivityGroup");
                    resultMap.put(key, new DailyGroup(day));
                }

                Logger.logInfo(tag, "Put activity " + point.getTimestamp() + " to group " + key);

                resultMap.get(key).activityData.add(point);
            }
        }
        return resultMap;
    }

    /**
     * initSyncState runs first because updateSessionCounts and finishSync read the syncState and
     * importInfo it sets. The version argument becomes the syncStartTime of
     * buildAndSaveDaysForShine, and payload.version its file version.
     */
    public void syncShineData(int version, SyncPayload payload, String deviceId, SyncState syncState) {
        initSyncState(syncState, payload);
        // Activity and event lists are merged into one data set; tags are converted separately and
        // only used when activity sessions are built.
        ActivityDataSet activityData = SyncDataHolder.toActivityDataSet(payload.activityLists, payload.eventLists);
        TagDataSet tagDataSet = SyncDataHolder.toTagDataSet(payload.tagLists);

        // Placed after the conversions; it counts whatever SyncDataHolder.timestamps and tagEvents
        // hold at this point.
        updateSessionCounts();

        ShineDataSet shineData = new ShineDataSet();
        buildAndSaveDaysForShine(activityData, shineData, tagDataSet, version, deviceId, payload.version);
        finishSync();
    }

    /**
     * Sorts the caller's list in place, so the list must be mutable.
     */
    public final void sortSleepSessions(List<SleepSession> sessions) {
        Collections.sort(sessions, sleepComparator);
    }

    public void sortActivitySessions(List<ActivitySession> sessions) {
        Collections.sort(sessions, activityComparator);
    }

    /**
     * add goal in timeline
     * @param activityDay    the day
     * @return               whether a goal session was added
     */
    public boolean addGoalTimelineSession(ActivityDay activityDay) {
        // Nothing is added unless points reach the goal. With no timeline day stored for the date,
        // a new day is saved and then a goal session of event type 2 is saved that points to it.
        // With a day present, the session is appended to the first day's list and the whole day is
        // re-saved, but only when a hit-goal timestamp was recorded. Each call that passes these
        // checks adds another type 2 session.
        if (activityDay.getPoints() >= activityDay.getGoal()) {
            List<TimelineDay> list = timelineStore.getTimelineDaysBetween(activityDay.getDate(), activityDay.getDate());
            if (CollectionUtil.isEmpty(list)) {
                TimelineDay timeline = TimelineDay.createEmptyInstance();
                timeline.setDate(activityDay.getDate());
                timeline.setTimezoneOffset(activityDay.getTimezoneOffset());
                timelineStore.save(timeline);
                Logger.logInfo("DailyUserDataBuilder", "add notable timeline session, timestamp " + activityDay.getHitGoalTimestamp() + " time zone offset " + activityDay.getTimezoneOffset());

                TimelineSession session = new TimelineSession();
                // In this branch the hit-goal timestamp is used as it is, even when it is 0.
                session.setTimestamp(activityDay.getHitGoalTimestamp());
                session.setEventType(2);
                session.setPoint(activityDay.getPoints());
                session.setTimelineDay(timeline);

                timelineStore.save(session);
                return true;
            } else if (activityDay.getHitGoalTimestamp() != 0) {
                // Only the first timeline day returned for the date gets the new session.
                TimelineDay timeline = list.get(0);
                Logger.logInfo("DailyUserDataBuilder", "add notable timeline session");

                TimelineSession session = new TimelineSession();
                session.setTimestamp(activityDay.getHitGoalTimestamp());
                session.setEventType(2);
                session.setPoint(activityDay.getPoints());
                session.setTimelineDay(timeline);

                List<TimelineSession> records = timeline.getSessions();
                records.add(session);
                timeline.setSessions(records);
                timelineStore.saveTimelineDay(timeline);
                return true;
            }
        }
        return false;
    }

    /**
     * Null timestamp or tag lists count as 0; the method has no effect before initSyncState has
     * set syncState.
     */
    public final void updateSessionCounts() {
        if (syncState == null) {
            return;
        }

        int timeStampCount = (SyncDataHolder.timestamps != null) ? SyncDataHolder.timestamps.size() : 0;
        int tagCount = (SyncDataHolder.tagEvents != null ) ? SyncDataHolder.tagEvents.size() : 0;

        syncState.tagCount = tagCount;
        syncState.timestampCount = timeStampCount;
    }

    /**
     * Splits sessions into consecutive day groups by the local calendar day of each start time.
     * The input must be sorted by start time, because a new group opens whenever the day changes
     * and earlier groups are never revisited. An empty list gives an empty result.
     */
    public final List<DayActivityGroup> splitActivityByDay(List<ActivitySession> sessions) {
        List<DayActivityGroup> result = new ArrayList<>();

        if (sessions.isEmpty()) {
            // Return empty result if there are no sessions.
            return result;
        }

        long startTime = sessions.get(0).getStartTime();
        DayRange day;
        DayActivityGroup group;

        // Zones are fetched from the first session's start time; as in groupByDay, position stays
        // timezoneKey + 1 and both indexes only advance.
        SparseArray<TimeZone> timezones = TimeZoneProvider.getInstance().getTimeZones(startTime);
        int timezoneKey = 0;
        int position = 1;
        
        while (position < timezones.size() && startTime > timezones.keyAt(position)) {
            timezoneKey++;
            position++;
        }
        
        // The first group is created before the loop, so the first session always falls inside it
        // on the first pass.
        day = DateFormatter.getDayRangeInZone(startTime, timezones.valueAt(timezoneKey));
        group = new DayActivityGroup();
        group.dayRange = day;
        group.sessions = new ArrayList<>();
        result.add(group);

        for (int i = 0; i < sessions.size(); i++) {
            ActivitySession session = sessions.get(i);
            long timestamp = session.getStartTime();
            if (timestamp >= day.startTime && timestamp <= day.endTime) {
                // Timestamp is part of current day range.
                group.sessions.add(session);

            } else {
                // Start new group for new day range.
                while (position < timezones.size() && timestamp > timezones.keyAt(position)) {
                    position++;
                    timezoneKey++;
                }

                DayRange newDay = DateFormatter.getDayRangeInZone(timestamp, timezones.valueAt(timezoneKey));

                // A session can lie outside the current range but still have the same day value;
                // it then joins the current group, and that group's dayRange is left unchanged.
                if (newDay.day.equals(day.day)) {
                    // Same calendar day as the current group.
                    group.sessions.add(session);

                } else {
                    // New day range and group needed; the session is handled again with the new group.
                    group = new DayActivityGroup();
                    group.dayRange = newDay;
                    group.sessions = new ArrayList<>();
                    result.add(group);

                    day = newDay;

                    // Steps i back so the loop handles the same session again against the new
                    // range, where it falls inside and is added; without this the session would be
                    // skipped.
                    i--;
                }
            }
        }

        return result;
    }

    /**
     * Follows the same steps as syncShineData, but count lists take the place of event lists, no
     * tag data is built, and sessions are built without shine or tag data.
     */
    public void syncFlashData(int version, SyncPayload payload, String deviceId, SyncState syncState) {
        initSyncState(syncState, payload);

        ActivityDataSet activityData = SyncDataHolder.toFlashDataSet(payload.activityLists, payload.countLists);
        updateSessionCounts();
        buildAndSaveDaysForFlash(activityData, version, deviceId, payload.version);
        finishSync();
    }

    /**
     * Must run before the other sync steps. It keeps the caller's SyncState, so a null one throws
     * at the first count assignment, and starts a new importInfo. Null payload lists count as 0.
     */
    public final void initSyncState(SyncState syncState, SyncPayload payload) {
        this.syncState = syncState;
        this.importInfo = new SessionImportInfo();

        int activityItemCount = payload.activityLists != null ? payload.activityLists.size() : 0;
        this.syncState.activityListCount = activityItemCount;

        int countItemCount = payload.countLists != null ? payload.countLists.size() : 0;
        this.syncState.countListCount = countItemCount;

        int eventItemCount = payload.eventLists != null ? payload.eventLists.size() : 0;
        this.syncState.eventListCount = eventItemCount;
    }

    /**
     * Hands the per-day entries collected during this sync to the SyncState; when no syncState is
     * set it does nothing.
     */
    public final void finishSync() {
        if (syncState != null) {
            syncState.applyImportInfo(importInfo);
        }
    }

    /**
     * Builds and saves the sleep, activity and graph days for the given activity data.
     */
    public void buildAndSaveDaysForFlash(ActivityDataSet activityData, long syncStartTime,
                                         String deviceSerialId, int fileVersion) {
        Logger.logInfo("DailyUserDataBuilder", "buildAndSaveDaysForFlash _ fileType: " + fileVersion);

        // Sleep sessions are built once from the whole data set. moveSleepSessionsToGroup then
        // moves each into the day whose range holds its real end time and removes it from
        // sleepList, so no session lands in two days. Sessions that end in no group's range are
        // not saved.
        List<SleepSession> sleepList = SleepSessionBuilder.buildSleepSessions(activityData, syncStartTime, deviceSerialId, fileVersion);

        Map<Long, DailyGroup> mapResult = groupByDay(activityData);
        // HashMap key order is unspecified, so days are saved in no fixed order.
        for (Long key : mapResult.keySet()) {
            DailyGroup group = mapResult.get(key);
            moveSleepSessionsToGroup(group, sleepList);

            List<ActivitySession> activitySessions = ActivitySessionBuilder.buildSessions(group.activityData, syncStartTime, deviceSerialId);
            List<GraphItem> graphItems = GraphItemBuilder.buildGraphItems(group.activityData, graphConfig, group.dayRange);

            // Each day is saved sleep first, then activity, then graph. Each save returns early
            // when its list is empty, while addSessionItemInfo still records an entry for the day.
            SleepSessionRequest sleepSessionRequest = buildSleepSessionRequest(group.sleepSessions, syncStartTime, group.dayRange, deviceSerialId);
            saveSleepDay(sleepSessionRequest);
            ActivitySessionRequest activityRequest = buildActivitySessionRequest(activitySessions, group.dayRange, deviceSerialId);
            saveActivityDay(activityRequest);
            GraphSessionRequest graphRequest = buildGraphSessionRequest(graphItems, group.dayRange);
            saveGraphDay(graphRequest);

            addSessionItemInfo(activityRequest, graphRequest, sleepSessionRequest);
        }
    }

    /**
     * Loads the stored day for the range's day value, or creates one with the current activity
     * goal and an empty session list; an existing day keeps its stored goal. It then refreshes the
     * timezone offset and triple-tap default and adds the new sessions' totals to any stored
     * totals.
     */
    public final ActivityDay getOrCreateActivityDay(ActivitySessionRequest sessionRequest) {
        DayRange day = sessionRequest.dayRange;
        Settings mSettings = SettingsManager.getInstance().getCurrentSettings();
        ActivityDay activityDay = activityStore.findByDate(day.day);

        if (activityDay == null) {
            activityDay = new ActivityDay();
            activityDay.setDate(day.day);
            activityDay.setGoal(mSettings.getActivityGoal());
            activityDay.setSessions(new ArrayList<ActivitySession>());
        }

        activityDay.setTimezoneOffset(day.timezoneOffset);
        activityDay.setDefaultTripleTap(mSettings.getDefaultTripleTap());
        updateDayWithSessions(activityDay, sessionRequest.sessions);

        return activityDay;
    }

    /**
     * Adds a streak entry of event type 7 for activityDay's date unless that date's timeline
     * already has one. Yesterday and the day before must both have timeline days. streakNumber is
     * yesterday's streak plus 1 when yesterday has a type 7 entry, or 3 when yesterday and the day
     * before each have a type 2 goal entry. A value of 2 or less adds nothing.
     */
    public void addStreakTimelineSession(ActivityDay activityDay) {
        boolean notable = false;
        List<TimelineDay> list = timelineStore.getTimelineDaysBetween(activityDay.getDate(), activityDay.getDate());
        boolean yestodayHasNotable = false;
        if (!CollectionUtil.isEmpty(list)) {
            List<TimelineSession> sessions = list.get(0).getSessions();
            for (TimelineSession session : sessions) {
                if (session.getEventType() == 7) {
                    notable = true;
                    break;
                }
            }
        }

        if (!notable) {
            // Calendar.getInstance() is the current time in the default zone, so both earlier days
            // count back from now, not from activityDay's date.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            DayRange yesterdayRange = DateFormatter.getDayRange(calendar);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            DayRange yestodayRange2 = DateFormatter.getDayRange(calendar);
            TimelineDay timelineDay1 = timelineStore.getTimelineDayByDate(yesterdayRange.day);
            TimelineDay timelineDay2 = timelineStore.getTimelineDayByDate(yestodayRange2.day);

            if (timelineDay1 != null && timelineDay2 != null) {

                // first day with goal
                int streakNumber = 0;
                timelineDay1.buildObj();
                timelineDay2.buildObj();
                if (timelineDay1.getSessions() != null) {
                    for (TimelineSession session : timelineDay1.getSessions()) {
                        if (session.getEventType() == 2) {
                            yestodayHasNotable = true;
                        } else if (session.getEventType() == 7) {
                            // Continues yesterday's streak: a type 7 entry with streak 4 gives 5,
                            // and one with streak 1 gives 2, which adds nothing. Once streakNumber
                            // is set, the two-day check below is skipped even if a type 2 entry
                            // came earlier in the list.
                            streakNumber = session.getStreakNumber() + 1;
                            break;
                        }
                    }
                } else {
                    return;
                }

                // second day with notable
                if (streakNumber == 0 && yestodayHasNotable && timelineDay2.getSessions() != null) {
                    for (TimelineSession session : timelineDay2.getSessions()) {
                        if (session.getEventType() == 2) {
                            // Two goal days in a row before today start a streak at 3, the
                            // smallest value that passes the > 2 test below.
                            streakNumber = 3;
                            break;
                        }
                    }
                }

                int streakTimestamp;
                if (streakNumber > 2) {
                    // Seconds since the epoch, taken from the current clock and narrowed to int.
                    streakTimestamp = (int)(System.currentTimeMillis()/1000);

                    // list was fetched at the start of this method, so it already includes any
                    // timeline day created by addGoalTimelineSession just before. A new timeline
                    // day is saved when none exists; otherwise the first day gets the session
                    // appended and is re-saved.
                    if (CollectionUtil.isEmpty(list)) {
                        TimelineDay timeline = TimelineDay.createEmptyInstance();
                        timeline.setDate(activityDay.getDate());
                        timeline.setTimezoneOffset(activityDay.getTimezoneOffset());
                        timelineStore.save(timeline);
                        Logger.logInfo("DailyUserDataBuilder", "timelineday is empty - add streak timeline session, timestamp " + streakTimestamp + " time zone offset " + streakTimestamp);

                        TimelineSession session = new TimelineSession();
                        session.setTimestamp(streakTimestamp);
                        session.setEventType(7);
                        session.setStreakNumber(streakNumber);
                        session.setTimelineDay(timeline);

                        timelineStore.save(session);
                    } else {
                        Logger.logInfo("DailyUserDataBuilder", "add streak timeline session, timestamp " + streakTimestamp + " time zone offset " + streakTimestamp);
                        TimelineDay timeline = list.get(0);

                        TimelineSession session = new TimelineSession();
                        session.setTimestamp(streakTimestamp);
                        session.setEventType(7);
                        session.setStreakNumber(streakNumber);
                        session.setTimelineDay(timeline);

                        List<TimelineSession> records = timeline.getSessions();
                        records.add(session);
                        timeline.setSessions(records);
                        timelineStore.saveTimelineDay(timeline);
                    }
                }
            }
        }
    }

    /**
     * Records one summary entry in importInfo, which initSyncState must have created. The JSON
     * strings are whatever buildJson produced during the save steps; a request whose save returned
     * early never had buildJson called.
     */
    public final void addSessionItemInfo(ActivitySessionRequest activityRequest, GraphSessionRequest graphRequest, SleepSessionRequest sleepRequest) {
        SessionItemInfoEntry item = new SessionItemInfoEntry();
        item.date = activityRequest.date;
        item.nActivitySessionSize = activityRequest.getActivitySessions().size();
        item.nGraphItemSize = graphRequest.graphItems.size();
        item.nSleepSessionSize = sleepRequest.getSleepSessions().size();
        item.activitySessionStrings = activityRequest.sessionsJson;
        item.sleepSessionString = sleepRequest.sessionsJson;
        item.graphItemStrings = graphRequest.itemsJson;
        importInfo.addInfo(item);
    }

    /**
     * Same per-day flow as buildAndSaveDaysForFlash; only session building differs, as it also
     * receives shineData and tagDataSet.
     */
    public void buildAndSaveDaysForShine(ActivityDataSet activityData, ShineDataSet shineData, TagDataSet tagDataSet,
                                         long syncStartTime, String deviceSerialId, int fileVersion) {
        Logger.logInfo("DailyUserDataBuilder", "buildAndSaveDaysForShine - fileType: " + fileVersion);
        List<SleepSession> sleepList = SleepSessionBuilder.buildSleepSessions(activityData, syncStartTime, deviceSerialId, fileVersion);

        Map<Long, DailyGroup> mapResult = groupByDay(activityData);
        for (Long key : mapResult.keySet()) {
            DailyGroup group = mapResult.get(key);
            moveSleepSessionsToGroup(group, sleepList);

            List<ActivitySession> activitySessions = ActivitySessionBuilder.buildSessions(group.activityData, shineData, tagDataSet, syncStartTime, deviceSerialId);
            List<GraphItem> graphItems = GraphItemBuilder.buildGraphItems(group.activityData, graphConfig, group.dayRange);

            SleepSessionRequest sleepSessionRequest = buildSleepSessionRequest(group.sleepSessions, syncStartTime, group.dayRange, deviceSerialId);
            saveSleepDay(sleepSessionRequest);
            ActivitySessionRequest activityRequest = buildActivitySessionRequest(activitySessions, group.dayRange, deviceSerialId);
            saveActivityDay(activityRequest);
            GraphSessionRequest graphRequest = buildGraphSessionRequest(graphItems, group.dayRange);
            saveGraphDay(graphRequest);

            addSessionItemInfo(activityRequest, graphRequest, sleepSessionRequest);
        }
    }

    /**
     * Saves already-built activity sessions without any sleep data. Sessions are grouped by day,
     * graph items are derived from the sessions themselves, and the graph is saved before the
     * activity. Nothing is added to importInfo or syncState. The list must already be in
     * start-time order for splitActivityByDay.
     */
    public void buildStandaloneSessions(List<ActivitySession> activitySessions) {
        List<DayActivityGroup> groups = splitActivityByDay(activitySessions);
        for (DayActivityGroup group : groups) {
            ActivitySessionRequest activityRequest = buildActivitySessionRequest(group.sessions, group.dayRange, "standalone");
            List<GraphItem> graphItems = GraphItemBuilder.toGraphItems(group.sessions, group.dayRange, true);
            GraphSessionRequest graphRequest = buildGraphSessionRequest(graphItems, group.dayRange);
            // The requests are converted to JSON only when debug logging is on.
            if (Logger.debugEnabled) {
                Logger.logDebug("DailyUserDataBuilder", "Standalone day: " + JsonHelper.converter.toJson(activityRequest));
                Logger.logDebug("DailyUserDataBuilder", "Standalone graph: " + JsonHelper.converter.toJson(graphRequest));
            }
            saveGraphDay(graphRequest);
            saveActivityDay(activityRequest);
        }
    }

    /**
     * Moves the sleep sessions that end within the group's day range from the list into the group.
     * @param dailySleepGroup the day group
     * @param sleepSessions the list of sleep sessions
     */
    public final void moveSleepSessionsToGroup(DailyGroup dailySleepGroup, List<SleepSession> sleepSessions) {
        // The index advances only when nothing is removed, because remove(i) shifts the next
        // element into slot i. Example: sessions ending at 5, 50 and 60 with a range of 40..100: 5
        // stays, then 50 and 60 are each taken from index 1, leaving [5]. Both range bounds are
        // inclusive.
        for (int i = 0; i < sleepSessions.size(); ) {
            SleepSession sleepSession = sleepSessions.get(i);
            if (sleepSession.getRealEndTime() >= dailySleepGroup.dayRange.startTime && sleepSession.getRealEndTime() <= dailySleepGroup.dayRange.endTime) {
                dailySleepGroup.sleepSessions.add(sleepSession);
                sleepSessions.remove(i);
            } else {
                i++;
            }
        }
    }

    /**
     * The request holds the caller's list, which updateDayWithSessions later sorts in place.
     * timestamp is the start time of the last session in list order, or the day start when the
     * list is empty.
     */
    public ActivitySessionRequest buildActivitySessionRequest(List<ActivitySession> activitySessions, DayRange dayRange, String deviceSerialId) {
        ActivitySessionRequest sessionRequest = new ActivitySessionRequest();

        sessionRequest.date = dayRange.day;
        sessionRequest.deviceSerial = deviceSerialId;

        sessionRequest.sessions = activitySessions;
        sessionRequest.dayRange = dayRange;

        if (CollectionUtil.isNotEmpty(activitySessions)) {
            sessionRequest.timestamp = activitySessions.get(activitySessions.size() - 1).getStartTime();
        } else {
            sessionRequest.timestamp = dayRange.startTime;
        }

        Logger.logInfo("DailyUserDataBuilder", "buildActivitySessionRequest " + sessionRequest.timestamp);

        return sessionRequest;
    }

    /**
     * Loads the stored sleep day or creates one with the current sleep goal. Each new session is
     * stamped with the request's syncStartTime, and the sessions' awake, light, deep and total
     * durations are added to the stored totals. The sessions are then appended to the day's list.
     * It relies on saveSleepDay having rejected an empty list, which the last-session lookup
     * needs.
     */
    public final SleepDay getOrCreateSleepDay(SleepSessionRequest activityRequest) {
        DayRange day = activityRequest.dayRange;
        Settings mSettings = SettingsManager.getInstance().getCurrentSettings();
        SleepDay sleepDay = sleepStore.getSleepDay(day.day);

        if (sleepDay == null) {
            sleepDay = new SleepDay();
            sleepDay.setDate(day.day);
            sleepDay.setGoal(mSettings.getSleepGoal());
            sleepDay.setSessions(new ArrayList<SleepSession>());
        }

        sleepDay.setTimezoneOffset(day.timezoneOffset);
        sleepDay.setAutosleepState(mSettings.isAutoSleepState());
        List<SleepSession> sessions = sleepDay.getSessions();

        // Sorting first makes the last element the session with the latest real start, and that
        // session's real end time becomes lastSessionEndTime.
        sortSleepSessions(activityRequest.sessions);
        int duration = 0;
        int addition_awake = 0;
        int addition_light_sleep = 0;
        int addition_deep_sleep = 0;
        for (SleepSession session : activityRequest.sessions) {
            session.setSyncStartTime(activityRequest.syncStartTime);
            addition_awake += session.getAwakeDuration();
            addition_light_sleep += session.getLightSleepDuration();
            addition_deep_sleep += session.getDeepSleepSecs();
            duration += session.getSleepDuration();
        }

        Logger.logInfo("DailyUserDataBuilder", "sleep time calculated from current sleep sessions is " + duration);
        sleepDay.setAwakeDuration(addition_awake + sleepDay.getAwakeDuration());
        sleepDay.setLightSleepDuration(addition_light_sleep + sleepDay.getLightSleepDuration());
        sleepDay.setDeepSleepDuration(addition_deep_sleep + sleepDay.getDeepSleepDuration());
        sleepDay.setSleepDuration(duration + sleepDay.getSleepDuration());
        long lastSessionEndTime = activityRequest.sessions.get(activityRequest.sessions.size() - 1).getRealEndTime();
        sleepDay.setLastSessionEndTime(lastSessionEndTime);
        Logger.logInfo("DailyUserDataBuilder", "sleep day " + sleepDay.getDate() + " last session end time " + lastSessionEndTime);

        sessions.addAll(activityRequest.sessions);

        return sleepDay;
    }

    /**
     * Empty requests are skipped. The day's totals are updated first, then the day, its sessions
     * and the request JSON are saved and the daily summary refreshed. Timeline entries come last,
     * and streaks are checked only on a call that added a goal entry.
     */
    public final void saveActivityDay(ActivitySessionRequest activityRequest) {
        if (CollectionUtil.isEmpty(activityRequest.sessions)) {
            return;
        }

        ActivityDay activityDay = getOrCreateActivityDay(activityRequest);

        activityDay.setUpdate(false);

        activityStore.saveDay(activityDay);
        activityStore.saveSessions(activityDay, activityRequest.sessions);
        activityRequest.buildJson();
        activityStore.saveSessionRequest(activityRequest);

        saveDailySummary(activityDay);

        if (addGoalTimelineSession(activityDay)) {
            // goal is reached
            addStreakTimelineSession(activityDay);
        }
    }

    /**
     * Adds the sessions' duration, points, steps and distance to the day's existing totals. The
     * hit-goal timestamp is set at most once, only if the day was below goal on entry, at the end
     * (start plus duration) of the session whose running points reach the goal. Example: 80 stored
     * points, goal 100, sessions of 10 then 15 points: 90 misses, 105 hits at the second session's
     * end. An empty list throws at the last-session lookup.
     */
    public final void updateDayWithSessions(ActivityDay activityDay, List<ActivitySession> sessions) {
        sortActivitySessions(sessions);

        boolean goalReach = (activityDay.getPoints() >= activityDay.getGoal());
        float distance = 0;
        int duration = 0;
        int points = 0;
        int steps = 0;
        for (int i = 0; i < sessions.size(); i++) {
            ActivitySession session = sessions.get(i);
            Logger.logInfo("DailyUserDataBuilder", "new session " + session.getStartTime() + ":" + session.getPoints());
            duration += session.getDuration();
            points += session.getPoints();
            steps += session.getSteps();
            distance += session.getDistance();

            if (!goalReach && (activityDay.getPoints() + points >= activityDay.getGoal()) && activityDay.getHitGoalTimestamp() == 0) {
                // record ts-hit-goal
                activityDay.setHitGoalTimestamp(session.getStartTime() + session.getDuration());
            }
        }

        activityDay.setDuration(activityDay.getDuration() + duration);
        activityDay.setPoints(activityDay.getPoints() + points);
        activityDay.setSteps(activityDay.getSteps() + steps);
        activityDay.setDistance(activityDay.getDistance() + distance);
        long lastSessionEndTime = sessions.get(sessions.size() - 1).getEndTime();
        Logger.logInfo("DailyUserDataBuilder", "set last session end time " + lastSessionEndTime);
        activityDay.setLastSessionEndTime(lastSessionEndTime);
        // Calories are applied after the other totals are updated, using the clock provider's
        // calorie factor.
        DaySaver.applyCalories(activityDay, ClockProvider.getCalorieFactor());
    }

    /**
     * Loads the graph day or creates one, appends the request's items after any stored ones, and
     * sets lastSessionEndTime from the last item's start time. It needs a non-empty item list,
     * which saveGraphDay checks.
     */
    public final GraphDay calculateGraphDay(GraphSessionRequest graphRequest) {
        Logger.logInfo("DailyUserDataBuilder", "calculateGraphDay");
        DayRange day = graphRequest.dayRange;

        GraphDay graphDay = graphConfig.getGraphDay(day.day);

        if (graphDay == null) {
            graphDay = new GraphDay();
            graphDay.setDate(day.day);
            graphDay.setItems(new ArrayList<GraphItem>());
        }

        graphDay.setTimezoneOffset(day.timezoneOffset);

        graphDay.getItems().addAll(graphRequest.graphItems);

        long lastSessionEndTime = graphRequest.graphItems.get(graphRequest.graphItems.size() - 1).getStartTime();

        Logger.logInfo("DailyUserDataBuilder", "graph day " + graphDay.getDate() + " last session end time " + lastSessionEndTime);
        graphDay.setLastSessionEndTime(lastSessionEndTime);

        return graphDay;
    }

    /**
     * Copies the day's goal, calories, distance, points and steps into the DailySummary for its
     * date and saves it. saveSleepDay writes the sleep fields to the same summary.
     */
    public final void saveDailySummary(ActivityDay activityDay) {
        DailySummary highlight = timelineStore.findDailySummaryByDate(activityDay.getDate(), true);
        highlight.setActivityGoal(activityDay.getGoal());
        highlight.setCalories(activityDay.getCalories());
        highlight.setDistance(activityDay.getDistance());
        highlight.setPoints(activityDay.getPoints());
        highlight.setSteps(activityDay.getSteps());
        highlight.setUpdate(false);
        timelineStore.save(highlight);
    }

    /**
     * syncStartTime is narrowed to int. timestamp is the real start of the last session in list
     * order, or the day start when the list is empty; the list is only sorted later, in
     * getOrCreateSleepDay.
     */
    public SleepSessionRequest buildSleepSessionRequest(List<SleepSession> sessions, long syncStartTime, DayRange dayRange, String deviceSerialId) {
        SleepSessionRequest sessionRequest = new SleepSessionRequest();

        sessionRequest.date = dayRange.day;
        sessionRequest.deviceSerial = deviceSerialId;
        sessionRequest.dayRange = dayRange;
        sessionRequest.sessions = sessions;
        sessionRequest.syncStartTime = (int)syncStartTime;
        if (CollectionUtil.isNotEmpty(sessions)) {
            sessionRequest.timestamp = sessions.get(sessions.size() - 1).getRealStartTime();
        } else {
            sessionRequest.timestamp = dayRange.startTime;
        }

        return sessionRequest;
    }

    /**
     * Empty requests are skipped. Otherwise the day, its sessions and the request JSON are saved,
     * the sleep goal and durations are copied into the daily summary, and one SleepSyncEvent is
     * posted per saved day.
     */
    public void saveSleepDay(SleepSessionRequest activityRequest) {
        if (CollectionUtil.isEmpty(activityRequest.sessions)) {
            return;
        }

        SleepDay sleepDay = getOrCreateSleepDay(activityRequest);

        sleepStore.saveSleepDay(sleepDay);
        Logger.logInfo("DailyUserDataBuilder", "Save sleep day " + sleepDay.getDate() + " into database, sleep duration " + sleepDay.getSleepDuration());
        sleepStore.saveSleepSessions(sleepDay, activityRequest.sessions);
        activityRequest.buildJson();
        sleepStore.saveSleepSessionRequest(activityRequest);

        DailySummary highlight = timelineStore.findDailySummaryByDate(sleepDay.getDate(), true);
        highlight.setSleepGoal(sleepDay.getGoal());
        highlight.setDeepSleepDuration(sleepDay.getDeepSleepDuration());
        highlight.setSleepDuration(sleepDay.getSleepDuration());
        timelineStore.save(highlight);

        BusProvider.getInstance().post(new SleepSyncEvent());
    }

    /**
     * timestamp is the last item's start time in list order, or the day start when there are no
     * items.
     */
    public GraphSessionRequest buildGraphSessionRequest(List<GraphItem> graphItems, DayRange dayRange) {
        GraphSessionRequest sessionRequest = new GraphSessionRequest();

        sessionRequest.date = dayRange.day;
        sessionRequest.dayRange = dayRange;

        if (CollectionUtil.isNotEmpty(graphItems)) {
            sessionRequest.timestamp = graphItems.get(graphItems.size() - 1).getStartTime();
        } else {
            sessionRequest.timestamp = dayRange.startTime;
        }

        sessionRequest.graphItems = graphItems;

        return sessionRequest;
    }

    /**
     * Saves only when there are items. The day's JSON is built and saved before the request's
     * JSON.
     */
    public void saveGraphDay(GraphSessionRequest graphRequest) {
        if (CollectionUtil.isEmpty(graphRequest.graphItems)) {
            return;
        }

        GraphDay graphDay = calculateGraphDay(graphRequest);
        graphDay.buildJson();
        graphConfig.saveGraphDay(graphDay);

        graphRequest.buildJson();
        graphConfig.saveGraphSessionRequest(graphRequest);
    }

    /**
     * One calendar day's range and the activity sessions splitActivityByDay placed in it.
     */
    public static class DayActivityGroup {
        public DayRange dayRange;
        public List<ActivitySession> sessions;
    }

    /**
     * One day's raw activity points from groupByDay, plus the sleep sessions moved in by
     * moveSleepSessionsToGroup; both lists start empty.
     */
    public static class DailyGroup {
        public List<SleepSession> sleepSessions = new ArrayList<>();
        public ActivityDataSet activityData = new ActivityDataSet();
        public DayRange dayRange;

        public DailyGroup(DayRange day) {
            this.dayRange = day;
        }
    }
}
