/*
 * Stores and loads DriveDay records and their DriveSession children through ORMLite query and
 * delete builders taken from the inherited dbHelper. Every read that returns stored objects calls
 * buildObj on each of them before handing them out. Saving a day replaces any stored day with the
 * same date: first its sessions, then the day row, are deleted, then the new day and each of its
 * sessions are written. SQL exceptions are logged remotely and treated as an empty result rather
 * than thrown. One shared instance is reached through the nested holder, though the public
 * constructor also allows others.
 */
package unnamed;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.model.DriveDay;
import com.obladex.prometheus.model.DriveSession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DriveDayRepository extends BaseDao<DriveDay> {

    public static final String TAG = "v82";

    public DriveDayRepository() {
    }

    public static final DriveDayRepository getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Both bounds are inclusive and are compared as stored strings, so the range follows the
     * string order of the date column, ascending. The result is never null: a query error or no
     * rows gives a new empty list.
     */
    public List<DriveDay> getDaysBetween(final String startDate, final String endDate) {
        List<DriveDay> days = null;
        try {
            final QueryBuilder<DriveDay, Integer> qb = dbHelper.getDao(DriveDay.class).queryBuilder();

            qb.where().le("date", endDate).and().ge("date", startDate);
            qb.orderBy("date", true);

            days = qb.query();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(DriveDayRepository.class.getName(), "SQL QUERY ERROR", e);
        }
        if (CollectionUtils.isNotEmpty(days)) {
            for (DriveDay day : days) {
                day.buildObj();
            }
        } else {
            days = new ArrayList<>();
        }
        return days;
    }

    /**
     * The list must not be null, and neither may any day's session list. For each day the order
     * matters: old sessions go before the old day, the new day is stored before its sessions, and
     * each session is linked to it.
     */
    public void saveDays(List<DriveDay> driveDays) {
        for (DriveDay day : driveDays) {
            DriveDay d = getDay(day.getDate());
            if (d != null) {
                RemoteLogger.logInfo(TAG, "delete local drive day " + d.getDate());
                // Sessions are removed by the old day's id before that day is deleted; otherwise
                // they would stay in the table pointing at an id that no longer exists.
                deleteSessionsForDay(d.getId());
                dbHelper.delete(d);
            }

            dbHelper.createOrUpdate(day);
            for (DriveSession session : day.getSessions()) {
                // Any stored session with the same server id is deleted first, so saving the same
                // server session again replaces it instead of adding a second row.
                DriveSession s = findSessionByServerId(session.getServerId());
                if (s != null) {
                    dbHelper.delete(s);
                }
                session.setDriveDay(day);
                session.buildJson();
                dbHelper.createOrUpdate(session);
            }
        }

    }

    public void saveSession(DriveSession session) {
        dbHelper.createOrUpdate(session);
    }

    /**
     * Returns the first row matching the server id, after buildObj, or null when there is no match
     * or the query fails.
     */
    public DriveSession findSessionByServerId(final String serverId) {
        List<DriveSession> sessions = null;
        try {
            final QueryBuilder<DriveSession, Integer> qb = dbHelper.getDao(DriveSession.class).queryBuilder();
            qb.where().eq("serverId", serverId);
            sessions = qb.query();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(DriveDayRepository.class.getName(), "SQL QUERY ERROR", e);
        }
        if (CollectionUtils.isEmpty(sessions)) {
            return null;
        }
        DriveSession session = sessions.get(0);
        session.buildObj();
        return session;
    }

    public DriveDay getDay(String date) {
        return getOrCreateDay(date, false);
    }

    /**
     * With create false this is a plain lookup returning null when absent. With create true an
     * empty day with this date is stored and returned. A query error also counts as absent, so it
     * too leads to a new row.
     */
    public DriveDay getOrCreateDay(String date, boolean create) {
        List<DriveDay> days = null;
        try {
            final QueryBuilder<DriveDay, Integer> qb = dbHelper.getDao(DriveDay.class).queryBuilder();
            qb.where().eq("date", date);
            days = qb.query();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(DriveDayRepository.class.getName(), "SQL QUERY ERROR", e);
        }
        if (CollectionUtils.isEmpty(days)) {
            if (create) {
                DriveDay day = DriveDay.createEmptyInstance();
                day.setDate(date);
                dbHelper.createOrUpdate(day);
                RemoteLogger.logInfo(TAG, "create new empty drive day");
                return day;
            } else {
                return null;
            }
        }
        DriveDay day = days.get(0);
        day.buildObj();
        return day;
    }

    /**
     * Deletes every session whose drive_day_id column equals dayId. Errors are only logged, so the
     * caller cannot tell whether anything was removed.
     */
    public void deleteSessionsForDay(int dayId) {
        try {
            DeleteBuilder<DriveSession, Integer> qb = dbHelper
                    .getDao(DriveSession.class).deleteBuilder();
            qb.where().eq("drive_day_id", dayId);
            qb.delete();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(DriveDayRepository.class.getName(), "SQL DELETE ERROR", e);
        }
    }


    /**
     * The instance is built when this holder class is first initialised, which is the first
     * getInstance call or the first access to INSTANCE.
     */
    public static class InstanceHolder {
        public static final DriveDayRepository INSTANCE = new DriveDayRepository();

        public static DriveDayRepository getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }
}
