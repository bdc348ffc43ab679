/*
 * Manages GraphDay rows and the queue of GraphSessionRequest rows through ORMLite builders on the
 * inherited databaseHelper. GraphDay reads call buildObj on each loaded row, writes call buildJson
 * first, and batchSaveGraphDayToLocal replaces any stored day with the same date.
 * findGraphDaysNoNeedToRefresh compares incoming days with stored ones and lists the dates whose
 * stored copy has the later last session end time. Requests are read oldest timestamp first and
 * removed by timestamp. SQL errors are logged, not thrown.
 */
package com.obladex.prometheus.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.GraphDay;
import com.obladex.prometheus.model.GraphSessionRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GraphDayQueryManager extends EvlariaQueryManager<GraphDay> {

    private static final String TAG = "GraphDayQueryManager";

    private static GraphDayQueryManager sharedInstance;

    /**
     * Lazily creates the single instance, and synchronized stops two threads that call at once
     * from each building one.
     */
    public static synchronized GraphDayQueryManager getInstance() {

        if (sharedInstance == null) {
            sharedInstance = new GraphDayQueryManager();
        }
        return sharedInstance;
    }

    private GraphDayQueryManager() {

    }

    /**
     * Unlike findGraphDay, this adds no empty-list fallback and returns whatever
     * queryAllDataWithType gave.
     */
    public List<GraphDay> findAllQueryDays() {
        List<GraphDay> list = queryAllDataWithType(GraphDay.class);
        if (CollectionUtils.isNotEmpty(list)) {
            for (GraphDay day : list) {
                day.buildObj();
            }
        }
        return list;
    }

    public List<GraphDay> findGraphDay(String startDate, String endDate) {
        List<GraphDay> list = null;
        try {
            QueryBuilder<GraphDay, Integer> queryBuilder = databaseHelper.<Dao<GraphDay, Integer>, GraphDay>getDao(GraphDay.class).queryBuilder();
            // Both bounds are inclusive, so a day dated exactly startDate or endDate is returned,
            // and if startDate sorts after endDate nothing matches.
            queryBuilder.where().le("date", endDate).and().ge("date", startDate);
            queryBuilder.orderBy("date", true);
            list = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }
        if (CollectionUtils.isNotEmpty(list)) {
            for (GraphDay day : list) {
                day.buildObj();
            }
        } else {
            // Gives an empty list rather than null when no rows match or the query failed.
            list = new ArrayList<GraphDay>();
        }
        return list;
    }

    public GraphDay findGraphDayByDate(String date) {
        List<GraphDay> list = null;
        try {
            QueryBuilder<GraphDay, Integer> queryBuilder = databaseHelper.<Dao<GraphDay, Integer>, GraphDay>getDao(GraphDay.class).queryBuilder();
            queryBuilder.where().eq("date", date);
            list = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }
        GraphDay graphDay = null;
        // Returns null when no row has this date, and if several rows share it only the first is
        // built and returned.
        if (CollectionUtils.isEmpty(list)) {
            graphDay = null;
        } else {
            graphDay = list.get(0);
            graphDay.buildObj();
        }
        return graphDay;
    }

    public void batchSaveGraphDayToLocal(List<GraphDay> graphDays) {
        // graphDays must not be null, because size() is called before the loop even for logging.
        MLog.d(TAG, "batchSaveGraphDayToLocal graph day size " + graphDays.size());
        for (GraphDay graphDay: graphDays) {
            MLog.d(TAG, "graph date " + graphDay.getDate());
            // The first stored row with the same date is deleted before the incoming day is saved,
            // so repeated syncs keep one row per date.
            GraphDay localGraphDay = findGraphDayByDate(graphDay.getDate());
            if (localGraphDay != null) {
                MLog.d(TAG, "delete exist graph day " + localGraphDay.getDate());
                databaseHelper.delete(localGraphDay);
            }
            graphDay.buildJson();
            databaseHelper.save(graphDay);
        }
    }

    /**
     * Returns, in input order, the dates of incoming days whose stored copy has a strictly later
     * last session end time. For example, stored 500 against incoming 400 adds the date, but 400
     * against 400 does not, and neither does a date with no stored row.
     */
    public List<String> findGraphDaysNoNeedToRefresh(List<GraphDay> graphDays) {
        MLog.d(TAG, "findGraphDaysNoNeedToRefresh");
        List<String> needNoRefreshGraphDays = new ArrayList<String>();
        for (GraphDay graphDay: graphDays) {
            GraphDay localGraphDay = findGraphDayByDate(graphDay.getDate());
            if (localGraphDay != null) {
                MLog.d(TAG, "local day " + localGraphDay.getDate() + " last session end time "
                    + localGraphDay.getLastSessionEndTime());
                if (localGraphDay.getLastSessionEndTime() > graphDay.getLastSessionEndTime()) {
                    MLog.d(TAG, "add day no need to refresh, server day last session end time: "
                        + graphDay.getLastSessionEndTime());
                    needNoRefreshGraphDays.add(localGraphDay.getDate());
                }
            }
        }
        return needNoRefreshGraphDays;
    }

    /**
     * Saves without checking for a stored row of the same date, unlike batchSaveGraphDayToLocal.
     */
    public void saveGraphDay(GraphDay graphDay) {
        graphDay.buildJson();
        databaseHelper.save(graphDay);
    }

    public int daysCount(String startDate, String endDate) {
        int count = 0;
        try {
            QueryBuilder<GraphDay, Integer> queryBuilder = databaseHelper.<Dao<GraphDay, Integer>, GraphDay>getDao(GraphDay.class).queryBuilder();
            queryBuilder.where().le("date", endDate).and().ge("date", startDate);
            // countOf yields a long narrowed to int, over the same inclusive range as
            // findGraphDay, and a query error gives 0.
            count = (int) queryBuilder.countOf();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }
        return count;
    }

    public List<GraphSessionRequest> findAllGraphSessionRequests() {
        List<GraphSessionRequest> list = null;
        try {
            QueryBuilder<GraphSessionRequest, Integer> queryBuilder = databaseHelper.<Dao<GraphSessionRequest, Integer>, GraphSessionRequest>getDao(GraphSessionRequest.class).queryBuilder();
            queryBuilder.orderBy("timestamp", true);
            list = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }
        if (CollectionUtils.isNotEmpty(list)) {
            for (GraphSessionRequest graphSessionRequest : list) {
                graphSessionRequest.buildObj();
            }
        }
        // On a query error the list stays null and null is returned, and callers must handle that.
        return list;
    }

    /**
     * Deletes every request whose timestamp equals the given one, so requests sharing a timestamp
     * are removed together.
     */
    public void deleteGraphSessionRequest(long timestamp) {
        MLog.d(TAG, "deleteGraphSessionRequest " + timestamp);
        try {
            DeleteBuilder<GraphSessionRequest, Integer> deleteBuilder = databaseHelper.<Dao<GraphSessionRequest, Integer>, GraphSessionRequest>getDao(GraphSessionRequest.class).deleteBuilder();
            deleteBuilder.where().eq("timestamp", timestamp);
            deleteBuilder.delete();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }
    }

    public void saveGraphSessionRequest(GraphSessionRequest graphSessionRequest) {
        // Saved without a buildJson step, unlike GraphDay saves.
        databaseHelper.save(graphSessionRequest);
    }
}
