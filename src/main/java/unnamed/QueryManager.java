/*
 * Reads and writes timeline days and sessions, settings snapshots, daily summaries and single-row
 * tables through a shared DatabaseHelper held by one lazily created instance. Days and their
 * sessions are written together: any earlier row with the same date is removed first, and then the
 * day and its sessions are saved. The daily summary rows hold one row per date, built from sleep,
 * weight and activity days by fetch-or-create followed by save. Most query failures are logged or
 * printed rather than thrown, so callers see null or empty results instead.
 */
package unnamed;

import com.obladex.prometheus.common.utils.CollectionUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.Requestable;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.TimeZoneState;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.model.TimelineSession;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.model.WeightSession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QueryManager {

    public static QueryManager instance;
    public DatabaseHelper helper;

    /**
     * Synchronized, so the first calls cannot build two instances, and the helper is attached
     * before the instance is handed out.
     */
    public static synchronized QueryManager getInstance() {
        if (instance == null) {
            instance = new QueryManager();
            instance.helper = DatabaseHelper.getInstance();
        }
        return instance;
    }

    public void save(Object obj) {
        helper.saveOrUpdate(obj);
    }

    /**
     * Returns null when no row matches or the query fails, because the exception is only printed.
     */
    public TimelineDay getTimelineDayByDate(String date) {
        TimelineDay day = null;

        try {
            QueryBuilder builder = helper.getDao(TimelineDay.class).queryBuilder();
            builder.where().eq("date", date);

            day = (TimelineDay) builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return day;
    }

    /**
     * Both ends are inclusive and compared as stored strings, so the range follows their textual
     * order. buildObj runs on each loaded day before return, and the result is never null.
     */
    public List<TimelineDay> getTimelineDaysBetween(String startDate, String endDate) {
        List<TimelineDay> days = null;

        try {
            QueryBuilder builder = helper.getDao(TimelineDay.class).queryBuilder();
            builder.where().le("date", endDate).and().ge("date", startDate);
            builder.orderBy("date", true);

            days = builder.query();

        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(QueryManager.class.getName(), "SQL QUERY ERROR", e);
        }

        if (CollectionUtils.isNotEmpty(days)) {
            for (TimelineDay aDay : days) {
                aDay.buildObj();
            }
        }

        if (days == null) {
            days = new ArrayList<TimelineDay>();
        }
        return days;
    }


    /**
     * Each day is replaced one at a time, with no shared transaction across the list.
     */
    public void saveTimelineDays(final List<TimelineDay> days) {
        for (TimelineDay day : days) {
            saveTimelineDay(day);
        }
    }

    /**
     * Any stored day with the same date is removed along with its sessions, so each date keeps one
     * day. Sessions go first, because they are found by the old day's id. The new day is saved
     * before its sessions, which each point back to it.
     */
    public void saveTimelineDay(TimelineDay day) {
        TimelineDay existDay = getTimelineDayByDate(day.getDate());
        if (existDay != null) {
            deleteTimelineSessionsForDay(existDay.getId());
            helper.delete2(existDay);
        }
        helper.saveOrUpdate(day);

        for (TimelineSession session : day.getSessions()) {
            session.setTimelineDay(day);
            helper.saveOrUpdate(session);
        }
    }

    /**
     * Removes every session linked to the given day id, and does nothing when none match.
     */
    public void deleteTimelineSessionsForDay(int timelineDayId) {

        try {
            DeleteBuilder deleteBuilder = helper.getDao(TimelineSession.class).deleteBuilder();
            deleteBuilder.where().eq("timeline_day_id", timelineDayId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters by both day and type, ascending by timestamp. Returns null if the query fails.
     */
    public List<TimelineSession> getTimelineSessions(int timelineDayId, int type) {
        List<TimelineSession> sessions = null;

        try {
            QueryBuilder builder = helper.getDao(TimelineSession.class).queryBuilder();
            builder.where().eq("timeline_day_id", timelineDayId).and().eq("type", type);
            builder.orderBy("timestamp", true);

            sessions = builder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }


        return sessions;
    }

    /**
     * Newest timestamp wins, and ties go to the highest id. Returns null when the table is empty.
     */
    public Settings getLatestSettings() {
        Settings settings = null;

        try {
            QueryBuilder builder = helper.getDao(Settings.class).queryBuilder();
            builder.orderBy("timestamp", false).orderBy("id", false);

            settings = (Settings) builder.queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return settings;
    }

    @SuppressWarnings("unchecked")
    public <T extends Requestable> T queryFirstOf(Class<? extends Requestable> clsObj) {
        T item = null;

        List<T> list = null;
        try {
            list = (List<T>) helper.getDao(clsObj).queryForAll();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(QueryManager.class.getName(), "Query database error!", e);
            return null;
        }

        int size = list != null ? list.size() : 0;

        if (size > 1) {
            RemoteLogger.logErrorMessage(QueryManager.class.getName(), String.format("MORE THAN ONE ITEM ARE FOUND %s: %d", clsObj.toString(), size));
        }

        if (size != 0) {
            item = list.get(0);
        }

        return item;
    }

    /**
     * Clearing the table first keeps at most one time zone row, which is what queryFirstOf
     * expects.
     */
    public void saveTimeZoneState(TimeZoneState newTimeZoneState) {
        deleteAll(TimeZoneState.class);

        save(newTimeZoneState);
    }

    public void deleteAll(Class<? extends Requestable> clsObj) {
        try {
            // With no where clause, the delete builder removes every row of the table.
            helper.getDao(clsObj).deleteBuilder().delete();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(QueryManager.class.getName(), "SQL QUERY ERROR", e);
        }
    }

    /**
     * Inclusive: a row stamped exactly at timestamp is removed too.
     */
    public void deleteSettingsFrom(long timestamp) {
        try {
            DeleteBuilder builder = helper.getDao(Settings.class).deleteBuilder();
            builder.where().ge("timestamp", timestamp);
            builder.delete();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The window is (startSecond, endSecond]. With 100 and 200, a row at 100 is excluded and a row
     * at 200 is included. On error the preset empty list is returned.
     */
    public List<Settings> getSettingsBetween(final long startSecond, final long endSecond) {
        List<Settings> settingsList = new ArrayList<Settings>();

        try {
            QueryBuilder builder = helper.getDao(Settings.class).queryBuilder();
            builder.where().le("timestamp", endSecond).and().gt("timestamp", startSecond);
            builder.orderBy("timestamp", true);

            settingsList = builder.query();

        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(QueryManager.class.getName(), "SQL QUERY ERROR", e);
        }

        return settingsList;
    }

    /**
     * Strictly after startSecond, ascending. Unlike getSettingsBetween, this returns null when the
     * query fails.
     */
    public List<Settings> getSettingsAfter(final long startSecond) {
        List<Settings> settingsList = null;

        try {
            QueryBuilder builder = helper.getDao(Settings.class).queryBuilder();
            builder.where().gt("timestamp", startSecond);
            builder.orderBy("timestamp", true);

            settingsList = builder.query();

        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(QueryManager.class.getName(), "SQL QUERY ERROR", e);
        }

        return settingsList;
    }

    /**
     * Picks the latest row stamped at or before timestamp, with ties broken by highest id. Returns
     * null if none exists.
     */
    public Settings findSettingsAtOrBefore(long timestamp) {
        Settings matchedSettings = null;
        try {
            QueryBuilder builder = helper.getDao(Settings.class).queryBuilder();

            builder.where().le("timestamp", timestamp);
            builder.orderBy("timestamp", false).orderBy("id", false);

            matchedSettings = (Settings) builder.queryForFirst();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(QueryManager.class.getName(), "SQL QUERY ERROR", e);
        }
        return matchedSettings;
    }

    public void saveDailySummary(DailySummary dailySummary) {
        // A range whose start equals its end deletes every row for this date, so the saved row
        // becomes the only one.
        deleteDailySummariesBetween(dailySummary.getDate(), dailySummary.getDate());
        dailySummary.setUpdate(true);
        helper.saveOrUpdate(dailySummary);
    }

    /**
     * Unlike saveDailySummary, rows are created without removing earlier rows for the same dates.
     * callBatchTasks declares Exception, hence the second catch.
     */
    public void saveDailySummaries(final List<DailySummary> dailySummaries) {

        try {
            final Dao<DailySummary, String> dao = helper.getDao(DailySummary.class);
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (DailySummary dailySummary : dailySummaries) {
                        dailySummary.setUpdate(true);
                        dao.create(dailySummary);
                    }
                    return null;
                }
            });

        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(QueryManager.class.getName(), "SQL QUERY ERROR", e);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void deleteDailySummariesBetween(String startDate, String endDate) {
        try {
            DeleteBuilder deleteBuilder = helper.getDao(DailySummary.class).deleteBuilder();
            // Both bounds are inclusive.
            deleteBuilder.where().ge("date", startDate).and().le("date", endDate);
            deleteBuilder.delete();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(QueryManager.class.getName(), "SQL QUERY ERROR", e);
        }
    }

    public void deleteDailySummariesFrom(String startDate) {
        try {
            DeleteBuilder deleteBuilder = helper.getDao(DailySummary.class).deleteBuilder();
            deleteBuilder.where().ge("date", startDate);
            deleteBuilder.delete();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(QueryManager.class.getName(), "SQL QUERY ERROR", e);
        }
    }

    /**
     * When no row matches and buildIfNotExist is true, a new summary holding only the date is
     * saved and returned. Otherwise the result is null. A failed query leaves the list null, which
     * is handled like no match.
     */
    public DailySummary findDailySummaryByDate(String date, boolean buildIfNotExist) {
        RemoteLogger.logInfo("QueryManagerX", "findDailySummaryByDate " + date);
        DailySummary item = null;

        List<DailySummary> list = null;

        try {
            QueryBuilder builder = helper.getDao(DailySummary.class).queryBuilder();
            builder.where().eq("date", date);
            builder.limit(1L);

            list = builder.query();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(QueryManager.class.getName(), "SQL QUERY ERROR", e);
        }

        if (CollectionUtils.isEmpty(list)) {
            if (buildIfNotExist) {
                item = new DailySummary();
                item.setDate(date);
                save(item);
            }
        } else {
            item = list.get(0);
        }

        return item;
    }

    public DailySummary findNearestDailySummaryWithWeightValue(String date) {
        RemoteLogger.logInfo("QueryManagerX", "findNearestDailySummaryWithWeightValue " + date);
        DailySummary result = null;
        try {
            QueryBuilder builder = helper.getDao(DailySummary.class).queryBuilder();
            // Only rows strictly before the date with a positive weight qualify. The latest of
            // those comes first.
            builder.where().gt("weight", 0).and().lt("date", date);
            builder.orderBy("date", false);

            result = (DailySummary) builder.queryForFirst();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(QueryManager.class.getName(), "SQL QUERY ERROR", e);
        }
        return result;
    }

    public void updateDailySummaryBySleepDay(SleepDay day) {
        RemoteLogger.logInfo("QueryManagerX", "updateDailySummaryBySleepDay");
        // A summary row is created and saved here even if the sleep day has no sessions, though
        // its fields are then left unset.
        DailySummary dailySummary = findDailySummaryByDate(day.getDate(), true);
        List<SleepSession> sessions = day.getSessions();
        if (CollectionUtils.isNotEmpty(sessions)) {
            RemoteLogger.logInfo("QueryManagerX", "sleep session timestamp " + sessions.get(sessions.size() - 1).getTimestamp());
            dailySummary.setSleepDuration(day.getSleepDuration());
            dailySummary.setSleepGoal(day.getGoal());
            dailySummary.setDeepSleepDuration(day.getDeepSleepDuration());
            dailySummary.setLightSleepDuration(day.getLightSleepDuration());
            dailySummary.setAwakeDuration(day.getAwakeDuration());
            // Summaries filled from source days are flagged false, while those saved via
            // saveDailySummary(ies) are flagged true.
            dailySummary.setUpdate(false);

            save(dailySummary);
        }
    }

    public void updateDailySummaryByWeightDay(WeightDay day) {
        RemoteLogger.logInfo("QueryManagerX", "updateDailySummaryByWeightDay");
        DailySummary dailySummary = findDailySummaryByDate(day.getDate(), true);
        List<WeightSession> sessions = day.getSessions();
        if (CollectionUtils.isNotEmpty(sessions)) {
            RemoteLogger.logInfo("QueryManagerX", "weight session timestamp " + sessions.get(sessions.size() - 1).getTimestamp());
            // Takes the weight of the last session in the day's list order, not the largest or the
            // latest by timestamp.
            dailySummary.setWeight(sessions.get(sessions.size() - 1).getWeight());
            dailySummary.setWeightGoal(day.getGoal());
            dailySummary.setUpdate(false);

            save(dailySummary);
        }
    }

    /**
     * Unlike the sleep and weight variants, fields are copied and saved with no check on the day's
     * content.
     */
    public void updateDailySummaryByActivityDay(ActivityDay day) {
        DailySummary dailySummary = findDailySummaryByDate(day.getDate(), true);

        dailySummary.setActivityGoal(day.getGoal());
        dailySummary.setCalories(day.getCalories());
        dailySummary.setDistance(day.getDistance());
        dailySummary.setPoints(day.getPoints());
        dailySummary.setUpdate(false);
        dailySummary.setSteps(day.getSteps());
        save(dailySummary);
    }

    /**
     * Inclusive on both ends with no ordering set, so row order is whatever the database returns.
     * Never null.
     */
    public List<DailySummary> searchDailySummaries(String startDate, String endDate) {
        RemoteLogger.logInfo("QueryManagerX", "search daily summary " + startDate + " " + endDate);
        List<DailySummary> dailySummaries = null;

        try {
            QueryBuilder builder = helper.getDao(DailySummary.class).queryBuilder();
            builder.where().ge("date", startDate).and().le("date", endDate);

            dailySummaries = builder.query();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(QueryManager.class.getName(), "SQL QUERY ERROR", e);
        }
        if (dailySummaries == null) {
            dailySummaries = new ArrayList<DailySummary>();
        }
        return dailySummaries;
    }

}
