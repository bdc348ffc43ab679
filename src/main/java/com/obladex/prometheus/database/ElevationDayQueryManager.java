/*
 * Stores and reads ElevationDay rows, their ElevationSession children and each session's
 * ElevationItem rows, as a lazily created singleton over the inherited databaseHelper. Saving a
 * day, through save or in batches through batchSaveDayToLocal, first replaces any local day with
 * the same date. It deletes items, then sessions, then the day, and writes the new rows parent
 * first so that each child can point at a stored parent. Sessions are also matched by serverId, so
 * a session that moved between days is replaced rather than duplicated. Query methods log SQL
 * errors and return an empty list or null instead of throwing.
 */
package com.obladex.prometheus.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.ElevationDay;
import com.obladex.prometheus.model.ElevationItem;
import com.obladex.prometheus.model.ElevationSession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ElevationDayQueryManager extends EvlariaQueryManager<ElevationDay> {
	
	private static final String TAG = ElevationDayQueryManager.class.getSimpleName();
	private ElevationDayQueryManager() {
		try
        {
            // Look up the DAO once up front
            databaseHelper.getDao(ElevationDay.class);
        }
        catch (SQLException e)
        {
           // A failure here is only printed; each method looks up its DAO again when called.
           e.printStackTrace();
        }
    }
	
	private static class ElevationDayQueryManagerHolder
    {
        private static final ElevationDayQueryManager INSTANCE = new ElevationDayQueryManager();
    }

    public static final ElevationDayQueryManager getInstance()
    {
        return ElevationDayQueryManagerHolder.INSTANCE;
    }
	
	public List<ElevationDay> findDay(String startDate, String endDate) {
		MLog.i(TAG, "findDay: " + startDate + " to " + endDate);
		List<ElevationDay> list = null;
		try {
			Dao<ElevationDay, Integer> dao = databaseHelper
					.<Dao<ElevationDay, Integer>, ElevationDay>getDao(ElevationDay.class);
			QueryBuilder<ElevationDay, Integer> builder = dao.queryBuilder();

			// Inclusive at both ends and sorted by ascending date; every returned day gets
			// buildObject, and a failure or no match gives an empty list.
			builder.where().le("date", endDate).and().ge("date", startDate);
			builder.orderBy("date", true);
			list = builder.query();
		} catch (SQLException e) {
			MLog.e(TAG, "SQL QUERY ERROR", e);
		}
		if (CollectionUtils.isNotEmpty(list)) {
			for (ElevationDay day : list) {
				day.buildObject();
			}
		} else {
			list = new ArrayList<ElevationDay>();
		}
		return list;
	}
	
	public ElevationDay findDayByDate(String date) {
		return findDayByDate(date, false);
	}
	
	public ElevationDay findDayByDate(String date, boolean createNew) {
		MLog.i(TAG, "findDayByDate: " + date);
		List<ElevationDay> list = null;
		try {
			Dao<ElevationDay, Integer> dao = databaseHelper
					.<Dao<ElevationDay, Integer>, ElevationDay>getDao(ElevationDay.class);
			QueryBuilder<ElevationDay, Integer> builder = dao.queryBuilder();
			builder.where().eq("date", date);
			list = builder.query();
		} catch (SQLException e) {
			MLog.e(TAG, "SQL QUERY ERROR", e);
		}
		ElevationDay result = null;
		// Unlike findDay, a found day is returned without buildObject; with no match, null is
		// returned unless createNew saves and returns an empty day for that date.
		if (CollectionUtils.isEmpty(list)) {
			if (createNew) {
				result = ElevationDay.createEmptyElevationDay();
				result.setDate(date);
				databaseHelper.save(result);
				MLog.d(TAG, "create new empty day");
			}
		} else {
			result = list.get(0);
		}
		return result;
	}
	
	public void deleteSessionsByDayId(int dayId) {
		try {
			Dao<ElevationSession, Integer> dao = databaseHelper.<Dao<ElevationSession, Integer>, ElevationSession>getDao(ElevationSession.class);
			DeleteBuilder<ElevationSession, Integer> builder = dao.deleteBuilder();
			builder.where().eq("elevation_day_id", dayId);
			builder.delete();
		} catch (SQLException e) {
			MLog.e(TAG, "SQL DELETE ERROR", e);
		}		
	}
	
	private List<ElevationSession> findSessionsByDayId(int dayId) {
		// Starts as an empty list, so a failed query returns it empty rather than null, which the
		// loops in the save paths rely on.
		List<ElevationSession> list = new ArrayList<ElevationSession>();
		try {
			Dao<ElevationSession, Integer> dao = databaseHelper.<Dao<ElevationSession, Integer>, ElevationSession>getDao(ElevationSession.class);
			QueryBuilder<ElevationSession, Integer> builder = dao.queryBuilder();
			builder.where().eq("elevation_day_id", dayId);
			list = builder.query();
		} catch (SQLException e) {
			MLog.e(TAG, "SQL QUERY ERROR", e);
		}
		return list;
	}
	
	public void deleteElevationItem(int elevationSessionId) {
		try {
			Dao<ElevationItem, Integer> dao = databaseHelper.<Dao<ElevationItem, Integer>, ElevationItem>getDao(ElevationItem.class);
			DeleteBuilder<ElevationItem, Integer> builder = dao.deleteBuilder();
			// Removes all items of one session; called before that session is deleted so that no
			// item is left pointing at a missing session.
			builder.where().eq("elevation_session_id", elevationSessionId);
			builder.delete();
		} catch (SQLException e) {
			MLog.e(TAG, "SQL DELETE ERROR", e);
		}		
	}
	
	public void batchSaveDayToLocal(List<ElevationDay> days) {
		for (ElevationDay day : days) {
			ElevationDay localDay = findDayByDate(day.getDate());
			if (localDay != null) {
				MLog.d(TAG, "delete local day " + localDay.getDate());
				// Items go first, then sessions, then the day, because each child row refers to
				// its parent's id.
				for (ElevationSession session : findSessionsByDayId(localDay.getId())) {
					deleteElevationItem(session.getId());
				}
				deleteSessionsByDayId(localDay.getId());
				databaseHelper.delete(localDay);
			}
			// The day, each session and each item are saved in that order, so setElevationDay and
			// setmElevationSession refer to rows already stored.
			databaseHelper.save(day);
			for (ElevationSession session : day.getElevationSessions()) {
				// A stored session with the same serverId, under any day, is removed together with
				// its items before the incoming one is written.
				ElevationSession localSession = findSessionByServerId(session
						.getServerId());
				if (localSession != null) {
					deleteElevationItem(localSession.getId());
					databaseHelper.delete(localSession);
				}
				session.setElevationDay(day);
				databaseHelper.save(session);
				for (ElevationItem item : session.getData()) {
					item.setmElevationSession(session);
					databaseHelper.save(item);
				}
			}
		}
	}
	
	/**
	 * Performs the same replace-and-write sequence as one pass of batchSaveDayToLocal, for a
	 * single day.
	 */
	@Override
	public void save(ElevationDay arg)
    {
		ElevationDay localDay = findDayByDate(arg.getDate());
        if (localDay != null) {
            MLog.d(TAG, "delete local day " + localDay.getDate());
            for (ElevationSession session : findSessionsByDayId(localDay.getId())) {
                deleteElevationItem(session.getId());
            }
            deleteSessionsByDayId(localDay.getId());
            databaseHelper.delete(localDay);
        }
        databaseHelper.save(arg);

        for (ElevationSession elevationSession : arg.getElevationSessions())
        {
            ElevationSession localSession = findSessionByServerId(elevationSession.getServerId());
            if (localSession != null) {
                deleteElevationItem(localSession.getId());
                databaseHelper.delete(localSession);
            }
            elevationSession.setElevationDay(arg);
            databaseHelper.save(elevationSession);
            for (ElevationItem item : elevationSession.getData())
            {
                item.setmElevationSession(elevationSession);
                databaseHelper.save(item);
            }
        }
    }
	
	public ElevationSession findSessionByServerId(String id) {
		List<ElevationSession> list = null;
		try {
			Dao<ElevationSession, Integer> dao = databaseHelper
					.<Dao<ElevationSession, Integer>, ElevationSession>getDao(ElevationSession.class);
			QueryBuilder<ElevationSession, Integer> builder = dao.queryBuilder();
			builder.where().eq("serverId", id);
			list = builder.query();
		} catch (SQLException e) {
			MLog.e(TAG, "SQL QUERY ERROR", e);
		}
		ElevationSession result = null;
		// Returns the first match without buildObject, or null when there is none or the query
		// failed.
		if (!CollectionUtils.isEmpty(list)) {
			result = list.get(0);
		}
		return result;
	}

}
