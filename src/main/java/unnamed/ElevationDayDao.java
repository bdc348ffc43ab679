/*
 * Reads and writes elevation days, their sessions and those sessions' items in the database
 * through one shared instance. Queries log and swallow SQLException, then return null, an empty
 * list or nothing. saveDays replaces stored data: a day with the same date is removed along with
 * its sessions and items, then the incoming day, its sessions and their items are saved with their
 * parent links set. Days are looked up by date and sessions by serverId.
 */
package unnamed;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.model.ElevationDay;
import com.obladex.prometheus.model.ElevationItem;
import com.obladex.prometheus.model.ElevationSession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ElevationDayDao extends BaseDao<ElevationDay>
{
    public static final String TAG = "w82";

    public static final ElevationDayDao getInstance() {
        return ElevationDayDao.InstanceHolder.getInstance();
    }

    /**
     * The DAO fetched here is not kept; every method asks the helper for its own DAO, and an
     * SQLException here is only printed.
     */
    public ElevationDayDao() {
        try {
            this.helper.getDao(ElevationDay.class);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns days whose date lies between startDate and endDate, both inclusive, ascending by
     * date, with buildObject run on each. A query error or no rows gives a new empty list, never
     * null. The comparison is on the stored date strings.
     */
    public List<ElevationDay> findDaysBetween(final String startDate, final String endDate) {
        RemoteLogger.debug(ElevationDayDao.TAG, "findDay: " + startDate + " to " + endDate);
        List<ElevationDay> list = null;
        try {
            final QueryBuilder queryBuilder = this.helper.getDao(ElevationDay.class).queryBuilder();
            queryBuilder.where().le("date", endDate).and().ge("date", startDate);
            queryBuilder.orderBy("date", true);
            list = queryBuilder.query();
        }
        catch (SQLException ex) {
            RemoteLogger.error(ElevationDayDao.TAG, "SQL QUERY ERROR", ex);
        }
        if (CollectionUtils.isNotEmpty(list)) {
            final Iterator<ElevationDay> iterator = list.iterator();
            while (iterator.hasNext()) {
                iterator.next().buildObject();
            }
        }
        else {
            list = new ArrayList<ElevationDay>();
        }
        return list;
    }

    public ElevationDay findDayByDate(final String s) {
        return this.findOrCreateDayByDate(s, false);
    }

    /**
     * Returns the first day stored with date s. When none is found, or the query failed, and b is
     * true, it saves and returns a new empty day for that date; with b false it returns null.
     * Unlike findDaysBetween, it does not call buildObject on the result.
     */
    public ElevationDay findOrCreateDayByDate(final String s, final boolean b) {
        RemoteLogger.debug(ElevationDayDao.TAG, "findDayByDate: " + s);
        List query = null;
        try {
            final QueryBuilder queryBuilder = this.helper.getDao(ElevationDay.class).queryBuilder();
            queryBuilder.where().eq("date", s);
            query = queryBuilder.query();
        }
        catch (SQLException ex) {
            RemoteLogger.error(ElevationDayDao.TAG, "SQL QUERY ERROR", ex);
        }
        if (CollectionUtils.isEmpty(query)) {
            if (b) {
                final ElevationDay emptyElevationDay = ElevationDay.createEmptyElevationDay();
                emptyElevationDay.setDate(s);
                this.helper.save(emptyElevationDay);
                RemoteLogger.info(ElevationDayDao.TAG, "create new empty day");
                return emptyElevationDay;
            }
            return null;
        }
        else {
            return (ElevationDay)query.get(0);
        }
    }

    /**
     * For each incoming day, children are deleted before parents (items, then sessions, then the
     * old day row), so none of the old day's sessions or items points at a deleted row. The new
     * day is saved before its sessions, and each session before its items, because each child is
     * linked to its saved parent just before it is saved.
     */
    public void saveDays(final List<ElevationDay> list) {
        for (final ElevationDay elevationDay : list) {
            final ElevationDay dayByDate = this.findDayByDate(elevationDay.getDate());
            if (dayByDate != null) {
                RemoteLogger.info(ElevationDayDao.TAG, "delete local day " + dayByDate.getDate());
                final Iterator<ElevationSession> sessionIterator = this.findSessionsForDay(dayByDate.getId()).iterator();
                while (sessionIterator.hasNext()) {
                    this.deleteItemsForSession(sessionIterator.next().getId());
                }
                this.deleteSessionsForDay(dayByDate.getId());
                this.helper.delete(dayByDate);
            }
            this.helper.save(elevationDay);
            final Iterator<ElevationSession> newSessionIterator = elevationDay.getElevationSessions().iterator();
            while (newSessionIterator.hasNext()) {
                final ElevationSession elevationSession = newSessionIterator.next();
                // The replaced day's sessions are already deleted, so a match here is a row
                // outside that day; it is deleted before the new copy is saved.
                final ElevationSession sessionByServerId = this.findSessionByServerId(elevationSession.getServerId());
                if (sessionByServerId != null) {
                    this.helper.delete(sessionByServerId);
                }
                elevationSession.setElevationDay(elevationDay);
                this.helper.save(elevationSession);
                final Iterator<ElevationItem> itemIterator = elevationSession.getData().iterator();
                while (itemIterator.hasNext()) {
                    final ElevationItem elevationItem = itemIterator.next();
                    elevationItem.setmElevationSession(elevationSession);
                    this.helper.save(elevationItem);
                }
            }
        }
    }

    /**
     * Returns an empty list on error, so saveDays can iterate over the result without a null
     * check.
     */
    private List<ElevationSession> findSessionsForDay(final int n) {
        try {
            final QueryBuilder queryBuilder = this.helper.getDao(ElevationSession.class).queryBuilder();
            queryBuilder.where().eq("elevation_day_id", n);
            return queryBuilder.query();
        }
        catch (SQLException ex) {
            RemoteLogger.error(ElevationDayDao.TAG, "SQL QUERY ERROR", ex);
            return new ArrayList<ElevationSession>();
        }
    }

    public void deleteSessionsForDay(final int n) {
        try {
            final DeleteBuilder deleteBuilder = this.helper.getDao(ElevationSession.class).deleteBuilder();
            deleteBuilder.where().eq("elevation_day_id", n);
            deleteBuilder.delete();
        }
        catch (SQLException ex) {
            RemoteLogger.error(ElevationDayDao.TAG, "SQL DELETE ERROR", ex);
        }
    }

    public void deleteItemsForSession(final int n) {
        try {
            final DeleteBuilder deleteBuilder = this.helper.getDao(ElevationItem.class).deleteBuilder();
            deleteBuilder.where().eq("elevation_session_id", n);
            deleteBuilder.delete();
        }
        catch (SQLException ex) {
            RemoteLogger.error(ElevationDayDao.TAG, "SQL DELETE ERROR", ex);
        }
    }

    /**
     * Returns the first session with this serverId, or null when none matches or the query fails.
     */
    public ElevationSession findSessionByServerId(final String serverId) {
        List query;
        try {
            final QueryBuilder queryBuilder = this.helper.getDao(ElevationSession.class).queryBuilder();
            queryBuilder.where().eq("serverId", serverId);
            query = queryBuilder.query();
        }
        catch (SQLException ex) {
            RemoteLogger.error(ElevationDayDao.TAG, "SQL QUERY ERROR", ex);
            query = null;
        }
        if (CollectionUtils.isEmpty(query)) {
            return null;
        }
        return (ElevationSession)query.get(0);
    }

    /**
     * Holds the shared instance. The JVM initializes this class once, on the first call to
     * getInstance, so the DAO is built lazily and only once.
     */
    public static class InstanceHolder
    {
        public static final ElevationDayDao INSTANCE;

        public static ElevationDayDao getInstance() {
            return ElevationDayDao.InstanceHolder.INSTANCE;
        }

        static {
            INSTANCE = new ElevationDayDao();
        }
    }
}
