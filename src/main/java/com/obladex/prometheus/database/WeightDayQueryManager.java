/*
 * Keeps weight days and their weight sessions in the local ORMLite database and merges server
 * copies into it. Loaded days get buildObj before they are returned. Replacing a day deletes the
 * local day's sessions by day id, deletes the local day, saves the server day, and then links each
 * of its sessions to it and saves them. Query errors are logged, not thrown, so lookups give empty
 * lists or null. Unlike the sleep manager, sessions are saved without a buildJson step.
 */
package com.obladex.prometheus.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.model.WeightSession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class WeightDayQueryManager extends EvlariaQueryManager<WeightDay> {
    private static final String TAG = WeightDayQueryManager.class.getSimpleName();

    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static WeightDayQueryManager sharedInstance;

    public static synchronized WeightDayQueryManager getInstance() {
        if (null == sharedInstance) {
            sharedInstance = new WeightDayQueryManager();
        }

        return sharedInstance;
    }

    private WeightDayQueryManager() {
        super();
    }

    /**
     * Calls buildObj on every stored day. The list from queryAllDataWithType is iterated without
     * an emptiness check.
     */
    public List<WeightDay> findAllQueryDays() {
        List<WeightDay> weightDayList = queryAllDataWithType(WeightDay.class);
        for (WeightDay Day : weightDayList) {
            Day.buildObj();
        }

        return weightDayList;
    }

    /**
     * Inclusive on both ends and sorted by ascending date. When nothing is found, a new empty list
     * is returned.
     */
    public List<WeightDay> findWeightDay(String startDate, String endDate) {
        List<WeightDay> results = null;

        try {
            QueryBuilder builder = databaseHelper.getDao(WeightDay.class).queryBuilder();
            Where<WeightDay, Integer> where = builder.where();
            where.le("date", endDate).and().ge("date", startDate);
            builder.orderBy("date", true);

            results = builder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }

        if (CollectionUtils.isNotEmpty(results)) {
            for (WeightDay WeightDay : results) {
                WeightDay.buildObj();
            }
        }
        else {
            results = new ArrayList<>();
        }

        return results;
    }

    public WeightDay findWeightDayByDate(String date) {
        return findWeightDayByDate(date, false);
    }

    /**
     * With createIfNotExist true, a missing day is created with the current weight goal from
     * settings and saved. Otherwise null is returned; if several rows share the date, the first
     * one wins.
     */
    public WeightDay findWeightDayByDate(String date, boolean createIfNotExist) {
        List<WeightDay> results = null;
        try {
            QueryBuilder builder = databaseHelper.getDao(WeightDay.class).queryBuilder();
            Where<WeightDay, Integer> where = builder.where();
            where.eq("date", date);
            results = builder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }
        WeightDay result = null;
        if (CollectionUtils.isEmpty(results)) {
            if (createIfNotExist) {
                result = WeightDay.createEmptyInstance();
                result.setDate(date);
                Settings settings = Settings.currentSettings();
                result.setGoal(settings.getWeightGoal());
                databaseHelper.save(result);
                MLog.d(TAG, "create new empty weight day");
            }
        } else {
            result = results.get(0);
            result.buildObj();
        }
        return result;
    }

    /**
     * Uses the non-creating lookup, so if no local row exists nothing is deleted and the server
     * day is simply saved.
     */
    public void updateWeightDay(WeightDay serverWeightDay) {
        String dayDate = serverWeightDay.getDate();
        WeightDay localWeightDay = findWeightDayByDate(dayDate);
        if (localWeightDay != null) {
            MLog.d(TAG, "delete local weight day " + dayDate);
            deleteWeightSessionsByDayId(localWeightDay.getId());
            databaseHelper.delete(localWeightDay);
        }
        databaseHelper.save(serverWeightDay);

        // The day is saved before its sessions so that each session points at a stored day when it
        // is written.
        List<WeightSession> serverWeightSessions = serverWeightDay.getSessions();
        for (WeightSession weightSession : serverWeightSessions) {
            weightSession.setWeightDay(serverWeightDay);
            databaseHelper.save(weightSession);
        }
    }

    /**
     * Deletes every WeightSession whose weight_day_id column matches. A failure is logged, and the
     * caller still deletes the day row.
     */
    public void deleteWeightSessionsByDayId(int weightDayId) {
        try {
            DeleteBuilder<WeightSession, Integer> builder = databaseHelper.<Dao<WeightSession, Integer>, WeightSession>getDao(WeightSession.class).deleteBuilder();
            Where<WeightSession, Integer> where = builder.where();
            where.eq("weight_day_id", weightDayId);
            builder.delete();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL DELETE ERROR", e);
        }
    }

    /**
     * Runs the same replace sequence as updateWeightDay for each server day in list order. If the
     * list holds two days with the same date, the later one replaces the earlier.
     */
    public void batchSaveWeightDayToLocal(List<WeightDay> serverWeightDays) {
        for (WeightDay serverWeightDay : serverWeightDays) {
            WeightDay localWeightDay = findWeightDayByDate(serverWeightDay.getDate());
            if (localWeightDay != null) {
                MLog.d(TAG, "delete local activity day " + localWeightDay.getDate());
                deleteWeightSessionsByDayId(localWeightDay.getId());
                databaseHelper.delete(localWeightDay);
            }
            databaseHelper.save(serverWeightDay);

            List<WeightSession> serverWeightSessions = serverWeightDay.getSessions();
            for (WeightSession weightSession : serverWeightSessions) {
                weightSession.setWeightDay(serverWeightDay);
                databaseHelper.save(weightSession);
            }
        }
    }
}
