/*
 * Local database access for heart-rate days and their sessions and series, kept as a single shared
 * instance. Lookups query through the helper's DAOs and call buildObjFromLocal on each object
 * found. A SQLException becomes a logged warning and an empty or null result. Saves replace rather
 * than merge: stored rows for the same date are deleted first. The new day is then written,
 * followed by its sessions and series, each linked to its parent before its own save.
 */
package unnamed;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.model.HeartRateDay;
import com.obladex.prometheus.model.HeartRateSeries;
import com.obladex.prometheus.model.HeartRateSession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HeartRateDayRepository extends BaseDao<HeartRateDay>
{
  public static final String TAG = "a92";
  
  public HeartRateDayRepository()
  {
    try
    {
      databaseHelper.getDao(HeartRateDay.class);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Holder idiom: the one instance is created when InstanceHolder is first touched, which the
   * JVM's class initialization makes thread-safe.
   */
  public static final HeartRateDayRepository getInstance()
  {
    return InstanceHolder.getInstance();
  }
  
  /**
   * Returns the first session whose serverId matches, rebuilt from its stored form, or null when
   * none match or the query fails.
   */
  public HeartRateSession findSessionByServerId(String serverId)
  {
    List sessions;
    try
    {
      QueryBuilder queryBuilder = databaseHelper.getDao(HeartRateSession.class).queryBuilder();
      queryBuilder.where().eq("serverId", serverId);
      sessions = queryBuilder.query();
    }
    catch (SQLException e)
    {
      RemoteLogger.logWarningWithData(TAG, "SQL QUERY ERROR", e);
      sessions = null;
    }
    if (CollectionUtils.isEmpty(sessions)) {
      return null;
    }
    HeartRateSession session = (HeartRateSession)sessions.get(0);
    session.buildObjFromLocal();
    return session;
  }
  
  public List<HeartRateDay> findDaysInRange(String fromDate, String toDate)
  {
    RemoteLogger.logDebug(TAG, "findDay: " + fromDate + " to " + toDate);
    List<HeartRateDay> days;
    try
    {
      QueryBuilder queryBuilder = databaseHelper.getDao(HeartRateDay.class).queryBuilder();
      // Both bounds are inclusive, and the rows come back in ascending date order.
      queryBuilder.where().le("date", toDate).and().ge("date", fromDate);
      queryBuilder.orderBy("date", true);
      days = queryBuilder.query();
    }
    catch (SQLException e)
    {
      RemoteLogger.logWarningWithData(TAG, "SQL QUERY ERROR", e);
      days = null;
    }
    if (CollectionUtils.isNotEmpty(days))
    {
      Iterator<HeartRateDay> dayIterator = days.iterator();
      while (dayIterator.hasNext()) {
        dayIterator.next().buildObjFromLocal();
      }
    }
    else
    {
      // An empty or failed query yields a new empty list, so callers never get null here.
      days = new ArrayList<>();
    }
    return days;
  }
  
  /**
   * For each incoming day, any stored day with the same date is torn down first. Its sessions'
   * series go by session id, then its sessions by day id, then the day row. The incoming day, its
   * sessions and its series are then saved. day.getSessions() must be non-null.
   */
  public void saveDays(List<HeartRateDay> days)
  {
    Iterator dayIterator = days.iterator();
    while (dayIterator.hasNext())
    {
      HeartRateDay day = (HeartRateDay)dayIterator.next();
      HeartRateDay localDay = findDayByDate(day.getDate());
      if (localDay != null)
      {
        RemoteLogger.logInfo(TAG, "delete local day " + localDay.getDate());
        Iterator oldSessionIterator = localDay.getSessions().iterator();
        while (oldSessionIterator.hasNext()) {
          deleteSeriesBySessionId(((HeartRateSession)oldSessionIterator.next()).getId());
        }
        deleteSessionsByDayId(localDay.getId());
        databaseHelper.delete(localDay);
      }
      databaseHelper.save(day);
      Iterator sessionIterator = day.getSessions().iterator();
      while (sessionIterator.hasNext())
      {
        HeartRateSession session = (HeartRateSession)sessionIterator.next();
        // The lookup is by server id alone, so a matching session stored under any day is removed
        // before the new copy is saved.
        HeartRateSession localSession = findSessionByServerId(session.getServerId());
        if (localSession != null) {
          databaseHelper.delete(localSession);
        }
        // The session gets its parent reference to the just-saved day before being written;
        // prepareForSaveToLocal runs last, so it sees that link.
        session.setHeartRateDay(day);
        session.prepareForSaveToLocal();
        databaseHelper.save(session);
        // A session with null series simply saves no series rows.
        if (session.getHeartRateSeries() != null)
        {
          Iterator seriesIterator = session.getHeartRateSeries().iterator();
          while (seriesIterator.hasNext())
          {
            HeartRateSeries series = (HeartRateSeries)seriesIterator.next();
            series.setHeartRateSession(session);
            databaseHelper.save(series);
          }
        }
      }
    }
  }
  
  /**
   * Same replace-by-date flow as saveDays for a single day. It deletes only the stored sessions
   * and the day row, not their series, and writes no series for the new sessions.
   */
  public void saveDay(HeartRateDay day)
  {
    HeartRateDay localDay = findDayByDate(day.getDate());
    if (localDay != null)
    {
      RemoteLogger.logInfo(TAG, "delete local day " + localDay.getDate());
      deleteSessionsByDayId(localDay.getId());
      databaseHelper.delete(localDay);
    }
    databaseHelper.save(day);
    Iterator sessionIterator = day.getSessions().iterator();
    while (sessionIterator.hasNext())
    {
      HeartRateSession session = (HeartRateSession)sessionIterator.next();
      HeartRateSession localSession = findSessionByServerId(session.getServerId());
      if (localSession != null) {
        databaseHelper.delete(localSession);
      }
      session.setHeartRateDay(day);
      session.prepareForSaveToLocal();
      databaseHelper.save(session);
    }
  }
  
  /**
   * Removes every series row whose heart_rate_session_id equals the id; a SQL failure is logged
   * and otherwise ignored.
   */
  public void deleteSeriesBySessionId(int sessionId)
  {
    try
    {
      DeleteBuilder deleteBuilder = databaseHelper.getDao(HeartRateSeries.class).deleteBuilder();
      deleteBuilder.where().eq("heart_rate_session_id", sessionId);
      deleteBuilder.delete();
    }
    catch (SQLException e)
    {
      RemoteLogger.logWarningWithData(TAG, "SQL DELETE ERROR", e);
    }
  }
  
  /**
   * Removes every session row whose heart_rate_day_id equals the id; a SQL failure is logged and
   * otherwise ignored.
   */
  public void deleteSessionsByDayId(int dayId)
  {
    try
    {
      DeleteBuilder deleteBuilder = databaseHelper.getDao(HeartRateSession.class).deleteBuilder();
      deleteBuilder.where().eq("heart_rate_day_id", dayId);
      deleteBuilder.delete();
    }
    catch (SQLException e)
    {
      RemoteLogger.logWarningWithData(TAG, "SQL DELETE ERROR", e);
    }
  }
  
  public HeartRateDay findDayByDate(String date)
  {
    return findOrCreateDayByDate(date, false);
  }
  
  /**
   * Finds the first day stored under the exact date string. If there is none, or the query fails,
   * and createIfMissing is set, it saves and returns a new empty day for that date without
   * rebuilding it; otherwise it returns null.
   */
  public HeartRateDay findOrCreateDayByDate(String date, boolean createIfMissing)
  {
    RemoteLogger.logDebug(TAG, "findDayByDate: " + date);
    List days;
    try
    {
      QueryBuilder queryBuilder = databaseHelper.getDao(HeartRateDay.class).queryBuilder();
      queryBuilder.where().eq("date", date);
      days = queryBuilder.query();
    }
    catch (SQLException e)
    {
      RemoteLogger.logWarningWithData(TAG, "SQL QUERY ERROR", e);
      days = null;
    }
    if (CollectionUtils.isEmpty(days))
    {
      if (createIfMissing)
      {
        HeartRateDay emptyDay = HeartRateDay.createEmptyInstance();
        emptyDay.setDate(date);
        databaseHelper.save(emptyDay);
        RemoteLogger.logInfo(TAG, "create new empty day");
        return emptyDay;
      }
      return null;
    }
    HeartRateDay day = (HeartRateDay)days.get(0);
    day.buildObjFromLocal();
    return day;
  }
  
  public static class InstanceHolder
  {
    public static final HeartRateDayRepository INSTANCE = new HeartRateDayRepository();
    
    public static HeartRateDayRepository getInstance()
    {
      return INSTANCE;
    }
  }
}
