/*
 * Reads and writes GPS days, sessions, data and values through the shared database helper, using
 * ORMLite query and delete builders. Day lookups go by date string and session lookups by server
 * id; query and delete errors are logged and never thrown, so callers see an empty list or null
 * instead. saveDays replaces a stored day with the same date: it removes that day's data, then its
 * sessions, then the day, before saving the new day and its child rows in parent-first order.
 */
package unnamed;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.model.GPSData;
import com.obladex.prometheus.model.GPSDay;
import com.obladex.prometheus.model.GPSSession;
import com.obladex.prometheus.model.GPSValue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GpsDayDao extends BaseDao<GPSDay>{

	public final static String TAG = "y82";
	/**
	 * Asks the helper for the GPSDay DAO once; a SQLException is only printed, and construction
	 * still completes.
	 */
	public GpsDayDao() {
		super();
		try {
			databaseHelper.getDao(GPSDay.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static final GpsDayDao getInstance() {
		return GpsDayDao.InstanceHolder.getInstance();
	}
	
	/**
	 * The single instance is built when this holder class is first initialised, which the JVM does
	 * once and thread-safely.
	 */
	public static class InstanceHolder {
		public static final GpsDayDao instance = new GpsDayDao();

		public static GpsDayDao getInstance() {
			return instance;
		}
	}
	
	/**
	 * The range is inclusive at both ends and ordered ascending by date, and the database compares
	 * the stored date strings, so their format must sort in date order. The result is never null:
	 * a failed or empty query gives an empty list.
	 */
	public List<GPSDay> findDaysBetween(String startDay, String endDay) {
		RemoteLogger.logDebug(TAG, "findDay: "+startDay+" to "+endDay);
		List<GPSDay> days = null;

		try {
			QueryBuilder<GPSDay, ?> builder = databaseHelper
							.getDao(GPSDay.class).queryBuilder();

			// 大于等于startDay,并且小于等于endDay
			builder.where().le("date", endDay).and().ge("date", startDay);
			builder.orderBy("date", true);
			days = builder.query();

		} catch (SQLException e) {
			RemoteLogger.logWarningWithData(TAG, "SQL QUERY ERROR", e);
		}
		
		if (CollectionUtils.isNotEmpty(days)) {
			for (GPSDay day: days) {
				// Fills each day's derived fields, including its session list, which a plain query
				// does not load.
				day.buildObject();
			}
		} else {
			days = new ArrayList<GPSDay>();
		}

		return days;
	}
	
	public GPSDay findDayByDate(String dayDate) {
		return findOrCreateDay(dayDate, false);
	}

	/**
	 * A failed query leaves days null, which counts as empty, so with create set a new empty day
	 * is saved even then. With duplicates, the first row returned wins.
	 */
	public GPSDay findOrCreateDay(String dayDate, boolean create) {
		RemoteLogger.logDebug(TAG, "findDayByDate: "+dayDate);
		List<GPSDay> days= null;

		try {
			QueryBuilder<GPSDay, ?> builder = databaseHelper
							.getDao(GPSDay.class).queryBuilder();

			builder.where().eq("date", dayDate);
			days = builder.query();

		} catch (SQLException e) {
			RemoteLogger.logWarningWithData(TAG, "SQL QUERY ERROR", e);
		}

		GPSDay day;
		
		if (CollectionUtils.isEmpty(days)) {
			if (create) {
				day = GPSDay.createEmptyGPSDay();
				day.setDate(dayDate);
				databaseHelper.save(day);
				RemoteLogger.logInfo(TAG, "create new empty day");
			} else {
				day = null;
			}
		} else {
			// This day is not built, so its session list is not filled; saveDays calls buildObject
			// itself before walking the sessions.
			day = days.get(0);
		}

		return day;
	}
	
	/**
	 * Returns the first session with that server id, or null when none matches or the query fails.
	 */
	public GPSSession findSessionByServerId(String serverId) {
		List<GPSSession> sessions = null;

		try {
			QueryBuilder<GPSSession, ?> builder = databaseHelper
							.getDao(GPSSession.class).queryBuilder();

			builder.where().eq("serverId", serverId);
			sessions = builder.query();

		} catch (SQLException e) {
			RemoteLogger.logWarningWithData(TAG, "SQL QUERY ERROR", e);
		}

		GPSSession session;
		
		if (CollectionUtils.isEmpty(sessions)) {
			session = null;
		} else {
			session = sessions.get(0);
		}

		return session;
	}
	
	/*
	 * Deletes all sessions belonging to the given day.
	*/
	public void deleteSessionsByDayId(int dayId) {
		try {
			DeleteBuilder<GPSSession, ?> db = databaseHelper.getDao(GPSSession.class)
								.deleteBuilder();
			// Matches on the foreign key column that links a session to its day.
			db.where().eq("gps_day_id", dayId);
			db.delete();
		} catch (SQLException e) {
			RemoteLogger.logWarningWithData(TAG, "SQL DELETE ERROR", e);
		}
	}
	
	public void deleteDataByGpsSessionId(int sessionId) {
		try {
			DeleteBuilder<GPSData, ?> db = databaseHelper.getDao(GPSData.class)
								.deleteBuilder();
			// Matches on the foreign key column that links a data row to its session.
			db.where().eq("gps_session_id", sessionId);
			db.delete();
		} catch (SQLException e) {
			RemoteLogger.logWarningWithData(TAG, "SQL DELETE ERROR", e);
		}				
	}
	
	/**
	 * Deletion runs child first (data per session, then sessions, then the day), and saving runs
	 * parent first, so each child can point at a saved parent.
	 */
	public void saveDays(List<GPSDay> list) {
		for (GPSDay day: list) {
			GPSDay localDay = findDayByDate(day.getDate());
			
			// Delete the whole day including data and session
			if (localDay != null) {
				RemoteLogger.logInfo(TAG, "delete local day "+localDay.getDate());
				// A day read from the database has its session list filled only by buildObject.
				localDay.buildObject();
				for (GPSSession session: localDay.getGPSSessions()) {
					deleteDataByGpsSessionId(session.getId());
				}
				deleteSessionsByDayId(localDay.getId());
				databaseHelper.delete(localDay);
			}

			databaseHelper.save(day);

			for (GPSSession session: day.getGPSSessions()) {
				// A stored session with the same server id is removed even if it belongs to a
				// different day, so a session that moves between days is not kept twice.
				GPSSession localSession = findSessionByServerId(session.getServerId());
				// Delete session
				if (localSession != null) {
					databaseHelper.delete(localSession);
				}
				
				// The parent link is set before each save so the foreign key column is written
				// with the row.
				session.setGPSDay(day);
				databaseHelper.save(session);

				for (GPSData data: session.getGPSData()) {
					data.setGPSSession(session);
					databaseHelper.save(data);
					
					GPSValue val = data.getGPSValue();
					val.setGPSData(data);
					databaseHelper.save(val);
				}
			}
		}
	}
	
}
