/*
 * Stores and reads heart-rate days, each matched by its date string, together with their sessions
 * and each session's heart-rate series, using ORMLite query and delete builders on the shared
 * helper. Writes replace rather than merge: before a day is saved, the stored day with the same
 * date is removed with its sessions (and, in batchSaveDayToLocal and save, their series), and each
 * incoming session also displaces any stored session with the same server id. Rows read back are
 * rebuilt with buildObjFromLocal before they are returned. One instance is shared through a lazily
 * created holder.
 */
package com.obladex.prometheus.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.HeartRateDay;
import com.obladex.prometheus.model.HeartRateSeries;
import com.obladex.prometheus.model.HeartRateSession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HeartRateDayQueryManager extends EvlariaQueryManager<HeartRateDay> {

    private static final String TAG = HeartRateDayQueryManager.class.getSimpleName();

    /**
     * The holder class is initialized only on the first getInstance call, which makes creation
     * lazy and thread-safe through Java class loading.
     */
    private static class HeartRateDayQueryManagerHolder {
        private static final HeartRateDayQueryManager INSTANCE = new HeartRateDayQueryManager();
    }

    private HeartRateDayQueryManager() {
        try {
            databaseHelper.getDao(HeartRateDay.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static final HeartRateDayQueryManager getInstance() {
        return HeartRateDayQueryManagerHolder.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public List<HeartRateDay> findDay(String start, String end) {
        MLog.i(TAG, "findDay: " + start + " to " + end);
        List<HeartRateDay> heartRateDays = null;
        try {
            QueryBuilder<HeartRateDay, Integer> builder = databaseHelper.<Dao<HeartRateDay, Integer>, HeartRateDay>getDao(HeartRateDay.class)
                    .queryBuilder();
            builder.where().le("date", end).and().ge("date", start);
            builder.orderBy("date", true);
            heartRateDays = builder.query();
        } catch (SQLException e) {
            MLog.e(TAG, "SQL QUERY ERROR", e);
        }
        if (CollectionUtils.isNotEmpty(heartRateDays)) {
            for (HeartRateDay heartRateDay : heartRateDays) {
                heartRateDay.buildObjFromLocal();
            }
        } else {
            heartRateDays = new ArrayList<>();
        }
        return heartRateDays;
    }

    /**
     * For each incoming day, repeats the replace logic of save and also stores every session's
     * series, each linked back to its session after that session is saved.
     */
    public void batchSaveDayToLocal(List<HeartRateDay> heartRateDays) {
        for (HeartRateDay heartRateDay : heartRateDays) {
            // A stored day with the same date is torn down bottom-up: the series of each of its
            // sessions first, then its sessions, then the day row itself.
            HeartRateDay current = findDayByDate(heartRateDay.getDate());
            if (current != null) {
                MLog.d(TAG, "delete local day " + current.getDate());
                for (HeartRateSession heartRateSession : current.getSessions()) {
                    deleteHeartRateSeriesBySessionId(heartRateSession.getId());
                }
                deleteSessionsByDayId(current.getId());
                databaseHelper.delete(current);
            }
            databaseHelper.save(heartRateDay);
            for (HeartRateSession session : heartRateDay.getSessions()) {
                // Sessions are matched by server id, not by day, so a session already stored under
                // another date is removed here too before being saved under this day.
                HeartRateSession currentSession = findSessionByServerId(session.getServerId());
                if (currentSession != null) {
                    deleteHeartRateSeriesBySessionId(currentSession.getId());
                    databaseHelper.delete(currentSession);
                }
                session.setHeartRateDay(heartRateDay);
                session.prepareForSaveToLocal();
                databaseHelper.save(session);
                // The series list may be null; such a session is saved without series.
                if (session.getHeartRateSeries() != null) {
                    for (HeartRateSeries heartRateSeries : session.getHeartRateSeries()){
                        heartRateSeries.setHeartRateSession(session);
                        databaseHelper.save(heartRateSeries);
                    }
                }
            }
        }
    }
    @Override
    public void save(HeartRateDay heartRateDay) {
        HeartRateDay current = findDayByDate(heartRateDay.getDate());
        if (current != null) {
            MLog.d(TAG, "delete local day " + current.getDate());
            for (HeartRateSession heartRateSession : current.getSessions()) {
                deleteHeartRateSeriesBySessionId(heartRateSession.getId());
            }
            deleteSessionsByDayId(current.getId());
            databaseHelper.delete(current);
        }
        databaseHelper.save(heartRateDay);
        for (HeartRateSession session : heartRateDay.getSessions()) {
            HeartRateSession currentSession = findSessionByServerId(session.getServerId());
            if (currentSession != null) {
                deleteHeartRateSeriesBySessionId(currentSession.getId());
                databaseHelper.delete(currentSession);
            }
            session.setHeartRateDay(heartRateDay);
            session.prepareForSaveToLocal();
            databaseHelper.save(session);
        }
    }

    @SuppressWarnings("unchecked")
    public HeartRateSession findSessionByServerId(String serverId) {
        List<HeartRateSession> heartRateSessions = null;
        try {
            QueryBuilder<HeartRateSession, Integer> builder = databaseHelper
                    .<Dao<HeartRateSession, Integer>, HeartRateSession>getDao(HeartRateSession.class).queryBuilder();
            builder.where().eq("serverId", serverId);
            heartRateSessions = builder.query();
        } catch (SQLException e) {
            MLog.e(TAG, "SQL QUERY ERROR", e);
        }
        HeartRateSession heartRateSession;
        if (CollectionUtils.isEmpty(heartRateSessions)) {
            heartRateSession = null;
        } else {
            heartRateSession = heartRateSessions.get(0);
            heartRateSession.buildObjFromLocal();
        }
        return heartRateSession;
    }

    public HeartRateDay findDayByDate(String date) {
        return findDayByDate(date, false);
    }

    @SuppressWarnings("unchecked")
    public HeartRateDay findDayByDate(String date, boolean createIfNotExist) {
        MLog.i(TAG, "findDayByDate: " + date);
        List<HeartRateDay> heartRateDays = null;
        try {
            QueryBuilder<HeartRateDay, Integer> builder = databaseHelper.<Dao<HeartRateDay, Integer>, HeartRateDay>getDao(HeartRateDay.class)
                    .queryBuilder();
            builder.where().eq("date", date);
            heartRateDays = builder.query();
        } catch (SQLException e) {
            MLog.e(TAG, "SQL QUERY ERROR", e);
        }
        HeartRateDay heartRateDay;
        if (CollectionUtils.isEmpty(heartRateDays)) {
            if (createIfNotExist) {
                heartRateDay = HeartRateDay.createEmptyInstance();
                heartRateDay.setDate(date);
                databaseHelper.save(heartRateDay);
                MLog.d(TAG, "create new empty day");
            }else {
                heartRateDay = null;
            }

        } else {
            heartRateDay = heartRateDays.get(0);
            heartRateDay.buildObjFromLocal();
        }
        return heartRateDay;
    }

    @SuppressWarnings("unchecked")
    public void deleteSessionsByDayId(int dayId) {
        try {
            DeleteBuilder<HeartRateSession, Integer> builder = databaseHelper
                    .<Dao<HeartRateSession, Integer>, HeartRateSession>getDao(HeartRateSession.class)
                    .deleteBuilder();
            builder.where().eq("heart_rate_day_id", dayId);
            builder.delete();
        } catch (SQLException e) {
            MLog.e(TAG, "SQL DELETE ERROR", e);
        }
    }

    @SuppressWarnings("unchecked")
    public void deleteHeartRateSeriesBySessionId(int id) {
        try {
            DeleteBuilder<HeartRateSeries, Integer> builder = databaseHelper
                    .<Dao<HeartRateSeries, Integer>, HeartRateSeries>getDao(HeartRateSeries.class)
                    .deleteBuilder();
            builder.where().eq("heart_rate_session_id", id);
            builder.delete();
        } catch (SQLException e) {
            MLog.e(TAG, "SQL DELETE ERROR", e);
        }
    }
    /**
     * Replaces the stored day with this date and saves its sessions, but unlike save it removes
     * the old day's sessions without their series, does not look up sessions by server id, and
     * stores no series.
     */
    public void updateDay(HeartRateDay heartRateDay){
        String date = heartRateDay.getDate();
        HeartRateDay oldHeartRateDay = findDayByDate(date, false);
        if (oldHeartRateDay != null) {
            MLog.d(TAG, "delete local day " + date);
            deleteSessionsByDayId(oldHeartRateDay.getId());
            databaseHelper.delete(oldHeartRateDay);
        }
        databaseHelper.save(heartRateDay);
        for (HeartRateSession session : heartRateDay.getSessions()) {
            session.setHeartRateDay(heartRateDay);
            session.prepareForSaveToLocal();
            databaseHelper.save(session);
        }
    }
}
