/*
 * Reads and writes FoodDay and FoodSessionRequest rows through ORMLite query builders on the
 * inherited databaseHelper. Every read path calls buildObj on each loaded row before returning it,
 * and every FoodDay write calls buildJson before saving. Query failures are logged through MLog
 * and never thrown, so callers get an empty list, null or zero instead. batchSaveFoodDayToLocal
 * uses the date lookup to replace a stored day with an incoming day of the same date.
 */
package com.obladex.prometheus.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.FoodDay;
import com.obladex.prometheus.model.FoodSessionRequest;
import com.obladex.prometheus.model.GraphSessionRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FoodDayQueryManager extends EvlariaQueryManager<FoodDay> {

    private static final String TAG = "FoodDayQueryManager";

    private static FoodDayQueryManager sharedInstance;

    /**
     * Lazily creates the single instance, and synchronized stops two threads that call at once
     * from each building one.
     */
    public static synchronized FoodDayQueryManager getInstance() {

        if (sharedInstance == null) {
            sharedInstance = new FoodDayQueryManager();
        }
        return sharedInstance;
    }

    private FoodDayQueryManager() {

    }

    /**
     * Unlike findFoodDay, this adds no empty-list fallback, so it returns whatever
     * queryAllDataWithType gave.
     */
    public List<FoodDay> findAllQueryDays() {
        List<FoodDay> list = queryAllDataWithType(FoodDay.class);
        if (CollectionUtils.isNotEmpty(list)) {
            for (FoodDay day : list) {
                day.buildObj();
            }
        }
        return list;
    }

    public List<FoodDay> findFoodDay(String startDate, String endDate) {
        List<FoodDay> list = null;
        try {
            QueryBuilder<FoodDay, Integer> queryBuilder = databaseHelper.<Dao<FoodDay, Integer>, FoodDay>getDao(FoodDay.class).queryBuilder();
            // Both bounds are inclusive, so a row dated exactly startDate or endDate is returned,
            // and if startDate sorts after endDate nothing matches.
            queryBuilder.where().le("date", endDate).and().ge("date", startDate);
            queryBuilder.orderBy("date", true);
            list = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }
        if (CollectionUtils.isNotEmpty(list)) {
            for (FoodDay day : list) {
                day.buildObj();
            }
        } else {
            // Gives an empty list rather than null when no rows match or the query failed, so
            // callers can iterate directly.
            list = new ArrayList<FoodDay>();
        }
        return list;
    }

    public FoodDay findFoodDayByDate(String date) {
        List<FoodDay> list = null;
        try {
            QueryBuilder<FoodDay, Integer> queryBuilder = databaseHelper.<Dao<FoodDay, Integer>, FoodDay>getDao(FoodDay.class).queryBuilder();
            queryBuilder.where().eq("date", date);
            list = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }
        FoodDay day = null;
        // Returns null when no row has this date, and if several rows share the date only the
        // first is built and returned.
        if (CollectionUtils.isEmpty(list)) {
            day = null;
        } else {
            day = list.get(0);
            day.buildObj();
        }
        return day;
    }

    public void batchSaveFoodDayToLocal(List<FoodDay> foodDays) {
        if (CollectionUtils.isNotEmpty(foodDays)) {
            for (FoodDay foodDay: foodDays) {
                MLog.d(TAG, "food date " + foodDay.getDate());
                // The first stored row with the same date is deleted before the incoming day is
                // saved, so repeated syncs of one day do not pile up rows.
                FoodDay localFoodDay = findFoodDayByDate(foodDay.getDate());
                if (localFoodDay != null) {
                    MLog.d(TAG, "delete exist food day " + localFoodDay.getDate());
                    databaseHelper.delete(localFoodDay);
                }
                foodDay.buildJson();
                databaseHelper.save(foodDay);
            }
        }
    }

    /**
     * Saves without checking for a stored row of the same date, unlike batchSaveFoodDayToLocal.
     */
    public void saveFoodDay(FoodDay foodDay) {
        foodDay.buildJson();
        databaseHelper.save(foodDay);
    }

    public int daysCount(String startDate, String endDate) {
        int count = 0;
        try {
            QueryBuilder<FoodDay, Integer> queryBuilder = databaseHelper.<Dao<FoodDay, Integer>, FoodDay>getDao(FoodDay.class).queryBuilder();
            queryBuilder.where().le("date", endDate).and().ge("date", startDate);
            // countOf yields a long that is narrowed to int, over the same inclusive range as
            // findFoodDay, and a query error gives 0.
            count = (int) queryBuilder.countOf();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }
        return count;
    }

    public List<FoodSessionRequest> findAllGraphSessionRequests() {
        List<FoodSessionRequest> list = null;
        try {
            // Requests are read through the GraphSessionRequest DAO and viewed as FoodSessionRequest
            QueryBuilder<FoodSessionRequest, Integer> queryBuilder = (QueryBuilder) databaseHelper.getDao(GraphSessionRequest.class).queryBuilder();
            queryBuilder.orderBy("timestamp", true);
            // Rows come back oldest timestamp first, and on a query error the list stays null and
            // null is returned.
            list = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }
        if (CollectionUtils.isNotEmpty(list)) {
            for (FoodSessionRequest graphSessionRequest : list) {
                graphSessionRequest.buildObj();
            }
        }
        return list;
    }

    public void saveGraphSessionRequest(FoodSessionRequest foodSessionRequest) {
        // Saved without a buildJson step, unlike FoodDay saves.
        databaseHelper.save(foodSessionRequest);
    }
}
