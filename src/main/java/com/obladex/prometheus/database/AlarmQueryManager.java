/*
 * Stores and removes Alarm rows for a pedometer, matching on the pedometerServerId and serverId
 * columns through the inherited databaseHelper. SQL errors are logged and swallowed, so the query
 * yields null and deletes simply leave rows in place.
 */
package com.obladex.prometheus.database;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.Alarm;

import java.sql.SQLException;
import java.util.List;

public class AlarmQueryManager extends EvlariaQueryManager<Alarm> {
  /**
   * volatile makes the instance written inside the synchronized block visible to threads reading
   * it on the unlocked first check.
   */
  private static volatile AlarmQueryManager sInstance = null;

  /**
   * Double-checked locking: the second null test inside the lock stops two threads that both
   * passed the first test from creating two instances.
   */
  public static AlarmQueryManager getInstance() {
    if (null == sInstance) {
      synchronized (AlarmQueryManager.class) {
        if (null == sInstance) {
          sInstance = new AlarmQueryManager();
        }
      }
    }
    return sInstance;
  }

  /**
   * Returns all alarms stored for the pedometer, an empty list if there are none, or null when the
   * query throws.
   */
  @Nullable
  public List<Alarm> queryAlarmsOfSpecifiedPedometer(@NonNull String pedometerServerId) {
    List<Alarm> result = null;
    try {
      QueryBuilder<Alarm, Integer> queryBuilder = databaseHelper
          .<Dao<Alarm, Integer>, Alarm>getDao(Alarm.class).queryBuilder();
      Where<Alarm, Integer> selectWhere = queryBuilder.where();
      selectWhere.eq("pedometerServerId", pedometerServerId);
      result = queryBuilder.query();
    } catch (SQLException e) {
      MLog.e(this.getClass().getName(), "SQL QUERY ERROR", e);
    }
    return result;
  }

  /**
   * Delegates to the base class batchSave with the Alarm table class.
   */
  public void batchSaveAlarms(List<Alarm> alarms) {
    batchSave(alarms, Alarm.class);
  }

  public void deleteAlarmsByPedometerServerId(String pedometerServerId) {
    try {
      DeleteBuilder<Alarm, Integer> dao = databaseHelper.<Dao<Alarm, Integer>, Alarm>getDao(Alarm.class)
          .deleteBuilder();
      Where<Alarm, Integer> where = dao.where();
      where.eq("pedometerServerId", pedometerServerId);
      dao.delete();
    } catch (SQLException e) {
      MLog.e(this.getClass().getName(), "SQL DELETE ERROR", e);
    }
  }

  public void deleteAlarm(Alarm alarm) {
    try {
      DeleteBuilder<Alarm, Integer> dao = databaseHelper.<Dao<Alarm, Integer>, Alarm>getDao(Alarm.class)
          .deleteBuilder();
      Where<Alarm, Integer> where = dao.where();
      where.eq("serverId", alarm.getServerId());
      dao.delete();
    } catch (SQLException e) {
      MLog.e(this.getClass().getName(), "SQL DELETE ERROR", e);
    }
  }

  /**
   * Replaces by serverId: every row with this alarm's serverId is deleted first, then the alarm is
   * saved through the base class. The save runs even when the delete has logged an error.
   */
  public void saveOrReplaceAlarm(Alarm alarm) {
    try {
      DeleteBuilder<Alarm, Integer> dao = databaseHelper.<Dao<Alarm, Integer>, Alarm>getDao(Alarm.class)
          .deleteBuilder();
      Where<Alarm, Integer> where = dao.where();
      where.eq("serverId", alarm.getServerId());
      dao.delete();
    } catch (SQLException e) {
      MLog.e(this.getClass().getName(), "SQL DELETE ERROR", e);
    }
    save(alarm);
  }
}
