/*
 * Lazily created singleton over the ORM database helper that reads and replaces WeightDay rows
 * keyed by a date string. Reads call buildObj on every row they return. SQL errors are logged and
 * treated as "no rows". Saving a day deletes any stored day with the same date, and that day's
 * sessions, before writing the new day and linking each of its sessions back to it.
 */
package unnamed;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.model.WeightSession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class WeightDayStore extends BaseDao<WeightDay> {
    /**
     * Tag for the info logs written when days are created or replaced.
     */
    public static final String TAG = "h92";

    public static WeightDayStore instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized WeightDayStore getInstance() {
        if (instance == null) {
            instance = new WeightDayStore();
        }
        return instance;
    }

    public List<WeightDay> getWeightDaysBetween(String startDate, String endDate) {
        List<WeightDay> weightDayList = null;
        try {
            Dao<WeightDay, Integer> weightDayDao = this.databaseHelper.getDao(WeightDay.class);
            QueryBuilder<WeightDay, Integer> queryBuilder = weightDayDao.queryBuilder();
            // The bounds compare date strings and include both ends, so the stored format must
            // sort in date order. Results come back ascending by date.
            queryBuilder.where().le("date", endDate).and().ge("date", startDate);
            queryBuilder.orderBy("date", true);
            weightDayList = queryBuilder.query();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(WeightDayStore.class.getName(), "SQL QUERY ERROR", e);
        }

        // Never returns null. A failed query or no match yields a new empty list.
        if (CollectionUtils.isNotEmpty(weightDayList)) {
            for (WeightDay weightDay : weightDayList) {
                weightDay.buildObj();
            }
        } else {
            weightDayList = new ArrayList<WeightDay>();
        }
        return weightDayList;
    }

    public WeightDay getWeightDay(String date) {
        return getWeightDay(date, false);
    }

    /**
     * Returns null when no row matches, unless createEmptyObj is true. In that case an empty day
     * is created with the current settings' weight goal and persisted. If several rows share the
     * date, only the first is returned.
     */
    public WeightDay getWeightDay(String date, boolean createEmptyObj) {
        List<WeightDay> weightDayList = null;
        try {
            Dao<WeightDay, Integer> weightDayDao = this.databaseHelper.getDao(WeightDay.class);
            QueryBuilder<WeightDay, Integer> queryBuilder = weightDayDao.queryBuilder();
            queryBuilder.where().eq("date", date);
            weightDayList = queryBuilder.query();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(WeightDayStore.class.getName(), "SQL QUERY ERROR", e);
        }
        // A failed query also lands here. With createEmptyObj true, that persists a fresh empty
        // day.
        if (CollectionUtils.isEmpty(weightDayList)) {
            if (createEmptyObj) {
                WeightDay wd = WeightDay.createEmptyInstance();
                wd.setDate(date);
                wd.setGoal(Settings.currentSettings().getWeightGoal());
                this.databaseHelper.createOrUpdate(wd);
                RemoteLogger.logInfo(TAG, "create new empty weight day");
                return wd;
            } else {
                return null;
            }
        } else {
            WeightDay wd = weightDayList.get(0);
            wd.buildObj();
            return wd;
        }
    }

    public void saveWeightDay(WeightDay day) {
        String date = day.getDate();
        // Looks the day up without creating one, so a new date simply skips the delete.
        WeightDay existedDay = getWeightDay(date);
        if (existedDay != null) {
            RemoteLogger.logInfo(TAG, "delete local weight day " + date);
            // The old day's sessions are removed by its id before the day row itself is deleted.
            deleteSessionsForDay(existedDay.getId());
            this.databaseHelper.delete(existedDay);
        }
        // The day is written before its sessions, and each session is pointed at the day before
        // being written.
        this.databaseHelper.createOrUpdate(day);
        for (WeightSession session: day.getSessions()) {
            session.setWeightDay(day);
            this.databaseHelper.createOrUpdate(session);
        }
    }

    public void deleteSessionsForDay(int dayId) {
        try {
            Dao<WeightSession, Integer> sessionDao = this.databaseHelper.getDao(WeightSession.class);
            DeleteBuilder<WeightSession, Integer> deleteBuilder = sessionDao.deleteBuilder();
            deleteBuilder.where().eq("weight_day_id", dayId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(WeightDayStore.class.getName(), "SQL DELETE ERROR", e);
        }
    }

    public void saveWeightDays(List<WeightDay> days) {
        // Each day is replaced the same way as in saveWeightDay. If the list holds two days with
        // the same date, the later one deletes the earlier one's rows and is what remains stored.
        for (WeightDay weightDay: days) {
            WeightDay existedDay = getWeightDay(weightDay.getDate());
            if (existedDay != null) {
                RemoteLogger.logInfo(TAG, "delete local activity day " + existedDay.getDate());
                deleteSessionsForDay(existedDay.getId());
                this.databaseHelper.delete(existedDay);
            }
            this.databaseHelper.createOrUpdate(weightDay);
            for (WeightSession session: weightDay.getSessions()) {
                session.setWeightDay(weightDay);
                this.databaseHelper.createOrUpdate(session);
            }
        }
    }


}
