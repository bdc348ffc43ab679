/*
 * Stores and looks up activity days, their sessions and extra info, and pending session requests
 * through ORMLite DAOs, matching days mostly by a date string. Each query builds a QueryBuilder or
 * DeleteBuilder, logs any SQLException as a warning instead of throwing, and usually calls
 * buildObj on every row it returns. replaceDays and replaceDay remove a local day with the same
 * date as an incoming day, together with its child rows, before writing the incoming day and its
 * sessions. findDaysNoNeedToRefresh compares against the same date matching without writing
 * anything. One shared instance is reached through getInstance.
 */
package unnamed;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ActivitySessionRequest;
import com.obladex.prometheus.model.ExtraInfo;
import com.obladex.prometheus.model.Settings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ActivityDayQueryManager extends BaseDao<ActivityDay> {
    /**
     * The shared instance, created on first use by getInstance; it is public and not final, so
     * other code can also assign it.
     */
    public static ActivityDayQueryManager instance;

    /**
     * Synchronized so that two threads calling this at the same time cannot each create an
     * instance.
     */
    public static synchronized ActivityDayQueryManager getInstance() {
        if (instance == null) {
            instance = new ActivityDayQueryManager();
        }
        return instance;
    }

    /**
     * Lookup only: create is false, so a date with no stored row returns null and nothing is
     * inserted.
     */
    public ActivityDay findByDate(String date) {
        return findOrCreateDay(date, false);
    }

    /**
     * Dates are compared as strings, so both bounds are inclusive and range and order follow
     * string order. Only fixed-width, zero-padded date strings therefore sort by calendar.
     */
    public List<ActivityDay> findActivityDaysBetween(String start, String end) {
        List<ActivityDay> days = null;
        try {
            Dao<ActivityDay, Integer> dao = a.getDao(ActivityDay.class);
            QueryBuilder<ActivityDay, Integer> builder = dao.queryBuilder();
            Where where = builder.where();
            where.le("date", end).and().ge("date", start);
            builder.orderBy("date", true);
            days = builder.query();
        } catch (SQLException e) {
            Logger.logWarningWithData(ActivityDayQueryManager.class.getName(), "SQL QUERY ERROR", e);
        }

        // buildObj runs on each row before it is returned. Both no rows and a failed query give an
        // empty list, so this method never returns null.
        if (CollectionUtils.isNotEmpty(days)) {
            for (ActivityDay day : days) {
                day.buildObj();
            }
        } else {
            days = new ArrayList<>();
        }

        return days;
    }

    /**
     * Returns the first row whose date equals the argument. If there is none and create is true, a
     * new empty day carrying the current settings' activity goal is passed to a.c and returned. A
     * failed query counts as no rows, so with create true a new day can be made even when one is
     * already stored.
     */
    public ActivityDay findOrCreateDay(String date, boolean create) {
        List<ActivityDay> days = null;
        try {
            Dao<ActivityDay, Integer> dao = a.getDao(ActivityDay.class);
            QueryBuilder<ActivityDay, Integer> builder = dao.queryBuilder();
            Where<ActivityDay, Integer> where = builder.where();
            where.eq("date", date);
            days = builder.query();
        } catch (SQLException e) {
            Logger.logWarningWithData(ActivityDayQueryManager.class.getName(), "SQL QUERY ERROR", e);
        }

        // isEmpty also covers the null left in days when the query threw.
        if (CollectionUtils.isEmpty(days)) {
            if (create) {
                ActivityDay result = ActivityDay.createEmptyInstance();
                result.setDate(date);
                result.setGoal(Settings.currentSettings().getActivityGoal());
                a.c(result);
                Logger.logInfo("ActivityDayQueryManager", "create new empty activity day");
                return result;
            } else {
                return null;
            }
        } else {
            // If several rows share the date, only the first one returned is used.
            ActivityDay result = days.get(0);
            result.buildObj();
            return result;
        }
    }

    /**
     * Unlike findActivityDaysBetween, the rows are not passed through buildObj and not ordered. A
     * failed query returns null instead of an empty list.
     */
    public List<ActivityDay> findNotUpdatedDays(String start, String end) {
        Logger.logInfo("ActivityDayQueryManager", "find not update activity date " + start + " " + end);
        List<ActivityDay> list = null;
        try {
            Dao<ActivityDay, Integer> dao = a.getDao(ActivityDay.class);
            QueryBuilder<ActivityDay, Integer> builder = dao.queryBuilder();
            Where where = builder.where();
            where.ge("date", start).and().le("date", end)
                    .and().eq("isUpdate", false);
            list = builder.query();
        } catch (SQLException e) {
            Logger.logWarningWithData(ActivityDayQueryManager.class.getName(), "SQL QUERY ERROR", e);
        }
        return list;
    }

    /**
     * queryForFirst yields null when no row has this timestamp, so buildObj runs only on a found
     * request.
     */
    public ActivitySessionRequest findSessionRequestByTimestamp(int timestamp) {

        ActivitySessionRequest request = null;
        try {
            Dao<ActivitySessionRequest, Integer> dao = a.getDao(ActivitySessionRequest.class);
            QueryBuilder<ActivitySessionRequest, Integer> builder = dao.queryBuilder();
            builder.where().eq("timestamp", timestamp);
            request = builder.queryForFirst();
        } catch (SQLException e) {
            Logger.logWarningWithData(ActivityDayQueryManager.class.getName(), "SQL QUERY ERROR", e);
        }

        if (request != null) {
            request.buildObj();
        }
        return request;
    }

    /**
     * Requests come back oldest timestamp first. This returns null, not an empty list, if the
     * query fails.
     */
    public List<ActivitySessionRequest> findUnuploadedSessionRequests() {
        List<ActivitySessionRequest> list = null;
        try {
            Dao<ActivitySessionRequest, Integer> dao = a.getDao(ActivitySessionRequest.class);
            QueryBuilder<ActivitySessionRequest, Integer> builder = dao.queryBuilder();
            builder.where().eq("isUploadedToCloud", false);
            builder.orderBy("timestamp", true);
            list = builder.query();
        } catch (SQLException e) {
            Logger.logWarningWithData(ActivityDayQueryManager.class.getName(), "SQL QUERY ERROR", e);
        }

        if (CollectionUtils.isNotEmpty(list)) {
            for (ActivitySessionRequest request : list) {
                request.buildObj();
            }
        }
        return list;
    }

    /**
     * Same steps as findUnuploadedSessionRequests, but it filters on the Google Fit export flag
     * instead of the upload flag.
     */
    public List<ActivitySessionRequest> findNotExportedSessionRequests() {
        List<ActivitySessionRequest> list = null;
        try {
            Dao<ActivitySessionRequest, Integer> dao = a.getDao(ActivitySessionRequest.class);
            QueryBuilder<ActivitySessionRequest, Integer> builder = dao.queryBuilder();
            builder.where().eq("isExportedToGoogleFit", false);
            builder.orderBy("timestamp", true);
            list = builder.query();
        } catch (SQLException e) {
            Logger.logWarningWithData(ActivityDayQueryManager.class.getName(), "SQL QUERY ERROR", e);
        }

        if (CollectionUtils.isNotEmpty(list)) {
            for (ActivitySessionRequest request : list) {
                request.buildObj();
            }
        }
        return list;
    }

    /**
     * Results are unordered, and the method returns null if the query fails.
     */
    public List<ActivitySessionRequest> findSessionRequestsByDate(String date) {
        List<ActivitySessionRequest> list = null;
        try {
            Dao<ActivitySessionRequest, Integer> dao = a.getDao(ActivitySessionRequest.class);
            QueryBuilder<ActivitySessionRequest, Integer> builder = dao.queryBuilder();
            builder.where().eq("date", date);
            list = builder.query();
        } catch (SQLException e) {
            Logger.logWarningWithData(ActivityDayQueryManager.class.getName(), "SQL QUERY ERROR", e);
        }

        if (CollectionUtils.isNotEmpty(list)) {
            for (ActivitySessionRequest request : list) {
                request.buildObj();
            }
        }
        return list;
    }

    /**
     * For each incoming day, any local day with the same date is removed along with its sessions
     * and their extra info, and then the incoming day, its sessions and their extra info are
     * passed to a.c. Pending requests are read once before the loop, so one check decides the
     * update flag for every day in the batch.
     */
    public void replaceDays(List<ActivityDay> days) {
        List<ActivitySessionRequest> unUploadedRequests = findUnuploadedSessionRequests();
        for (ActivityDay day : days) {
            ActivityDay sameDay = findByDate(day.getDate());
            if (sameDay != null) {
                // Calories are recalculated only for an incoming day that already has a local copy
                // and whose date equals NetworkUtils.today.day.
                if (day.getDate().equals(NetworkUtils.today.day)) {
                    // The incoming day is changed here, before it is written below, so the stored
                    // copy carries the recalculated calories.
                    CalorieCalculator.applyCalories(day, TimeProvider.b());
                }

                Logger.logInfo("ActivityDayQueryManager", "delete local activity day " + sameDay.getDate());
                // Extra info is removed per session first, because its rows are found by session
                // id, and those sessions are then removed by day id.
                for (ActivitySession session : sameDay.getSessions()) {
                    deleteExtraInfoBySessionId(session.getId());
                }
                deleteSessionsByDayId(sameDay.getId());
                a.b(sameDay);
            }
            // When un-uploaded requests exist, the incoming day keeps whatever update flag it
            // already had.
            if (CollectionUtils.isEmpty(unUploadedRequests)) {
                day.setUpdate(true);
            }
            a.c(day);
            for (ActivitySession session : day.getSessions()) {
                // Each session is linked to the day only after the day has been passed to a.c.
                // buildJson runs before the session itself is written.
                session.setActivityDay(day);
                session.buildJson();
                a.c(session);

                ExtraInfo extraInfo = session.getExtraInfo();
                if (extraInfo != null) {
                    extraInfo.setActivitySession(session);
                    // The elevation, heart rate and GPS string fields are filled from their
                    // getters just before the extra info is written.
                    extraInfo.setElevationString(extraInfo.getElevations());
                    extraInfo.setHeartRateString(extraInfo.getHeartRates());
                    extraInfo.setGPSString(extraInfo.getGPS());
                    a.c(extraInfo);
                }
            }
        }
    }

    /**
     * Lists a date only if its local copy has a strictly later last session end time than the
     * incoming day. For example, local 1700 against incoming 1600 adds the date, while 1600
     * against 1600 does not. Days with no local copy are never listed.
     */
    public List<String> findDaysNoNeedToRefresh(List<ActivityDay> days) {
        Logger.logInfo("ActivityDayQueryManager", "findActivityDaysNoNeedToRefresh");
        List<String> list = new ArrayList<>();
        for (ActivityDay day : days) {
            ActivityDay sameDay = findByDate(day.getDate());
            if (sameDay != null) {
                Logger.logInfo("ActivityDayQueryManager", "local day " + sameDay.getDate() + " last session end time " + sameDay.getLastSessionEndTime());
                if (sameDay.getLastSessionEndTime() > day.getLastSessionEndTime()) {
                    Logger.logInfo("ActivityDayQueryManager", "add day no need to refresh, server day last session end time: " + day.getLastSessionEndTime());
                    list.add(sameDay.getDate());
                }
            }
        }
        return list;
    }

    /**
     * Unlike replaceDays, this keeps the local day's update flag, or false when there is no local
     * day. It removes the old sessions but not their extra info, and it writes no extra info for
     * the new sessions.
     */
    public void replaceDay(ActivityDay item) {
        String date = item.getDate();
        ActivityDay day = findByDate(date);
        boolean update = false;
        if (day != null) {
            update = day.isUpdate();
            Logger.logInfo("ActivityDayQueryManager", "delete local activity day " + date);
            deleteSessionsByDayId(day.getId());
            a.b(day);
        }
        item.setUpdate(update);
        a.c(item);
        for (ActivitySession session : item.getSessions()) {
            session.setActivityDay(item);
            session.buildJson();
            a.c(session);
        }
    }

    /**
     * Removes all extra info rows linked to this session id. A failure is logged and not rethrown,
     * so the caller carries on either way.
     */
    public void deleteExtraInfoBySessionId(int sessionId) {
        try {
            Dao<ExtraInfo, Integer> dao = a.getDao(ExtraInfo.class);
            DeleteBuilder<ExtraInfo, Integer> builder = dao.deleteBuilder();
            Where where = builder.where();
            where.eq("activity_session_id", sessionId);
            builder.delete();
        } catch (SQLException e) {
            Logger.logWarningWithData(ActivityDayQueryManager.class.getName(), "SQL DELETE ERROR", e);
        }
    }

    /**
     * Removes every session row that references this day id; the day row itself stays.
     */
    public void deleteSessionsByDayId(int dayId) {
        try {
            Dao<ActivitySession, Integer> dao = a.getDao(ActivitySession.class);
            DeleteBuilder<ActivitySession, Integer> builder = dao.deleteBuilder();
            Where where = builder.where();
            where.eq("activity_day_id", dayId);
            builder.delete();
        } catch (SQLException e) {
            Logger.logWarningWithData(ActivityDayQueryManager.class.getName(), "SQL DELETE ERROR", e);
        }
    }

    public void saveDay(ActivityDay day) {
        a.c(day);
    }

    public void saveSessionRequest(ActivitySessionRequest request) {
        a.c(request);
    }

    /**
     * Takes a long timestamp, while findSessionRequestByTimestamp takes an int. It removes every
     * request whose timestamp matches.
     */
    public void deleteSessionRequest(long timestamp) {
        Logger.logInfo("ActivityDayQueryManager", "deleteActivitySessionRequest " + timestamp);
        try {
            Dao<ActivitySessionRequest, Integer> dao = a.getDao(ActivitySessionRequest.class);
            DeleteBuilder<ActivitySessionRequest, Integer> builder = dao.deleteBuilder();
            builder.where().eq("timestamp", timestamp);
            builder.delete();
        } catch (SQLException e) {
            Logger.logWarningWithData(ActivityDayQueryManager.class.getName(), "SQL QUERY ERROR", e);
        }
    }

    /**
     * Counts days within the inclusive string range. It returns 0 both when no rows match and when
     * the query fails.
     */
    public int countDays(String start, String end) {
        int result = 0;
        try {
            Dao<ActivityDay, Integer> dao = a.getDao(ActivityDay.class);
            QueryBuilder<ActivityDay, Integer> builder = dao.queryBuilder();
            Where where = builder.where();
            where.le("date", end).and().ge("date", start);
            result = (int) builder.countOf();
        } catch (SQLException e) {
            Logger.logWarningWithData(ActivityDayQueryManager.class.getName(), "SQL QUERY ERROR", e);
        }

        return result;
    }

    /**
     * Links and builds the sessions as replaceDays does, but the day itself is not written here.
     */
    public void saveSessions(ActivityDay day, List<ActivitySession> sessions) {
        for (ActivitySession session : sessions) {
            session.setActivityDay(day);
            session.buildJson();
            a.c(session);
        }
    }
}
