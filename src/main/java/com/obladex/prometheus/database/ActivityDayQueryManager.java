/*
 * Reads and rewrites the locally stored activity data: days, the sessions that point at a day, the
 * ExtraInfo rows that point at a session, and queued session requests, all through the inherited
 * databaseHelper. Each query builds its statement with ORMLite's QueryBuilder or DeleteBuilder
 * and, on SQLException, only logs it, so callers get null, an empty list, zero or a missing row
 * instead of an exception. Most finders call buildObj on each row before returning it. Replacing a
 * stored day follows one order: delete each session's ExtraInfo, then the day's sessions, then the
 * day, then save the new day followed by its sessions and their ExtraInfo.
 */
package com.obladex.prometheus.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.FactorManager;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ActivitySessionRequest;
import com.obladex.prometheus.model.CalorieFactor;
import com.obladex.prometheus.model.ExtraInfo;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.service.AlgorithmUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton; the private constructor leaves getInstance as the only way to obtain
 * it.
 */
public class ActivityDayQueryManager extends EvlariaQueryManager<ActivityDay> {

    private static final String TAG = "ActivityDayQueryManager";

    private static ActivityDayQueryManager sharedInstance;

    /**
     * Synchronized on the class, so two threads making the first call at the same moment cannot
     * each create an instance.
     */
    public synchronized static ActivityDayQueryManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ActivityDayQueryManager();
        }

        return sharedInstance;
    }

    private ActivityDayQueryManager() {
    }

    /**
     * Loads every ActivityDay row through the base class and calls buildObj on each; the list is
     * returned unchanged, and buildObj is skipped when it is empty.
     */
    public List<ActivityDay> findAllQueryDays() {
        List<ActivityDay> result = queryAllDataWithType(ActivityDay.class);
        if (CollectionUtils.isNotEmpty(result)) {
            for (ActivityDay day : result) {
                day.buildObj();
            }
        }
        return result;
    }

    /**
     * Returns days whose date falls in the inclusive range from..to, oldest first. The bounds are
     * compared against the stored date strings, so they need the stored date format. Never returns
     * null: a failed or empty query yields a new empty list.
     */
    public List<ActivityDay> findActivityDay(String from, String to) {
        List<ActivityDay> result = null;
        try {
            QueryBuilder<ActivityDay, Integer> queryBuilder = databaseHelper
                    .<Dao<ActivityDay, Integer>, ActivityDay>getDao(ActivityDay.class).queryBuilder();
            Where<ActivityDay, Integer> selectWhere = queryBuilder.where();
            // le on to and ge on from, so both endpoints are included; if from sorts after to, no
            // row matches.
            selectWhere.le("date", to).and()
                    .ge("date", from);
            queryBuilder.orderBy("date", true);
            result = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(this.getClass().getName(), "SQL QUERY ERROR", e);
        }
        if (CollectionUtils.isNotEmpty(result)) {
            for (ActivityDay day : result) {
                day.buildObj();
            }
        } else {
            result = new ArrayList<ActivityDay>();
        }

        return result;
    }

    public ActivityDay findActivityDayByDay(String day) {
        return findActivityDayByDay(day, false);
    }

    /**
     * Looks a day up by its exact date string. When nothing matches and
     * createEmptyInstanceIfNotExist is true, a new empty day for that date is created, given the
     * current activity goal from Settings and saved at once, so the next lookup finds it. When the
     * flag is false, null is returned. A failed query counts as no match.
     */
    public ActivityDay findActivityDayByDay(String day, boolean createEmptyInstanceIfNotExist) {
        List<ActivityDay> result = null;
        try {
            QueryBuilder<ActivityDay, Integer> queryBuilder = databaseHelper
                    .<Dao<ActivityDay, Integer>, ActivityDay>getDao(ActivityDay.class).queryBuilder();
            Where<ActivityDay, Integer> selectWhere = queryBuilder.where();
            selectWhere.eq("date", day);
            result = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(this.getClass().getName(), "SQL QUERY ERROR", e);
        }
        ActivityDay activityDay = null;
        if (CollectionUtils.isEmpty(result)) {
            if (createEmptyInstanceIfNotExist) {
                activityDay = ActivityDay.createEmptyInstance();
                activityDay.setDate(day);
                Settings settings = Settings.currentSettings();
                activityDay.setGoal(settings.getActivityGoal());
                databaseHelper.save(activityDay);
                MLog.d(TAG, "create new empty activity day");
            }
        } else {
            // If several rows share the date, only the first is used; buildObj runs on it before
            // it is returned.
            activityDay = result.get(0);
            activityDay.buildObj();
        }
        return activityDay;
    }


    /**
     * Requests not yet uploaded to the cloud, oldest timestamp first, each with buildObj called.
     * Returns null if the query throws, and an empty list if nothing is pending.
     */
    public List<ActivitySessionRequest> findNeedUploadActivitySessionRequests() {
        List<ActivitySessionRequest> activitySessionRequests = null;
        try {
            QueryBuilder<ActivitySessionRequest, Integer> queryBuilder = databaseHelper
                    .<Dao<ActivitySessionRequest, Integer>, ActivitySessionRequest>getDao(ActivitySessionRequest.class).queryBuilder();
            Where<ActivitySessionRequest, Integer> selectWhere = queryBuilder.where();
            selectWhere.eq("isUploadedToCloud", false);
            queryBuilder.orderBy("timestamp", true);
            activitySessionRequests = queryBuilder.query();

        } catch (SQLException e) {
            MLog.e(this.getClass().getName(), "SQL QUERY ERROR", e);
        }

        if (CollectionUtils.isNotEmpty(activitySessionRequests)) {
            for (ActivitySessionRequest asr : activitySessionRequests) {
                asr.buildObj();
            }
        }

        return activitySessionRequests;
    }

    /**
     * Same shape as findNeedUploadActivitySessionRequests, but it selects on the separate
     * isExportedToGoogleFit column instead of the upload flag.
     */
    public List<ActivitySessionRequest> findGoogleFitActivitySessionRequests() {
        List<ActivitySessionRequest> activitySessionRequests = null;
        try {
            QueryBuilder<ActivitySessionRequest, Integer> queryBuilder = databaseHelper
                    .<Dao<ActivitySessionRequest, Integer>, ActivitySessionRequest>getDao(ActivitySessionRequest.class).queryBuilder();
            Where<ActivitySessionRequest, Integer> selectWhere = queryBuilder.where();
            selectWhere.eq("isExportedToGoogleFit", false);
            queryBuilder.orderBy("timestamp", true);
            activitySessionRequests = queryBuilder.query();

        } catch (SQLException e) {
            MLog.e(this.getClass().getName(), "SQL QUERY ERROR", e);
        }

        if (CollectionUtils.isNotEmpty(activitySessionRequests)) {
            for (ActivitySessionRequest asr : activitySessionRequests) {
                asr.buildObj();
            }
        }

        return activitySessionRequests;
    }

    /**
     * All requests for one date, in no fixed order, each with buildObj called; null if the query
     * throws.
     */
    public List<ActivitySessionRequest> findActivitySessionRequestsByDate(String date) {
        List<ActivitySessionRequest> activitySessionRequests = null;
        try {
            QueryBuilder<ActivitySessionRequest, Integer> queryBuilder = databaseHelper
                    .<Dao<ActivitySessionRequest, Integer>, ActivitySessionRequest>getDao(ActivitySessionRequest.class).queryBuilder();
            Where<ActivitySessionRequest, Integer> selectWhere = queryBuilder.where();
            selectWhere.eq("date", date);
            activitySessionRequests = queryBuilder.query();

        } catch (SQLException e) {
            MLog.e(this.getClass().getName(), "SQL QUERY ERROR", e);
        }

        if (CollectionUtils.isNotEmpty(activitySessionRequests)) {
            for (ActivitySessionRequest asr : activitySessionRequests) {
                asr.buildObj();
            }
        }

        return activitySessionRequests;
    }

    /**
     * Replaces local days with the given ones, one date at a time. When an incoming day's date is
     * already stored, the stored day, its sessions and their ExtraInfo are deleted before the
     * incoming day and its sessions are saved. An incoming day with no local row is simply saved.
     */
    public void batchSaveActivityDayToLocal(List<ActivityDay> activityDays) {
        // Read once before the loop, so whether any requests still await upload decides the
        // isUpdate handling for every day in this batch.
        List<ActivitySessionRequest> failedActivitySessionRequest = findNeedUploadActivitySessionRequests();
        for (ActivityDay ad : activityDays) {
            ActivityDay activityDayInDb = findActivityDayByDay(ad.getDate());
            if (activityDayInDb != null) {
                // Only for a date equal to PrometheusUtils.TODAY.day that is already stored, the
                // incoming day is passed to AlgorithmUtil.calculateCalories with the calorie
                // factors kept in preferences before it is saved.
                if(ad.getDate().equals(PrometheusUtils.TODAY.day)){
                    CalorieFactor savedCalorieFactor = FactorManager.readCalorieFactorsFromPreferences();
                    AlgorithmUtil.calculateCalories(ad,savedCalorieFactor);
                }
                MLog.d(TAG, "delete local activity day " + activityDayInDb.getDate());
                // ExtraInfo rows are keyed by session id, so they are removed using the stored
                // day's loaded sessions before the session rows are deleted by day id.
                for (ActivitySession as : activityDayInDb.getSessions()) {
                    deleteExtraInfoByActivitySessionId(as.getId());
                }
                deleteActivitySessionsByDayId(activityDayInDb.getId());
                databaseHelper.delete(activityDayInDb);
            }
            // isUpdate is forced to true only when no requests are waiting for upload. Otherwise
            // each incoming day keeps the flag it already carries; for example, with two pending
            // requests no day in the batch is changed here.
            if (CollectionUtils.isEmpty(failedActivitySessionRequest)) {
                ad.setUpdate(true);
            }
            // The day is saved before its sessions, and saveSessionsOfDay then points each session
            // at this saved object.
            databaseHelper.save(ad);
            saveSessionsOfDay(ad);
        }
    }

    /** Saves the day's sessions, each pointed at the stored day, then each session's ExtraInfo. */
    private void saveSessionsOfDay(ActivityDay ad) {
        for (ActivitySession as : ad.getSessions()) {
            as.setActivityDay(ad);
            as.buildJson();
            databaseHelper.save(as);
            ExtraInfo extraInfo = as.getExtraInfo();
            if (extraInfo !=null) {
                extraInfo.setActivitySession(as);
                // The elevation, heart rate and GPS values are copied into their string fields
                // just before the ExtraInfo is saved.
                extraInfo.setElevationString(extraInfo.getElevations());
                extraInfo.setHeartRateString(extraInfo.getHeartRates());
                extraInfo.setGPSString(extraInfo.getGPS());
                databaseHelper.save(extraInfo);
            }
        }
    }

    /**
     * Collects the dates of incoming days whose stored copy has a later last session end, meaning
     * the local data is newer. The comparison is strict: with a local end of 500 and an incoming
     * end of 400 the date is added, but with 400 against 400 it is not. Days not stored locally
     * are never added.
     */
    public List<String> findActivityDaysNoNeedToRefresh(List<ActivityDay> activityDays) {
        MLog.d(TAG, "findActivityDaysNoNeedToRefresh");
        List<String> result = new ArrayList<String>();
        for (ActivityDay ad : activityDays) {
            ActivityDay activityDayInDb = findActivityDayByDay(ad.getDate());
            if (activityDayInDb != null) {
                MLog.d(TAG, "local day " + activityDayInDb.getDate() + " last session end time " + activityDayInDb
                        .getLastSessionEndTime());
                if (activityDayInDb.getLastSessionEndTime() > ad.getLastSessionEndTime()) {
                    MLog.d(TAG, "add day no need to refresh, server day last session end time: " + ad
                            .getLastSessionEndTime());
                    result.add(activityDayInDb.getDate());
                }
            }
        }
        return result;
    }

    /**
     * Replaces the stored day for activityDay's date with activityDay, keeping the stored row's
     * isUpdate flag. When no day is stored, the flag becomes false. Deletion follows the same
     * child-first order as batchSaveActivityDayToLocal.
     */
    public void updateActivityDay(ActivityDay activityDay){
        String date = activityDay.getDate();
        boolean isUpdate = false;
        ActivityDay activityDayInDb = findActivityDayByDay(date);
        if (activityDayInDb != null){
            isUpdate = activityDayInDb.isUpdate();
            MLog.d(TAG, "delete local activity day " + date);
            for (ActivitySession as : activityDayInDb.getSessions()) {
                deleteExtraInfoByActivitySessionId(as.getId());
            }
            deleteActivitySessionsByDayId(activityDayInDb.getId());
            databaseHelper.delete(activityDayInDb);
        }
        // Overwrites whatever isUpdate the incoming object had, so callers cannot change that flag
        // through this method.
        activityDay.setUpdate(isUpdate);
        databaseHelper.save(activityDay);
        saveSessionsOfDay(activityDay);
    }

    /**
     * Deletes every session whose activity_day_id equals dayId. Errors are only logged, so a
     * failed delete leaves the rows in place and the caller carries on.
     */
    public void deleteActivitySessionsByDayId(int dayId) {
        try {
            DeleteBuilder<ActivitySession, Integer> dao = databaseHelper
                    .<Dao<ActivitySession, Integer>, ActivitySession>getDao(ActivitySession.class).deleteBuilder();
            Where<ActivitySession, Integer> where = dao.where();
            where.eq("activity_day_id", dayId);
            dao.delete();
        } catch (SQLException e) {
            MLog.e(this.getClass().getName(), "SQL DELETE ERROR", e);
        }
    }

    /**
     * Deletes the ExtraInfo rows whose activity_session_id matches the given session id; failures
     * are only logged.
     */
    public void deleteExtraInfoByActivitySessionId(int id) {
        try {
            DeleteBuilder<ExtraInfo, Integer> dao = databaseHelper.<Dao<ExtraInfo, Integer>, ExtraInfo>getDao(ExtraInfo.class).deleteBuilder();
            Where<ExtraInfo, Integer> where = dao.where();
            where.eq("activity_session_id", id);
            dao.delete();
        } catch (SQLException e) {
            MLog.e(this.getClass().getName(), "SQL DELETE ERROR", e);
        }
    }

    public void saveActivityDay(ActivityDay activityDay) {
        databaseHelper.save(activityDay);
    }

    public void saveActivitySessionRequest(ActivitySessionRequest activitySessionRequest) {
        databaseHelper.save(activitySessionRequest);
    }

    /**
     * Deletes every request whose timestamp equals the argument, so all duplicates with that
     * timestamp go at once.
     */
    public void deleteActivitySessionRequest(long timestamp) {
        MLog.d(TAG, "deleteActivitySessionRequest " + timestamp);
        try {
            DeleteBuilder<ActivitySessionRequest, Integer> dao = databaseHelper
                    .<Dao<ActivitySessionRequest, Integer>, ActivitySessionRequest>getDao(ActivitySessionRequest.class).deleteBuilder();
            Where<ActivitySessionRequest, Integer> where = dao.where();
            where.eq("timestamp", timestamp);
            dao.delete();
        } catch (SQLException e) {
            MLog.e(this.getClass().getName(), "SQL QUERY ERROR", e);
        }
    }

    /**
     * Counts days in the inclusive range from..to, with the same bounds as findActivityDay. The
     * long count is cast to int, and 0 is returned when the query fails.
     */
    public int daysCount(String from, String to) {
        int result = 0;
        try {
            QueryBuilder<ActivityDay, Integer> queryBuilder = databaseHelper
                    .<Dao<ActivityDay, Integer>, ActivityDay>getDao(ActivityDay.class).queryBuilder();
            Where<ActivityDay, Integer> selectWhere = queryBuilder.where();
            selectWhere.le("date", to).and()
                    .ge("date", from);
            result = (int) queryBuilder.countOf();
        } catch (SQLException e) {
            MLog.e(this.getClass().getName(), "SQL QUERY ERROR", e);
        }
        return result;
    }

    /**
     * Days in the inclusive range whose isUpdate flag is false. Unlike findActivityDay, rows come
     * back without buildObj and unsorted, and the result is null if the query throws.
     */
    public List<ActivityDay> findNotUpdateActivityDay(String from, String to) {
        MLog.d(TAG, "find not update activity date " + from + " " + to);
        List<ActivityDay> result = null;
        try {
            QueryBuilder<ActivityDay, Integer> queryBuilder = databaseHelper
                    .<Dao<ActivityDay, Integer>, ActivityDay>getDao(ActivityDay.class).queryBuilder();
            Where<ActivityDay, Integer> selectWhere = queryBuilder.where();
            selectWhere.ge("date", from).and().le("date", to)
                    .and().eq("isUpdate", false);
            result = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(this.getClass().getName(), "SQL QUERY ERROR", e);
        }
        return result;
    }

    /**
     * Saves the given sessions under activityDay without deleting any existing sessions and
     * without saving their ExtraInfo.
     */
    public void saveActivitySessions(ActivityDay activityDay, List<ActivitySession> sessions) {
        for (ActivitySession as : sessions) {
            as.setActivityDay(activityDay);
            as.buildJson();
            databaseHelper.save(as);
        }
    }

    /**
     * First session, across all days, whose startTime equals start exactly; null when none matches
     * or the query fails.
     */
    public ActivitySession queryActivitySession(long start) {
        ActivitySession session = null;
        try {
            QueryBuilder<ActivitySession, Integer> queryBuilder = databaseHelper
                    .<Dao<ActivitySession, Integer>, ActivitySession>getDao(ActivitySession.class).queryBuilder();
            Where<ActivitySession, Integer> selectWhere = queryBuilder.where();
            selectWhere.eq("startTime", start);
            session = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            MLog.e(this.getClass().getName(), "SQL QUERY ERROR", e);
        }
        return session;
    }

    /**
     * Finds the session that starts soonest after start by filtering startTime > start and sorting
     * ascending. Example: with sessions starting at 100, 200 and 300, start 200 returns the one at
     * 300, and start 300 returns null.
     */
    public ActivitySession queryNextActivitySession(long start) {
        ActivitySession session = null;
        try {
            QueryBuilder<ActivitySession, Integer> queryBuilder = databaseHelper
                    .<Dao<ActivitySession, Integer>, ActivitySession>getDao(ActivitySession.class).queryBuilder();
            Where<ActivitySession, Integer> selectWhere = queryBuilder.where();
            selectWhere.gt("startTime", start);
            queryBuilder.orderBy("startTime", true);
            session = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            MLog.e(this.getClass().getName(), "SQL QUERY ERROR", e);
        }
        return session;
    }

    /**
     * Mirror of queryNextActivitySession, using startTime < start sorted descending. With sessions
     * at 100, 200 and 300, start 200 returns the one at 100.
     */
    public ActivitySession queryPreviousActivitySession(long start) {
        ActivitySession session = null;
        try {
            QueryBuilder<ActivitySession, Integer> queryBuilder = databaseHelper
                    .<Dao<ActivitySession, Integer>, ActivitySession>getDao(ActivitySession.class).queryBuilder();
            Where<ActivitySession, Integer> selectWhere = queryBuilder.where();
            selectWhere.lt("startTime", start);
            queryBuilder.orderBy("startTime", false);
            session = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            MLog.e(this.getClass().getName(), "SQL QUERY ERROR", e);
        }
        return session;
    }

    /**
     * Looks a request up by exact timestamp and calls buildObj on it when found; otherwise returns
     * null.
     */
    public ActivitySessionRequest findActivityRequest(int timestamp) {
        ActivitySessionRequest session = null;
        try {
            QueryBuilder<ActivitySessionRequest, Integer> queryBuilder = databaseHelper
                    .<Dao<ActivitySessionRequest, Integer>, ActivitySessionRequest>getDao(ActivitySessionRequest.class).queryBuilder();
            Where<ActivitySessionRequest, Integer> selectWhere = queryBuilder.where();
            selectWhere.eq("timestamp", timestamp);
            session = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            MLog.e(this.getClass().getName(), "SQL QUERY ERROR", e);
        }
        if (session != null) {
            session.buildObj();
        }
        return session;
    }

}
