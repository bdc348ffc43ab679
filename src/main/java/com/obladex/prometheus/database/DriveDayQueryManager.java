/*
 * Reads and writes DriveDay rows and their DriveSession children through the inherited
 * databaseHelper, and is exposed as a lazily created singleton. Queries turn the rows they load
 * back into usable objects with buildObj. They log and swallow SQL errors, returning an empty list
 * or null instead. batchSaveDriveDayToLocal replaces local data with incoming days. It uses
 * findDriveDayByDate and findDriveSessionByServerId to find the old rows, and
 * deleteDriveSessionsByDayId to remove a day's sessions before the day itself.
 */
package com.obladex.prometheus.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.DriveDay;
import com.obladex.prometheus.model.DriveSession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DriveDayQueryManager extends EvlariaQueryManager<DriveDay>
{
    private static final String TAG = DriveDayQueryManager.class
            .getSimpleName();

    private DriveDayQueryManager()
    {

    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialization keeps it single across threads.
     */
    private static class DriveDayQueryManagerHolder
    {
        private static final DriveDayQueryManager INSTANCE = new DriveDayQueryManager();
    }

    public static final DriveDayQueryManager getInstance()
    {
        return DriveDayQueryManagerHolder.INSTANCE;
    }


    public List<DriveDay> findDriveDay(String startDate, String endDate)
    {

        List<DriveDay> list = null;

        try
        {
            Dao<DriveDay, Integer> dao = databaseHelper.<Dao<DriveDay, Integer>, DriveDay>getDao(DriveDay.class);
            QueryBuilder<DriveDay, Integer> builder = dao.queryBuilder();
            
            // Both bounds are inclusive, so a start equal to the end returns just that day; rows
            // come back in ascending date order.
            builder.where().le("date", endDate)
                           .and()
                           .ge("date", startDate);
            
            builder.orderBy("date", true);
            
            list = builder.query();
        }
        catch (SQLException e)
        {
            MLog.e(getClass()
                    .getName(), "SQL QUERY ERROR", e);
        }

        // Never returns null: a failed query or no match gives a new empty list, and every matched
        // day is rebuilt with buildObj.
        if (CollectionUtils.isNotEmpty(list))
        {
            for (DriveDay driveDay : list)
            {
                driveDay.buildObj();
            }
        }
        else
        {
            list = new ArrayList<DriveDay>();
        }

        return list;

    }

    public void batchSaveDriveDayToLocal(List<DriveDay> dayList)
    {
        for (DriveDay day : dayList)
        {
            // A local day with the same date is removed together with its sessions, sessions
            // first, so that no session row keeps pointing at a deleted day id.
            DriveDay localDay = findDriveDayByDate(day.getDate());
            if (localDay != null)
            {
                MLog.d(TAG, "delete local drive day " + localDay.getDate());
                deleteDriveSessionsByDayId(localDay.getId());
                databaseHelper.delete(localDay);

            }
            // The day is saved before its sessions so that setDriveDay links each session to a
            // stored row.
            databaseHelper.save(day);

            for (DriveSession session : day.getSessions())
            {
                // Sessions are matched by serverId under any day, so a session that moved to
                // another day replaces its old row instead of being duplicated.
                DriveSession localSession = findDriveSessionByServerId(session.getServerId());
                if (localSession != null)
                {
                    databaseHelper.delete(localSession);
                }
                session.setDriveDay(day);
                session.buildJson();
                databaseHelper.save(session);
            }
        }
    }

    public void saveDriveSession(DriveSession session)
    {
        databaseHelper.save(session);
    }

    public DriveSession findDriveSessionByServerId(String serverId)
    {
        List<DriveSession> list = null;

        try
        {
            Dao<DriveSession, Integer> dao = databaseHelper.<Dao<DriveSession, Integer>, DriveSession>getDao(DriveSession.class);
            QueryBuilder<DriveSession, Integer> builder = dao.queryBuilder();
            builder.where().eq("serverId", serverId);
            list = builder.query();
        }
        catch (SQLException e)
        {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }

        DriveSession result = null;
        // Returns the first match rebuilt with buildObj, or null when there is none or the query
        // failed.
        if (!CollectionUtils.isEmpty(list))
        {
            result = list.get(0);
            result.buildObj();
        }
        return result;
    }

    public DriveDay findDriveDayByDate(String date)
    {
        return findDriveDayByDate(date, false);
    }

    public DriveDay findDriveDayByDate(String date, boolean createIfNotExist)
    {
        List<DriveDay> list = null;

        try
        {
            Dao<DriveDay, Integer> dao = databaseHelper.<Dao<DriveDay, Integer>, DriveDay>getDao(DriveDay.class);
            QueryBuilder<DriveDay, Integer> builder = dao.queryBuilder();
            builder.where().eq("date", date);
            list = builder.query();
        }
        catch (SQLException e)
        {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }

        DriveDay result = null;
        // With no match, returns null unless createIfNotExist is true; in that case an empty day
        // for that date is saved and returned without buildObj.
        if (CollectionUtils.isEmpty(list))
        {
            if (createIfNotExist)
            {
                result = DriveDay.createEmptyInstance();
                result.setDate(date);
                databaseHelper.save(result);
                MLog.d(TAG, "create new empty drive day");
            }
        }
        else
        {
            result = list.get(0);
            result.buildObj();
        }

        return result;
    }

    public void deleteDriveSessionsByDayId(int dayId)
    {
        try
        {
            Dao<DriveSession, Integer> dao = databaseHelper.<Dao<DriveSession, Integer>, DriveSession>getDao(DriveSession.class);
            DeleteBuilder<DriveSession, Integer> builder = dao.deleteBuilder();
            // Deletes every session whose drive_day_id equals dayId and leaves the day row itself
            // in place.
            builder.where().eq("drive_day_id", dayId);
            builder.delete();
        }
        catch (SQLException e)
        {
            MLog.e(getClass().getName(), "SQL DELETE ERROR", e);
        }
    }
}
