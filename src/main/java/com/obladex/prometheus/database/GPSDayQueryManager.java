/*
 * Stores GPS days as a four-level tree of rows: GPSDay, then GPSSession linked by gps_day_id,
 * GPSData linked by gps_session_id and GPSValue linked by gps_data_id. Saving a day replaces it.
 * Any stored day with the same date is torn down from the leaves upward, then the new day and its
 * sessions, data and values are linked to their parents and saved top-down, after any stored
 * session sharing a serverId is removed. Lookups and deletes use ORMLite builders on the inherited
 * databaseHelper and log SQL errors rather than throw them. A holder class shares one instance.
 */
package com.obladex.prometheus.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.GPSData;
import com.obladex.prometheus.model.GPSDay;
import com.obladex.prometheus.model.GPSSession;
import com.obladex.prometheus.model.GPSValue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GPSDayQueryManager extends EvlariaQueryManager<GPSDay> {

    private static final String TAG = GPSDayQueryManager.class.getSimpleName();

    /**
     * Touches the GPSDay DAO once at construction, and a failure is only printed, so the instance
     * is still created.
     */
    private GPSDayQueryManager() {
        try {
            databaseHelper.getDao(GPSDay.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The JVM initialises the holder class once, under its own lock, on the first call, which
     * gives a lazily created single instance without synchronized.
     */
    public static final GPSDayQueryManager getInstance() {
        return GPSDayQueryManagerHolder.INSTANCE;
    }


    public List<GPSDay> findDay(String startDate, String endDate) {
        MLog.i(TAG, "findDay: " + startDate + " to " + endDate);
        List<GPSDay> list = null;
        try {
            QueryBuilder<GPSDay, Integer> queryBuilder = databaseHelper.<Dao<GPSDay, Integer>, GPSDay>getDao(GPSDay.class).queryBuilder();
            // Both bounds are inclusive, so a day whose date equals startDate or endDate is
            // included.
            queryBuilder.where().le("date", endDate).and().ge("date", startDate);
            queryBuilder.orderBy("date", true);
            list = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(TAG, "SQL QUERY ERROR", e);
        }
        if (CollectionUtils.isNotEmpty(list)) {
            for (GPSDay day : list) {
                // These rows get buildObject, while findDayByDate returns its day without it.
                day.buildObject();
            }
        } else {
            // Gives an empty list instead of null when nothing matches or the query fails.
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Runs the same replace steps as save for each day in turn. dayList, each day's session list
     * and each session's data list must be non-null, and each data must carry a value, or the loop
     * throws partway through.
     */
    public void batchSaveDayToLocal(List<GPSDay> dayList) {
        for (GPSDay day : dayList) {
            GPSDay localDay = findDayByDate(day.getDate());
            if (localDay != null) {
                MLog.d(TAG, "delete local day " + localDay.getDate());
                List<GPSSession> sessionList = findSessionsByDayId(localDay.getId());
                for (GPSSession session : sessionList) {
                    deleteGPSDataAndValuesBySessionId(session.getId());
                }
                deleteSessionsByDayId(localDay.getId());
                databaseHelper.delete(localDay);
            }

            databaseHelper.save(day);

            List<GPSSession> sessionList = day.getGPSSessions();
            for (GPSSession session : sessionList) {
                GPSSession localSession = findSessionByServerId(session.getServerId());
                if (localSession != null) {
                    deleteGPSDataAndValuesBySessionId(localSession.getId());
                    databaseHelper.delete(localSession);
                }
                session.setGPSDay(day);
                databaseHelper.save(session);
                List<GPSData> dataList = session.getGPSData();

                for (GPSData data : dataList) {
                    data.setGPSSession(session);
                    databaseHelper.save(data);
                    GPSValue value = data.getGPSValue();
                    value.setGPSData(data);
                    databaseHelper.save(value);
                }
            }
        }
    }

    /**
     * Overrides the base save so a GPSDay is written with its whole tree, under the same non-null
     * preconditions as batchSaveDayToLocal.
     */
    @Override
    public void save(GPSDay day) {
        GPSDay localDay = findDayByDate(day.getDate());
        if (localDay != null) {
            MLog.d(TAG, "delete local day " + localDay.getDate());
            // Teardown runs leaves first: each session's values and data are removed while its id
            // is still known, then the sessions, then the day itself.
            List<GPSSession> sessionList = findSessionsByDayId(localDay.getId());
            for (GPSSession session : sessionList) {
                deleteGPSDataAndValuesBySessionId(session.getId());
            }
            deleteSessionsByDayId(localDay.getId());
            databaseHelper.delete(localDay);
        }

        // The day is saved before its sessions are pointed at it, each session before its data,
        // and each data before its value, so every child is linked to a parent that has already
        // been saved.
        databaseHelper.save(day);

        List<GPSSession> sessionList = day.getGPSSessions();
        for (GPSSession session : sessionList) {
            // Matching sessions by serverId catches a stored copy that the date-based teardown
            // above did not remove, such as one attached to another day, so one session is not
            // stored twice.
            GPSSession localSession = findSessionByServerId(session.getServerId());
            if (localSession != null) {
                deleteGPSDataAndValuesBySessionId(localSession.getId());
                databaseHelper.delete(localSession);
            }
            session.setGPSDay(day);
            databaseHelper.save(session);
            List<GPSData> dataList = session.getGPSData();

            for (GPSData data : dataList) {
                data.setGPSSession(session);
                databaseHelper.save(data);
                GPSValue value = data.getGPSValue();
                value.setGPSData(data);
                databaseHelper.save(value);
            }
        }

    }

    /**
     * Returns the first session with this serverId, or null when none matches.
     */
    public GPSSession findSessionByServerId(String serverId) {
        List<GPSSession> list = null;
        try {
            QueryBuilder<GPSSession, Integer> queryBuilder = databaseHelper.<Dao<GPSSession, Integer>, GPSSession>getDao(GPSSession.class).queryBuilder();
            queryBuilder.where().eq("serverId", serverId);
            list = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(TAG, "SQL QUERY ERROR", e);
        }
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

    public GPSDay findDayByDate(String date) {
        return findDayByDate(date, false);
    }

    /**
     * With createIfNotExist true, a missing date yields a new, already saved empty day carrying
     * that date, and with false it yields null. Either way the day is returned without
     * buildObject.
     */
    public GPSDay findDayByDate(String date, boolean createIfNotExist) {
        MLog.i(TAG, "findDayByDate: " + date);
        List<GPSDay> list = null;
        try {
            QueryBuilder<GPSDay, Integer> queryBuilder = databaseHelper.<Dao<GPSDay, Integer>, GPSDay>getDao(GPSDay.class).queryBuilder();
            queryBuilder.where().eq("date", date);
            list = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(TAG, "SQL QUERY ERROR", e);
        }
        GPSDay day = null;
        if (CollectionUtils.isEmpty(list)) {
            if (createIfNotExist) {
                day = GPSDay.createEmptyGPSDay();
                day.setDate(date);
                databaseHelper.save(day);
                MLog.d(TAG, "create new empty day");
            }
        } else {
            day = list.get(0);
        }
        return day;
    }

    /**
     * Removes only session rows, so their data and values must be deleted first, as save does,
     * because those lookups go by session id.
     */
    public void deleteSessionsByDayId(int id) {
        try {
            DeleteBuilder<GPSSession, Integer> deleteBuilder = databaseHelper.<Dao<GPSSession, Integer>, GPSSession>getDao(GPSSession.class).deleteBuilder();
            deleteBuilder.where().eq("gps_day_id", id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            MLog.e(TAG, "SQL DELETE ERROR", e);
        }
    }

    /**
     * Removes data rows only, and the values under them stay unless deleteGPSValueByDataId has
     * already run for each data id.
     */
    public void deleteGPSDataBySessionId(int id) {
        try {
            DeleteBuilder<GPSData, Integer> deleteBuilder =
                    databaseHelper.<Dao<GPSData, Integer>, GPSData>getDao(GPSData.class).deleteBuilder();
            deleteBuilder.where().eq("gps_session_id", id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            MLog.e(TAG, "SQL DELETE ERROR", e);
        }
    }
    public void deleteGPSValueByDataId(int id) {
        try {
            DeleteBuilder<GPSValue, Integer> deleteBuilder =
                    databaseHelper.<Dao<GPSValue, Integer>, GPSValue>getDao(GPSValue.class).deleteBuilder();
            deleteBuilder.where().eq("gps_data_id", id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            MLog.e(TAG, "SQL DELETE ERROR", e);
        }
    }

    /** Deletes a session's values by data id, then its data. */
    private void deleteGPSDataAndValuesBySessionId(int sessionId) {
        // The data ids are read before deleteGPSDataBySessionId runs, because once the data rows
        // are gone their values can no longer be found through them.
        for (GPSData data : findGPSDataBySessionId(sessionId)) {
            deleteGPSValueByDataId(data.getId());
        }
        deleteGPSDataBySessionId(sessionId);
    }

    /**
     * Never returns null, since a failed query yields an empty list, so callers loop over the
     * result without a check.
     */
    private List<GPSSession> findSessionsByDayId(int id) {
        List<GPSSession> list = null;
        try {
            QueryBuilder<GPSSession, Integer> queryBuilder = databaseHelper.<Dao<GPSSession, Integer>, GPSSession>getDao(GPSSession.class).queryBuilder();
            queryBuilder.where().eq("gps_day_id", id);
            list = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(TAG, "SQL QUERY ERROR", e);
        }
        return list == null ? new ArrayList<GPSSession>() : list;
    }

    /**
     * Gives the same empty-list result on failure as findSessionsByDayId.
     */
    private List<GPSData> findGPSDataBySessionId(int id) {
        List<GPSData> list = null;
        try {
            QueryBuilder<GPSData, Integer> queryBuilder = databaseHelper.<Dao<GPSData, Integer>, GPSData>getDao(GPSData.class).queryBuilder();
            queryBuilder.where().eq("gps_session_id", id);
            list = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(TAG, "SQL QUERY ERROR", e);
        }
        return list == null ? new ArrayList<GPSData>() : list;
    }

    private static class GPSDayQueryManagerHolder {
        private static final GPSDayQueryManager INSTANCE = new GPSDayQueryManager();
    }
}
