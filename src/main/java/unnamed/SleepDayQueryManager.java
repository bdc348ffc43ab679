/*
 * Local database access for sleep days, their sessions and session requests, built on OrmLite
 * query and delete builders. Queries log SQL errors instead of throwing, then return an empty
 * list, null or whatever was read, and most call buildObj on each loaded row before returning it.
 * Replace and bulk-save first delete the stored day for the date, then save the new day and attach
 * each session to it, building the session's JSON before saving it. One shared instance is created
 * on the first getInstance call.
 */
package unnamed;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obladex.prometheus.model.Requestable;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.SleepSessionRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SleepDayQueryManager extends BaseDao<SleepDay> {

    public static SleepDayQueryManager instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static SleepDayQueryManager getInstance() {
        if (instance == null) {
            instance = new SleepDayQueryManager();
        }
        return instance;
    }

    public List<SleepDay> querySleepDays(String startDate, String endDate) {
        List<SleepDay> days = null;
        try {
            QueryBuilder builder = helper.getDao(SleepDay.class).queryBuilder();
            // Both bounds are inclusive, and the result comes back in ascending date order.
            builder.where().le("date", endDate).and().ge("date", startDate);
            builder.orderBy("date", true);
            days = builder.query();
        } catch (SQLException e) {
            Logger.logWarningWithData(SleepDayQueryManager.class.getName(), "SQL QUERY ERROR", e);
        }
        // Never returns null: a failed or empty query gives a new empty list, so callers can
        // iterate over it directly.
        if (CollectionUtil.isNotEmpty(days)) {
            for (SleepDay sleepDay : days) {
                sleepDay.buildObj();
            }
        }
        else {
            days = new ArrayList<SleepDay>();
        }
        return days;
    }

    public SleepSession findSessionByServerId(String serverId) {
        List<SleepSession> sessions = null;
        try {
            QueryBuilder builder = helper.getDao(SleepSession.class).queryBuilder();
            builder.where().eq("serverId", serverId);
            sessions = builder.query();
        } catch (SQLException e) {
            Logger.logWarningWithData(SleepDayQueryManager.class.getName(), "SQL QUERY ERROR", e);
        }
        // Returns null when no row matches or the query failed; if several rows share the server
        // id, only the first is used.
        if (CollectionUtil.isEmpty(sessions)) {
            return null;
        }
        SleepSession session = sessions.get(0);
        session.buildObj();
        return session;
    }

    public List<SleepSessionRequest> findSessionRequestsByDate(String date) {
        List<SleepSessionRequest> requests = null;
        try {
            QueryBuilder builder = helper.getDao(SleepSessionRequest.class).queryBuilder();
            builder.where().eq("date", date);
            requests = builder.query();
        } catch (SQLException e) {
            Logger.logWarningWithData(SleepDayQueryManager.class.getName(), "SQL QUERY ERROR", e);
        }
        if (CollectionUtil.isNotEmpty(requests)) {
            for (SleepSessionRequest request : requests) {
                request.buildObj();
            }
        }
        // Unlike querySleepDays, this returns null rather than an empty list when the query fails.
        return requests;
    }

    /**
     * Collects the dates whose local copy ended its last session strictly later than the server
     * copy. Dates missing locally, or with an equal or earlier end time, are left out: local 1200
     * against server 1100 adds the date, while 1100 against 1100 does not.
     */
    public List<String> findDaysNoNeedToRefresh(final List<SleepDay> daysFromServer) {
        Logger.logInfo("SleepDayQueryManager", "findSleepDaysNoNeedToRefresh");
        List<String> daysNoNeedToRefresh = new ArrayList<String>();
        for (SleepDay sleepDay : daysFromServer) {
            // Runs one query per server day, so the cost grows with the size of the list.
            SleepDay localSleepDay = getSleepDay(sleepDay.getDate());
            if (localSleepDay == null) continue;
            Logger.logInfo("SleepDayQueryManager", "local day " + localSleepDay.getDate() + " last session end time " + localSleepDay.getLastSessionEndTime());
            if (localSleepDay.getLastSessionEndTime() > sleepDay.getLastSessionEndTime()) {
                Logger.logInfo("SleepDayQueryManager", "add day no need to refresh, server day last session end time: " + sleepDay.getLastSessionEndTime());
                daysNoNeedToRefresh.add(localSleepDay.getDate());
            }
        }
        return daysNoNeedToRefresh;
    }

    public SleepDay getSleepDay(String date) {
        return this.getOrCreateSleepDay(date, false);
    }

    /**
     * When createIfNotExist is true, a missing day is created with the current settings' sleep
     * goal and saved before it is returned. A query error also counts as missing, so it too can
     * lead to a new day.
     */
    public SleepDay getOrCreateSleepDay(String date, boolean createIfNotExist) {
        List<SleepDay> days = null;
        try {
            QueryBuilder builder = helper.getDao(SleepDay.class).queryBuilder();
            builder.where().eq("date", date);
            days = builder.query();
        } catch (SQLException e) {
            Logger.logWarningWithData(SleepDayQueryManager.class.getName(), "SQL QUERY ERROR", e);
        }
        if (CollectionUtil.isEmpty(days)) {
            if (createIfNotExist) {
                SleepDay sleepDay = SleepDay.createEmptyInstance();
                sleepDay.setDate(date);
                sleepDay.setGoal(Settings.currentSettings().getSleepGoal());
                helper.save(sleepDay);
                Logger.logInfo("SleepDayQueryManager", "create new empty sleep day");
                return sleepDay;
            }
            return null;
        }
        // If several rows share the date, only the first is returned.
        SleepDay sleepDay = days.get(0);
        sleepDay.buildObj();
        return sleepDay;
    }

    public void replaceSleepDay(SleepDay day) {
        String date = day.getDate();
        Requestable localDay = this.getOrCreateSleepDay(date, false);
        if (localDay != null) {
            Logger.logInfo("SleepDayQueryManager", "delete local sleep day " + date);
            // Sessions are deleted by the old day's id before the day itself, so none is left
            // pointing at a removed day.
            this.deleteSessionsForDay(localDay.getId());
            helper.delete(localDay);
        }
        // The new day is saved before its sessions, so each session references a stored day.
        helper.save(day);
        for (SleepSession session : day.getSessions()) {
            session.setSleepDay(day);
            session.buildJson();
            helper.save(session);
        }
    }

    public void saveSleepDays(List<SleepDay> days) {
        for (SleepDay sleepDay : days) {
            // Unlike replaceSleepDay, this does not remove old sessions by day id; instead, each
            // incoming session removes any stored session with the same server id before it is
            // saved.
            SleepDay existingSleepDay = this.getOrCreateSleepDay(sleepDay.getDate(), false);
            if (existingSleepDay != null) {
                helper.delete(existingSleepDay);
            }
            helper.save(sleepDay);
            for (SleepSession session : sleepDay.getSessions()) {
                SleepSession existingSession = this.findSessionByServerId(session.getServerId());
                if (existingSession != null) {
                    helper.delete(existingSession);
                }
                session.setSleepDay(sleepDay);
                session.buildJson();
                helper.save(session);
            }
        }
    }

    public List<SleepSessionRequest> findPendingSessionRequests() {
        List<SleepSessionRequest> requests = null;
        try {
            QueryBuilder builder = helper.getDao(SleepSessionRequest.class).queryBuilder();
            // Pending means not yet uploaded to the cloud; results are ordered oldest first by
            // timestamp.
            builder.where().eq("isUploadedToCloud", false);
            builder.orderBy("timestamp", true);
            requests = builder.query();
        } catch (SQLException e) {
            Logger.logWarningWithData(SleepDayQueryManager.class.getName(), "SQL QUERY ERROR", e);
        }

        if (CollectionUtil.isNotEmpty(requests)) {
            for (SleepSessionRequest request : requests) {
                request.buildObj();
            }
        }
        return requests;
    }

    /**
     * Deletes every session whose sleep_day_id matches; an error is logged and swallowed, so the
     * caller carries on either way.
     */
    public void deleteSessionsForDay(int sleepDayId) {
        try {
            DeleteBuilder builder = helper.getDao(SleepSession.class).deleteBuilder();
            builder.where().eq("sleep_day_id", sleepDayId);
            builder.delete();
        } catch (SQLException e) {
            Logger.logWarningWithData(SleepDayQueryManager.class.getName(), "SQL DELETE ERROR", e);
        }
    }

    /**
     * Returns the first matching request or null, and unlike the list queries does not call
     * buildObj on it.
     */
    public SleepSessionRequest findSessionRequestByTimestamp(int timestamp) {
        SleepSessionRequest request = null;
        try {
            QueryBuilder builder = helper.getDao(SleepSessionRequest.class).queryBuilder();
            builder.where().eq("timestamp", timestamp);
            request = (SleepSessionRequest) builder.queryForFirst();
        } catch (SQLException e) {
            Logger.logWarningWithData(SleepDayQueryManager.class.getName(), "SQL QUERY ERROR", e);
        }
        return request;
    }

    public void saveSleepDay(SleepDay day) {
        helper.save(day);
    }

    /**
     * Links each session to the given day and rebuilds its JSON before saving it; the day itself
     * is not saved here.
     */
    public void saveSleepSessions(SleepDay day, List<SleepSession> sessions) {
        for (SleepSession session : sessions) {
            session.setSleepDay(day);
            session.buildJson();
            helper.save(session);
        }
    }

    public List<SleepSessionRequest> findSessionRequestsNotExported() {
        List<SleepSessionRequest> requests = null;
        try {
            QueryBuilder builder = helper.getDao(SleepSessionRequest.class).queryBuilder();
            // Same as findPendingSessionRequests except that it filters on the Google Fit export
            // flag.
            builder.where().eq("isExportedToGoogleFit", false);
            builder.orderBy("timestamp", true);
            requests = builder.query();
        } catch (SQLException e) {
            Logger.logWarningWithData(SleepDayQueryManager.class.getName(), "SQL QUERY ERROR", e);
        }

        if (CollectionUtil.isNotEmpty(requests)) {
            for (SleepSessionRequest request : requests) {
                request.buildObj();
            }
        }
        return requests;
    }

    /**
     * Removes every request with this timestamp, not just the first one.
     */
    public void deleteSleepSessionRequest(long timestamp) {
        Logger.logInfo("SleepDayQueryManager", "deleteSleepSessionRequest " + timestamp);
        try {
            DeleteBuilder builder = helper.getDao(SleepSessionRequest.class).deleteBuilder();
            builder.where().eq("timestamp", timestamp);
            builder.delete();
        } catch (SQLException e) {
            Logger.logWarningWithData(SleepDayQueryManager.class.getName(), "SQL QUERY ERROR", e);
        }
    }

    public void saveSleepSessionRequest(SleepSessionRequest request) {
        helper.save(request);
    }
}
