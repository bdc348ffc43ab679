/*
 * Wraps the ORMLite DAOs supplied by DatabaseHelper in a single shared object that reads, writes
 * and deletes the app's settings, daily, weekly and monthly summaries, timeline days and their
 * sessions, and time-zone state. Daily summaries carry an update flag: the per-day update methods
 * clear it when activity, weight or sleep data change, and searchOldestUnUpdateDailySummary
 * returns the earliest such row, while updateDailySummary and batchSaveDailySummary set it again.
 * Timeline days own sessions linked through timeline_day_id, so days are saved or deleted together
 * with their sessions. Most methods log SQL errors and return null, an empty list or zero instead
 * of throwing.
 */
package com.obladex.prometheus.database;

import android.support.annotation.NonNull;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obladex.prometheus.common.enums.TimelineItemNotableEventTypeOptions;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.MonthlySummary;
import com.obladex.prometheus.model.Requestable;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.TimeZoneState;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.model.TimelineSession;
import com.obladex.prometheus.model.WeeklySummary;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.model.WeightSession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QueryManager {
	private static final String TAG = "QueryManagerX";
	/**
	 * Created lazily by getInstance and shared by all callers.
	 */
	private static QueryManager instance;
	private DatabaseHelper databaseHelper;

	private QueryManager() {
	};

	/**
	 * Synchronized so concurrent first calls build only one instance; the helper is fetched once,
	 * on that first call, and reused afterwards.
	 */
	public static synchronized QueryManager getInstance() {
		if (instance == null) {
			instance = new QueryManager();
			instance.databaseHelper = DatabaseHelper.getHelper();
		}
		return instance;
	}

	/**
	 * Query single data instance from table.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Requestable> T getSingleInstance(
			Class<? extends Requestable> dataType) {
		// Reads every row of the table, so this is meant for tables holding at most one row, such
		// as the one kept by saveSecondTimeZoneState.
		List<Requestable> objs = null;
		try {
			objs = (List<Requestable>) databaseHelper.getDao(dataType)
					.queryForAll();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "Query database error!", e);
			return null;
		}

    // Zero rows, or a failed query, gives null; two or more rows are logged as a warning and the
    // first one returned is used.
    int size = objs != null ? objs.size() : 0;
		if (size > 1) {
			MLog.w(getClass().getName(), String.format(
					"MORE THAN ONE ITEM ARE FOUND %s: %d", dataType.toString(),
					size));
		}
		return size != 0 ? (T)objs.get(0) : null;
	}

	public void save(Object obj) {
		databaseHelper.save(obj);
	}

	/**
	 * A delete builder with no where clause removes every row of the table for the given type.
	 */
	@SuppressWarnings("unchecked")
	public void deleteWithDataType(Class<? extends Requestable> dataType) {
		try {
			DeleteBuilder<? extends Requestable, ?> deleteBuilder = databaseHelper
					.getDao(dataType).deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
	}

	/**
	 * Returns every row of the type, or null when the query fails.
	 */
	public List<? extends Requestable> queryAllDataWithType(
			Class<? extends Requestable> dataType) {
		List<? extends Requestable> results = null;
		try {
			@SuppressWarnings("unchecked")
			QueryBuilder<? extends Requestable, ?> queryBuilder = databaseHelper
					.getDao(dataType).queryBuilder();
			results = queryBuilder.query();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
		return results;
	}

	/**
	 * Find the latest settings whose timestamp is at or before the given
	 * timestamp.
	 */
	public Settings querySettingsBefore(long queryTime) {
		Settings result = null;
		try {
      Dao<Settings, ?> settingsDao = databaseHelper.getDao(Settings.class);
			QueryBuilder<Settings, ?> queryBuilder =
					settingsDao.queryBuilder();
			queryBuilder.where().le("timestamp", queryTime);
			queryBuilder.orderBy("timestamp", false).orderBy("id", false);
			result = settingsDao.queryForFirst(queryBuilder.prepare());
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
		return result;
	}

	/**
	 * The range is half-open, start excluded and end included, sorted oldest first: with start 100
	 * and end 200, a row at 100 is left out and one at 200 is kept. On failure the empty list
	 * created first is returned.
	 */
	public List<Settings> querySettingsBetween(long startQueryTime,
			long endQueryTime) {
		List<Settings> results = new ArrayList<Settings>();
		try {
      Dao<Settings, ?> settingsDao = databaseHelper.getDao(Settings.class);
			QueryBuilder<Settings, ?> queryBuilder =
					settingsDao.queryBuilder();
			queryBuilder.where().le("timestamp", endQueryTime).and()
					.gt("timestamp", startQueryTime);
			queryBuilder.orderBy("timestamp", true);
			results = settingsDao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
		return results;
	}

	/**
	 * Newest row by timestamp, with no tie-break on id unlike querySettingsBefore; errors are only
	 * printed and null is returned.
	 */
	public Settings getLastSettings() {
		Settings settings = null;
		try {
      Dao<Settings, ?> settingsDao = databaseHelper.getDao(Settings.class);
			QueryBuilder<Settings, ?> queryBuilder =
					settingsDao.queryBuilder();
			queryBuilder.orderBy("timestamp", false);
			settings = settingsDao.queryForFirst(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return settings;
	}

	@NonNull
	public List<DailySummary> searchDailySummary(String startDate,
			String endDate) {
		MLog.d(TAG, "search daily summary " + startDate + " " + endDate);
		List<DailySummary> results = null;
		try {
      Dao<DailySummary, ?> dailySummaryDao =
          databaseHelper.getDao(DailySummary.class);
			QueryBuilder<DailySummary, ?> queryBuilder =
					dailySummaryDao.queryBuilder();
			queryBuilder.where().ge("date", startDate).and()
					.le("date", endDate);
			results = dailySummaryDao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
		if (results == null) {
			results = new ArrayList<DailySummary>();
		}
		return results;
	}

	/**
	 * Finds or creates the summary row for the day, copies the activity totals into it and clears
	 * the update flag so the row is picked up again as needing an update.
	 */
	public void updateDailySummaryByActivityDay(ActivityDay activityDay) {
		DailySummary dailySummary = findDailySummaryByDate(
				activityDay.getDate(), true);

		dailySummary.setActivityGoal(activityDay.getGoal());
		dailySummary.setCalories(activityDay.getCalories());
		dailySummary.setDistance(activityDay.getDistance());
		dailySummary.setPoints(activityDay.getPoints());
		dailySummary.setUpdate(false);
		dailySummary.setSteps(activityDay.getSteps());

		save(dailySummary);
	}

	/**
	 * The row for the date is created and saved by the lookup even when the day has no weight
	 * sessions; only with sessions is it filled and saved again.
	 */
	public void updateDailySummaryByWeightDay(WeightDay weightDay) {
		MLog.d(TAG, "updateDailySummaryByWeightDay");
		DailySummary dailySummary = findDailySummaryByDate(
				weightDay.getDate(), true);

		List<WeightSession> weightSessions = weightDay.getSessions();
		if (CollectionUtils.isNotEmpty(weightSessions)) {
			WeightSession lastSession = weightSessions
					.get(weightSessions.size() - 1);
			MLog.d(TAG,
					"weight session timestamp " + lastSession.getTimestamp());
			// The weight of the last session in the list is taken as the day's value.
			dailySummary.setWeight(weightSessions.get(weightSessions.size() - 1)
					.getWeight());
			dailySummary.setWeightGoal(weightDay.getGoal());
			dailySummary.setUpdate(false);
			save(dailySummary);
		}
	}

	/**
	 * As with weight, the row for the date is created by the lookup first, and the sleep values
	 * are copied only when the day has at least one session.
	 */
	public void updateDailySummaryBySleepDay(SleepDay sleepDay) {
		MLog.d(TAG, "updateDailySummaryBySleepDay");
		DailySummary dailySummary = findDailySummaryByDate(
				sleepDay.getDate(), true);

		List<SleepSession> sleepSessions = sleepDay.getSessions();
		if (CollectionUtils.isNotEmpty(sleepSessions)) {
			SleepSession lastSession = sleepSessions.get(sleepSessions.size() - 1);
			MLog.d(TAG,
					"sleep session timestamp " + lastSession.getTimestamp());
			// The durations come from the SleepDay itself, not from the last session, which is
			// only used for logging.
			dailySummary.setSleepDuration(sleepDay.getSleepDuration());
			dailySummary.setSleepGoal(sleepDay.getGoal());
			dailySummary.setDeepSleepDuration(sleepDay.getDeepSleepDuration());
			dailySummary.setLightSleepDuration(sleepDay.getLightSleepDuration());
			dailySummary.setAwakeDuration(sleepDay.getAwakeDuration());
			dailySummary.setUpdate(false);
			save(dailySummary);
		}
	}

	/**
	 * Fetches every row whose update flag is false, oldest date first, and returns the first one,
	 * or null when there are none or the query fails.
	 */
	public DailySummary searchOldestUnUpdateDailySummary() {
    MLog.d(TAG, "search not updated daily summary ");
		DailySummary ds = null;
		List<DailySummary> results = null;
		try {
      Dao<DailySummary, ?> dailySummaryDao =
          databaseHelper.getDao(DailySummary.class);
			QueryBuilder<DailySummary, ?> queryBuilder =
					dailySummaryDao.queryBuilder();
			queryBuilder.where().eq("isUpdate", false);
			queryBuilder.orderBy("date", true);
			results = dailySummaryDao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
		if (CollectionUtils.isNotEmpty(results)) {
			ds = results.get(0);
			MLog.d(TAG,
					"Got the oldest not update daily summary: " + ds.getDate());
		}
		return ds;
	}

	/**
	 * Finds the latest summary strictly before the given date that has a positive weight. Example:
	 * rows on the 1st with weight 70, the 3rd with weight 0 and the 5th with weight 71, queried
	 * for the 5th, return the 1st.
	 */
	public DailySummary findNearestDailySummaryWithWeightValue(String date) {
		MLog.d(TAG,
				"findNearestDailySummaryWithWeightValue " + date);
		DailySummary ds = null;
		try {
      Dao<DailySummary, ?> dailySummaryDao =
          databaseHelper.getDao(DailySummary.class);
			QueryBuilder<DailySummary, ?> queryBuilder =
					dailySummaryDao.queryBuilder();
			queryBuilder.where().gt("weight", 0).and()
					.lt("date", date);
			queryBuilder.orderBy("date", false);
			ds = dailySummaryDao.queryForFirst(queryBuilder.prepare());
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
		return ds;
	}

	/**
	 * Looks up at most one row for the exact date; with createNew set, a missing row is replaced
	 * by a new summary holding only the date, saved at once, otherwise null is returned.
	 */
	public DailySummary findDailySummaryByDate(String date,
			boolean createNew) {
		MLog.d(TAG, "findDailySummaryByDate " + date);
		DailySummary ds = null;
    List<DailySummary> results = null;
		try {
      Dao<DailySummary, ?> dailySummaryDao =
          databaseHelper.getDao(DailySummary.class);
			QueryBuilder<DailySummary, ?> queryBuilder =
					dailySummaryDao.queryBuilder();
			queryBuilder.where().eq("date", date);
			queryBuilder.limit(1L);
			results = dailySummaryDao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}

		if (CollectionUtils.isEmpty(results)) {
			if (createNew) {
				//create an empty instance.
				ds = new DailySummary();
				ds.setDate(date);

				//save the empty instance.
				save(ds);
			}
		} else {
			ds = results.get(0);
		}
		return ds;
	}

	/**
	 * Deletes weekly summaries whose week_start lies between the two dates, both ends inclusive.
	 */
	public void deleteWeeklySummary(String startWeekDate, String endWeekDate) {
		try {
      Dao<WeeklySummary, ?> weeklySummaryDao =
          databaseHelper.getDao(WeeklySummary.class);
			DeleteBuilder<WeeklySummary, ?> deleteBuilder =
					weeklySummaryDao.deleteBuilder();
			deleteBuilder.where().ge("week_start", startWeekDate)
					.and().le("week_start", endWeekDate);
			deleteBuilder.delete();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
	}

	/**
	 * Deletes monthly summaries whose month_start lies between the two dates, both ends inclusive.
	 */
	public void deleteMonthlySummary(String startMonthDate, String endMonthDate) {
		try {
      Dao<MonthlySummary, ?> monthSummaryDao =
          databaseHelper.getDao(MonthlySummary.class);
			DeleteBuilder<MonthlySummary, ?> deleteBuilder =
					monthSummaryDao.deleteBuilder();
			deleteBuilder.where().ge("month_start",
					startMonthDate).and().le("month_start",
					endMonthDate);
			deleteBuilder.delete();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
	}

	/**
	 * Inclusive on both ends; passing the same date twice removes every row for that single day,
	 * as updateDailySummary does.
	 */
	public void deleteDailySummary(String startDate, String endDate) {
		try {
      Dao<DailySummary, ?> dailySummaryDao =
          databaseHelper.getDao(DailySummary.class);
			DeleteBuilder<DailySummary, ?> deleteBuilder =
					dailySummaryDao.deleteBuilder();
			deleteBuilder.where().ge("date", startDate).and()
					.le("date", endDate);
			deleteBuilder.delete();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
	}

	/**
	 * Removes the given date and every later one, with no upper bound.
	 */
	public void deleteDailySummaryFrom(String startDate) {
		try {
      Dao<DailySummary, ?> dailySummaryDao =
          databaseHelper.getDao(DailySummary.class);
			DeleteBuilder<DailySummary, ?> deleteBuilder =
					dailySummaryDao.deleteBuilder();
			deleteBuilder.where().ge("date", startDate);
			deleteBuilder.delete();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
	}

	/**
	 * Saves each summary in turn; an empty list saves nothing.
	 */
	public void saveWeeklySummary(List<WeeklySummary> summaries) {
		for (final WeeklySummary ws : summaries) {
			save(ws);
		}
	}

	public void saveMonthlySummary(List<MonthlySummary> summaries) {
		for (final MonthlySummary summary : summaries) {
			save(summary);
		}
	}

	/**
	 * Inserts each summary with create, after setting its update flag, inside a single ORMLite
	 * batch task. SQL errors are logged, while any other exception thrown from the batch is only
	 * printed.
	 */
	public void batchSaveDailySummary(List<DailySummary> items) {
    final List<DailySummary> dailySummaryItems = items;
		try {
			final Dao<DailySummary, Integer> dailySummaryDao =
          (Dao<DailySummary, Integer>) databaseHelper.getDao(DailySummary.class);

			dailySummaryDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (DailySummary s : dailySummaryItems) {
						s.setUpdate(true);
						dailySummaryDao.create(s);
					}
					return null;
				}
			});
		} catch (final SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deleting every row for the date before saving leaves one row per date, now marked as
	 * updated.
	 */
	public void updateDailySummary(DailySummary ds) {
		deleteDailySummary(ds.getDate(), ds.getDate());
		ds.setUpdate(true);
		databaseHelper.save(ds);
	}

	public int weeklySummaryCount(String start, String end) {
		int count = 0;
		try {
      Dao<WeeklySummary, ?> weeklySummaryDao =
          databaseHelper.getDao(WeeklySummary.class);
			QueryBuilder<WeeklySummary, ?> queryBuilder =
					weeklySummaryDao.queryBuilder();
			queryBuilder.where().le("week_start", end).and()
					.ge("week_start", start);
			count = (int) queryBuilder.countOf();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
		return count;
	}

	public int monthlySummaryCount(String start, String end) {
		int count = 0;
		try {
      Dao<MonthlySummary, ?> monthlySummaryDao =
          databaseHelper.getDao(MonthlySummary.class);
			QueryBuilder<MonthlySummary, ?> queryBuilder =
					monthlySummaryDao.queryBuilder();
			queryBuilder.where().le("month_start", end).and()
					.ge("month_start", start);
			count = (int) queryBuilder.countOf();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
		return count;
	}

	/**
	 * Replaces whatever is stored for the day's date: the old day's sessions are deleted by its id
	 * before the day row itself, then the new day is saved before its sessions.
	 */
	public void saveTimelineDayToLocal(TimelineDay timelineDay) {
		TimelineDay timelineDayToBeDeleted = findTimelineDay(timelineDay
				.getDate());
		if (timelineDayToBeDeleted != null) {
      int timelineDayId = timelineDayToBeDeleted.getId();
			deleteTimelineDaySession(timelineDayId);
			databaseHelper.delete(timelineDayToBeDeleted);
		}

		// The day is saved first so the sessions saved below, each pointed back at it, refer to a
		// stored day.
		databaseHelper.save(timelineDay);
		List<TimelineSession> sessions = timelineDay.getSessions();
		for (TimelineSession session : sessions) {
			session.setTimelineDay(timelineDay);
			databaseHelper.save(session);
		}

	}

	/**
	 * Each day is replaced separately through saveTimelineDayToLocal, in list order.
	 */
	public void batchSaveTimeLineDaysToLocal(List<TimelineDay> timelineDays) {
		for (TimelineDay day : timelineDays) {
			saveTimelineDayToLocal(day);
		}
	}

	/**
	 * Removes every session linked to the given day id; errors are only printed.
	 */
	public void deleteTimelineDaySession(int timelineDayId) {
		try {
      Dao<TimelineSession, ?> sessionDoa =
          databaseHelper.getDao(TimelineSession.class);
			DeleteBuilder<TimelineSession, ?> deleteBuilder =
					sessionDoa.deleteBuilder();
			deleteBuilder.where().eq("timeline_day_id",
					timelineDayId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the day's sessions of one event type, oldest timestamp first, or null when the query
	 * fails.
	 */
	public List<TimelineSession> findTimelineSessionsWithType(
			int timelineDayId, int eventType) {
		List<TimelineSession> results = null;
		try {
      Dao<TimelineSession, ?> sessionDoa =
          databaseHelper.getDao(TimelineSession.class);
			QueryBuilder<TimelineSession, ?> queryBuilder =
					sessionDoa.queryBuilder();
			queryBuilder.where().eq("timeline_day_id",
					timelineDayId).and().eq("type", eventType);
			queryBuilder.orderBy("timestamp", true);
			results = sessionDoa.query(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Returns the first day stored for the exact date, or null when there is none or the query
	 * fails.
	 */
	public TimelineDay findTimelineDay(String date) {
		TimelineDay result = null;
		try {
      Dao<TimelineDay, ?> timelineDao =
          databaseHelper.getDao(TimelineDay.class);
			QueryBuilder<TimelineDay, ?> queryBuilder =
					timelineDao.queryBuilder();
			queryBuilder.where().eq("date", date);
			result = timelineDao.queryForFirst(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

  /**
   * Returns the days between the dates, both inclusive, oldest first; buildObj is called on each
   * result, and an empty list, never null, comes back when nothing matches or the query fails.
   */
  public List<TimelineDay> findTimelineDay(String startDate,
      String endDate) {
    List<TimelineDay> results = null;
    try {
      Dao<TimelineDay, ?> timelineDao =
          databaseHelper.getDao(TimelineDay.class);
      QueryBuilder<TimelineDay, ?> queryBuilder =
          timelineDao.queryBuilder();
      queryBuilder.where().le("date", endDate).and()
          .ge("date", startDate);
      queryBuilder.orderBy("date",
          true);
      results = timelineDao.query(queryBuilder.prepare());
    } catch (SQLException e) {
      MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
    }
		if (CollectionUtils.isNotEmpty(results)) {
			for (TimelineDay td : results) {
				td.buildObj();
			}
		} else {
      results = new ArrayList<TimelineDay>();
		}
    return results;
  }

	/**
	 * Inclusive: a row stamped exactly startQueryTime is deleted, whereas
	 * querySettingsChangesAfter leaves such a row out.
	 */
	public void deleteSettingsFrom(long startQueryTime) {
		try {
      Dao<Settings, ?> settingsDao = databaseHelper.getDao(Settings.class);
			DeleteBuilder<Settings, ?> deleteBuilder =
					settingsDao.deleteBuilder();
			deleteBuilder.where().ge("timestamp", startQueryTime);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns settings strictly after the given time, oldest first, or null when the query fails.
	 */
	public List<Settings> querySettingsChangesAfter(long startQueryTime) {
		List<Settings> results = null;
		try {
      Dao<Settings, ?> settingsDao = databaseHelper.getDao(Settings.class);
			QueryBuilder<Settings, ?> queryBuilder =
					settingsDao.queryBuilder();
			queryBuilder.where().gt("timestamp", startQueryTime);
			queryBuilder.orderBy("timestamp", true);
			results = settingsDao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
		return results;
	}

	/**
	 * Acts only once the goal is reached: with goal 100, points of 80 return at once, while 100 or
	 * 120 go on to record a HIT_GOAL session.
	 */
	public void updateTimelineDayByActivityDay(ActivityDay activityDay) {
		if (activityDay.getPoints() < activityDay.getGoal()) {
			return;
		}

		List<TimelineDay> timelineDays = findTimelineDay(
				activityDay.getDate(), activityDay.getDate());
		// With no timeline day for the date, an empty day carrying the activity's date and offset
		// is created and saved first, and the session is added without checking the hit-goal
		// timestamp.
		if (CollectionUtils.isEmpty(timelineDays)) {
			TimelineDay timelineDay = TimelineDay.createEmptyInstance();
			timelineDay.setDate(activityDay.getDate());
			timelineDay.setTimezoneOffset(activityDay
					.getTimezoneOffset());
			save(timelineDay);

			MLog.d(TAG,
					"add notable timeline session, timestamp "
							+ activityDay.getHitGoalTimestamp()
							+ " time zone offset "
							+ activityDay.getTimezoneOffset());
			TimelineSession session = new TimelineSession();
			session.setTimestamp(activityDay.getHitGoalTimestamp());
			session.setEventType(TimelineItemNotableEventTypeOptions.HIT_GOAL);
			session.setPoint(activityDay.getPoints());
			session.setTimelineDay(timelineDay);
			save(session);
		} else {
			// With an existing day, a session is added only when a hit-goal timestamp is set, and
			// it is attached to the first day returned for the date.
			if (activityDay.getHitGoalTimestamp() != 0) {
				TimelineDay timelineDay = timelineDays.get(0);
				MLog.d(TAG, "add notable timeline session");
				TimelineSession session = new TimelineSession();
				session.setTimestamp(activityDay.getHitGoalTimestamp());
				session.setEventType(TimelineItemNotableEventTypeOptions.HIT_GOAL);
				session.setPoint(activityDay.getPoints());
				session.setTimelineDay(timelineDay);
				save(session);
			}
		}
	}

	/**
	 * Clearing the table before saving leaves at most one time-zone row, which getSingleInstance
	 * can then read.
	 */
	public void saveSecondTimeZoneState(TimeZoneState model) {
		deleteWithDataType(TimeZoneState.class);
		save(model);
	}
}
