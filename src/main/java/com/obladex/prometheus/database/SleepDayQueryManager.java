/*
 * Keeps sleep days, their sleep sessions and pending sleep session requests in the local ORMLite
 * database, and merges days fetched from a server into it. Reads go through query builders, and
 * every loaded SleepDay, SleepSession or SleepSessionRequest has buildObj called before it is
 * returned. Writes that replace a day follow one fixed order: delete the local day's sessions,
 * delete the local day, save the incoming day, then link each of its sessions to it, call
 * buildJson and save the session. Query failures are logged, not thrown, so callers see null or
 * empty results instead of exceptions.
 */
package com.obladex.prometheus.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.SleepSessionRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SleepDayQueryManager extends EvlariaQueryManager<SleepDay> {

    private static final String TAG = "SleepDayQueryManager";

    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static SleepDayQueryManager sharedInstance;

    public static synchronized SleepDayQueryManager getInstance() {
        if (null == sharedInstance) {
            sharedInstance = new SleepDayQueryManager();
        }
        return sharedInstance;
    }

    private SleepDayQueryManager() {
        super();
    }

    /**
     * Loads every stored day and calls buildObj on each; an empty result is returned as is.
     */
    public List<SleepDay> findAllQueryDays() {
        List<SleepDay> sleepDayList = queryAllDataWithType(SleepDay.class);
        if (CollectionUtils.isNotEmpty(sleepDayList)) {
            for (SleepDay Day : sleepDayList) {
                Day.buildObj();
            }
        }
        return sleepDayList;
    }



    /**
     * Both bounds are inclusive (le endDate, ge startDate), and rows come back in ascending date
     * order.
     */
    public List<SleepDay> findSleepDay(String startDate, String endDate) {
        List<SleepDay> results = null;

        try {
            QueryBuilder builder = databaseHelper.getDao(SleepDay.class).queryBuilder();
            builder.where().le("date", endDate).and().ge("date", startDate);
            builder.orderBy("date", true);

            results = builder.query();
        } catch (SQLException e) {
            // A SQLException is only logged, which leaves results null.
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }

        if (CollectionUtils.isNotEmpty(results)) {
            for (SleepDay sleepDay : results) {
                sleepDay.buildObj();
            }
        } else {
            // When nothing was found, callers get a fresh empty list rather than the query's
            // result.
            results = new ArrayList<SleepDay>();
        }

        return results;
    }

    public SleepDay findSleepDayByDate(String date) {
        return findSleepDayByDay(date, false);
    }

    /**
     * If several rows share the date, only the first is used. With needCreate false a missing day
     * yields null; with it true a new empty day is saved and returned instead.
     */
    public SleepDay findSleepDayByDay(String date, boolean needCreate) {
        List<SleepDay> results = null;
        try {
            QueryBuilder builder = databaseHelper.getDao(SleepDay.class).queryBuilder();
            builder.where().eq("date", date);
            results = builder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }
        SleepDay result = null;
        if (CollectionUtils.isEmpty(results)) {
            if (needCreate) {
                result = SleepDay.createEmptyInstance();
                // The new day takes its goal from the current settings at creation time. It is
                // returned straight after save, without a buildObj call.
                result.setDate(date);

                Settings settings = Settings.currentSettings();
                result.setGoal(settings.getSleepGoal());

                databaseHelper.save(result);
                MLog.d(TAG, "create new empty sleep day");
            }
        } else {
            result = results.get(0);
            result.buildObj();
        }
        return result;
    }

    /**
     * Returns the first session whose serverId matches, or null when none does.
     */
    public SleepSession findSleepSessionByServerId(String serverId) {
        List<SleepSession> results = null;
        try {
            QueryBuilder builder = databaseHelper.getDao(SleepSession.class).queryBuilder();
            builder.where().eq("serverId", serverId);
            results = builder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }
        SleepSession result = null;
        if (CollectionUtils.isEmpty(results)) {
            //do nothing
        } else {
            result = results.get(0);
            result.buildObj();
        }
        return result;
    }

    /**
     * Replaces local data with server data day by day. The local day's sessions are deleted before
     * the day row, and the server day is saved before its sessions so that they point at a stored
     * day.
     */
    public void batchSaveSleepDayToLocal(List<SleepDay> serverSleepDays) {
        for (SleepDay serverSleepDay : serverSleepDays) {
            SleepDay localSleepDay = findSleepDayByDay(serverSleepDay.getDate(), false);
            if (localSleepDay != null) {
                deleteSleepSessionsByDayId(localSleepDay.getId());
                databaseHelper.delete(localSleepDay);
            }
            databaseHelper.save(serverSleepDay);
            List<SleepSession> serverSleepSessions = serverSleepDay.getSessions();
            for (SleepSession sleepSession : serverSleepSessions) {
                // A session with the same serverId may already be stored under another day, so it
                // is removed first; otherwise the same server session would be saved twice.
                SleepSession localSleepSession = findSleepSessionByServerId(sleepSession.getServerId());
                if (localSleepSession != null) {
                    databaseHelper.delete(localSleepSession);
                }
                sleepSession.setSleepDay(serverSleepDay);
                sleepSession.buildJson();
                databaseHelper.save(sleepSession);
            }
        }
    }

    /**
     * Collects the dates whose local copy is newer than the server copy, using a strict
     * comparison: local 1500 against server 1200 adds the date, while equal values do not. Days
     * with no local row are skipped, because findSleepDayByDate never creates one.
     */
    public List<String> findSleepDaysNoNeedToRefresh(List<SleepDay> serverSleepDays) {
        MLog.d(TAG, "findSleepDaysNoNeedToRefresh");

        List<String> result = new ArrayList<String>();
        for (SleepDay serverDay : serverSleepDays) {
            SleepDay localDay = findSleepDayByDate(serverDay.getDate());
            if (localDay != null) {
                MLog.d(TAG, "local day " + localDay.getDate() + " last session end time " + localDay.getLastSessionEndTime());
                if (localDay.getLastSessionEndTime() > serverDay.getLastSessionEndTime()) {
                    MLog.d(TAG, "add day no need to refresh, server day last session end time: " + serverDay.getLastSessionEndTime());
                    result.add(localDay.getDate());
                }
            }
        }
        return result;
    }

    /**
     * Replaces one local day with the server version, deleting the old day's sessions by day id.
     * Unlike batchSaveSleepDayToLocal, it does not look for matching sessions by serverId.
     */
    public void updateSleepDay(SleepDay serverSleepDay) {
        String dayDate = serverSleepDay.getDate();
        SleepDay localSleepDay = findSleepDayByDay(dayDate, false);
        if (localSleepDay != null) {
            MLog.d(TAG, "delete local sleep day " + dayDate);
            deleteSleepSessionsByDayId(localSleepDay.getId());
            databaseHelper.delete(localSleepDay);
        }
        databaseHelper.save(serverSleepDay);
        List<SleepSession> serverSleepSessions = serverSleepDay.getSessions();
        for (SleepSession sleepSession : serverSleepSessions) {
            sleepSession.setSleepDay(serverSleepDay);
            sleepSession.buildJson();
            databaseHelper.save(sleepSession);
        }
    }

    /**
     * Deletes every session whose sleep_day_id column equals the given id. Errors are logged, and
     * the caller goes on to delete the day row regardless.
     */
    public void deleteSleepSessionsByDayId(int sleepDayId) {
        try {
            DeleteBuilder<SleepSession, Integer> builder = databaseHelper.<Dao<SleepSession, Integer>, SleepSession>getDao(SleepSession.class)
                        .deleteBuilder();
            builder.where().eq("sleep_day_id", sleepDayId);
            builder.delete();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL DELETE ERROR", e);
        }
    }

    public void saveSleepDay(SleepDay sleepDay) {
        databaseHelper.save(sleepDay);
    }

    /**
     * Links each session to the given day, calls buildJson, and saves it. Sessions already stored
     * for that day are not removed first.
     */
    public void saveSleepSessions(SleepDay sleepDay, List<SleepSession> sessions) {
        for (SleepSession session : sessions) {
            session.setSleepDay(sleepDay);
            session.buildJson();
            databaseHelper.save(session);
        }
    }

    /**
     * Returns the requests not yet uploaded, oldest timestamp first. If the query throws, the
     * method returns null rather than an empty list.
     */
    public List<SleepSessionRequest> findNeedUploadSleepSessionRequests() {
        List<SleepSessionRequest> results = null;
        try {
            QueryBuilder builder = databaseHelper.getDao(SleepSessionRequest.class).queryBuilder();
            builder.where().eq("isUploadedToCloud", false);
            builder.orderBy("timestamp", true);
            results = builder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }

        if (CollectionUtils.isNotEmpty(results)) {
            for (SleepSessionRequest need : results) {
                need.buildObj();
            }
        }

        return results;
    }
    
    /**
     * Same as the upload query, but filters on isExportedToGoogleFit being false; it also returns
     * null when the query fails.
     */
    public List<SleepSessionRequest> findGoogleFitSleepSessionRequests() {
        List<SleepSessionRequest> results = null;
        try {
            QueryBuilder builder = databaseHelper.getDao(SleepSessionRequest.class).queryBuilder();
            builder.where().eq("isExportedToGoogleFit", false);
            builder.orderBy("timestamp", true);
            results = builder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }

        if (CollectionUtils.isNotEmpty(results)) {
            for (SleepSessionRequest need : results) {
                need.buildObj();
            }
        }

        return results;
    }

    /**
     * Returns every request stored under the date, in no set order, or null if the query fails.
     */
    public List<SleepSessionRequest> findSleepSessionRequestsByDate(String date) {
        List<SleepSessionRequest> results = null;
        try {
            QueryBuilder builder = databaseHelper.getDao(SleepSessionRequest.class).queryBuilder();
            builder.where().eq("date", date);
            results = builder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }

        if (CollectionUtils.isNotEmpty(results)) {
            for (SleepSessionRequest sleepSessionRequest : results) {
                sleepSessionRequest.buildObj();
            }
        }

        return results;
    }

    /**
     * Removes every request row whose timestamp equals the argument, so several rows can go at
     * once if they share a timestamp.
     */
    public void deleteSleepSessionRequest(long timestamp) {
        MLog.d(TAG, "deleteSleepSessionRequest " + timestamp);
        try {
            DeleteBuilder<SleepSessionRequest, Integer> builder = databaseHelper.<Dao<SleepSessionRequest, Integer>, SleepSessionRequest>getDao(SleepSessionRequest.class).deleteBuilder();
            builder.where().eq("timestamp", timestamp);
            builder.delete();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }
    }

    public void saveSleepSessionRequest(SleepSessionRequest sleepSessionRequest) {
        databaseHelper.save(sleepSessionRequest);
    }

    /**
     * Compares the int argument with the timestamp column and returns the first match.
     * queryForFirst gives null when no row matches, and the result gets no buildObj call.
     */
    public SleepSessionRequest findSleepRequest(int sessionID) {
        SleepSessionRequest sleepSessionRequest = null;
        try {
            QueryBuilder<SleepSessionRequest, Integer> builder = databaseHelper
                    .<Dao<SleepSessionRequest, Integer>, SleepSessionRequest>getDao(SleepSessionRequest.class).queryBuilder();
            builder.where().eq("timestamp", sessionID);
            sleepSessionRequest = builder.queryForFirst();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }
        return sleepSessionRequest;
    }
}
