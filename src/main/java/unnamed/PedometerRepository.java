/*
 * Lazily created singleton that reads and writes Pedometer rows through an ORMLite DAO, keeps each
 * pedometer's alarms in step through AlarmQueryManager, and passes upload and fetch calls on to
 * SyncRequests. Rows whose serial is the placeholder "UNLINKED-UUID" are left out by some queries
 * and recognised by isUnlinkedPedometer. On SQLException the query methods log and return either
 * null or an empty list, depending on the method, so callers must check which.
 */
package unnamed;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.QueryManager;
import com.obladex.prometheus.database.AlarmQueryManager;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.AlarmManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class PedometerRepository {
    /**
     * Volatile with double-checked locking, so the singleton is built once and other threads see
     * it fully constructed.
     */
    public static volatile PedometerRepository instance;
    public DatabaseHelper database = DatabaseHelper.getInstance();

    public static PedometerRepository getInstance() {
        if (instance == null) {
            synchronized (PedometerRepository.class) {
                if (instance == null) {
                    instance = new PedometerRepository();
                }
            }
        }
        return instance;
    }

    public List<Pedometer> getRealPedometers() {
        List<Pedometer> result = null;
        try {
            Dao<Pedometer, Integer> pedometerDao = database.getDao(Pedometer.class);
            QueryBuilder<Pedometer, Integer> queryBuilder = pedometerDao.queryBuilder();
            // Drops placeholder rows; on a database error this method returns null, unlike
            // getServerPedometers.
            queryBuilder.where().ne("serialNumberString", "UNLINKED-UUID");
            result = queryBuilder.query();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(PedometerRepository.class.getName(), "Query database error!", e);
            e.printStackTrace();
            return null;
        }
        return result;
    }

    public List<Pedometer> getServerPedometers() {
        List<Pedometer> result = null;
        try {
            Dao<Pedometer, Integer> pedometerDao = database.getDao(Pedometer.class);
            QueryBuilder<Pedometer, Integer> queryBuilder = pedometerDao.queryBuilder();
            // Only rows that have a server id and are not placeholders; this method never returns
            // null.
            queryBuilder.where().isNotNull("serverId").and()
                    .ne("serialNumberString", "UNLINKED-UUID");
            result = queryBuilder.query();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(PedometerRepository.class.getName(), "Query database error!", e);
            e.printStackTrace();
            result = null;
        }
        return result == null ? new ArrayList<>() : result;
    }

    public List<Pedometer> getPedometersByCurrent(boolean isCurrent) {
        List<Pedometer> result = null;
        try {
            Dao<Pedometer, Integer> pedometerDao = database.getDao(Pedometer.class);
            QueryBuilder<Pedometer, Integer> queryBuilder = pedometerDao.queryBuilder();
            queryBuilder.where().eq("isCurrent", isCurrent);
            result = queryBuilder.query();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(PedometerRepository.class.getName(), "Query database error!", e);
            e.printStackTrace();
            result = null;
        }
        // Never returns null: failures and no matches both give an empty list.
        return result == null ? new ArrayList<>() : result;
    }

    /**
     * May create and save a placeholder pedometer as a side effect when no usable current one
     * exists.
     */
    public Pedometer getActivePedometer() {
        return findActivePedometer(true);
    }

    /**
     * Picks among rows marked current: the first that is both valid and on the server, else the
     * first whose server id is not mocked, else a newly saved placeholder when createNew is set,
     * otherwise null. Example: current rows A (valid, not on server, mocked id) and B (invalid,
     * real id) give B from the second loop.
     */
    public Pedometer findActivePedometer(boolean createNew) {
        Pedometer result = null;
        List<Pedometer> result_set = getPedometersByCurrent(true);
        if (result_set.size() == 0) {
            if (createNew) {
                result = Pedometer.createUnlinkedCurrentDevice();
                savePedometer(result);
            }
        } else {
            // prefer a valid pedometer that exists on the server
            for (Pedometer pedometer : result_set) {
                if (pedometer.isValid() && pedometer.existsInServer()) {
                    return pedometer;
                }
            }

            // check if ID is mocked
            for (Pedometer pedometer : result_set) {
                if (!pedometer.isServerIdMocked()) {
                    return pedometer;
                }
            }

            // Reached only when every current row has a mocked id.
            if (createNew) {
                result = Pedometer.createUnlinkedCurrentDevice();
                savePedometer(result);
            }
        }

        return result;
    }

    public void savePedometer(final Pedometer pedometer) {
        database.saveOrUpdate(pedometer);
    }

    public void saveAllPedometers(List<Pedometer> pedometers) {
        for (Pedometer pedometer : pedometers) {
            database.saveOrUpdate(pedometer);

            // Alarms are batch-saved without deleting existing ones first, unlike in
            // syncPedometers.
            List<Alarm> alarms = pedometer.getAlarms();
            if (alarms != null) {
                AlarmQueryManager.getInstance().batchSaveAlarms(alarms);
            }
        }
    }

    /**
     * Reconciles stored pedometers with the given list, matched by List.indexOf and so by
     * Pedometer.equals. Stored rows absent from the list are deleted with their alarms; matched
     * rows take the new values and get their alarms replaced; anything left in the list is then
     * saved as new. The argument list is modified, so it must be mutable.
     */
    public void syncPedometers(List<Pedometer> new_pedometers) {
        List<Pedometer> old_pedometers = (List<Pedometer>) QueryManager.getInstance().queryAllDataWithType(Pedometer.class);
        if (old_pedometers != null) {
            for (Pedometer old_pedometer : old_pedometers) {
                int i = new_pedometers.indexOf(old_pedometer);
                if (i < 0) {
                    deletePedometer(old_pedometer);

                    // Alarm cleanup by server id runs only when the deleted row had one.
                    if (!TextUtils.isEmpty(old_pedometer.getServerId())) {
                        AlarmQueryManager.getInstance().deleteAlarmsByPedometerServerId(old_pedometer.getServerId());
                    }
                } else {
                    old_pedometer.updatePedometerValuesFromPedometer(new_pedometers.get(i));
                    database.saveOrUpdate(old_pedometer);

                    AlarmQueryManager.getInstance().deleteAlarmsByPedometerServerId(old_pedometer.getServerId());
                    final List<Alarm> alarms = old_pedometer.getAlarms();
                    if (alarms != null) {
                        AlarmQueryManager.getInstance().batchSaveAlarms(alarms);
                    }
                    // Removing the matched entry leaves only unmatched pedometers for the final
                    // save loop.
                    new_pedometers.remove(i);
                }

                // Runs once per stored pedometer, whether it was deleted or updated.
                AlarmManager.getInstance().notifyAlarmChanged();
            }
        }

        // If no stored rows were returned, every given pedometer is saved here as new.
        for (Pedometer pedometer : new_pedometers) {
            database.saveOrUpdate(pedometer);
            List<Alarm> alarms = pedometer.getAlarms();
            if (alarms != null) {
                AlarmQueryManager.getInstance().batchSaveAlarms(alarms);
            }
        }
    }


    public void deletePedometer(Pedometer pedometer) {
        database.delete2(pedometer);
    }

    public boolean isUnlinkedPedometer(Pedometer pedometer) {
        boolean result = false;

        String serial = pedometer.getSerialNumberString();
        // True only for the exact placeholder serial.
        if (serial.equals("UNLINKED-UUID")) {
            result = true;
        }

        return result;
    }

    public List<Pedometer> getAllPedometers() {
        List<Pedometer> result = null;
        try {
            Dao<Pedometer, Integer> pedometerDao = database.getDao(Pedometer.class);
            QueryBuilder<Pedometer, Integer> queryBuilder = pedometerDao.queryBuilder();
            result = queryBuilder.query();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(PedometerRepository.class.getName(), "Query database error!", e);
            e.printStackTrace();
            // Null here means a database error, while an empty list means no rows.
            return null;
        }
        return result;
    }

    public Pedometer getPedometerBySerial(String serial) {
        List<Pedometer> result = null;
        try {
            Dao<Pedometer, Integer> pedometerDao = database.getDao(Pedometer.class);
            QueryBuilder<Pedometer, Integer> queryBuilder = pedometerDao.queryBuilder();
            queryBuilder.where().eq("serialNumberString", serial);
            result = queryBuilder.query();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(PedometerRepository.class.getName(), "Query database error!", e);
            e.printStackTrace();
            return null;
        }

        // When several rows share the serial, the first returned is used; null covers both not
        // found and a database error.
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    public void uploadPedometer(final Pedometer pedometer, ResponseListener<PedometerListResponse> listener) throws JSONException {
        SyncRequests.instance.uploadPedometer(pedometer,
                listener);
    }

    public void uploadData(ResponseListener<PedometerRequest> listener, Map<String, Object> params) {
        SyncRequests.instance.uploadData(listener, params);
    }

    public void fetchPedometerFromServer(Pedometer pedometer, final ResponseListener<PedometerRequest> listener) {
        SyncRequests.instance.fetchPedometer(pedometer, listener);
    }

    public void syncActivePedometer(ResponseListener<PedometerRequest> listener) {
        // getActivePedometer may first create and save a placeholder, which is then what gets
        // fetched.
        SyncRequests.instance.fetchPedometer(getActivePedometer(), listener);
    }

    public boolean hasNoServerIds() {
        List<Pedometer> pedometers = getAllPedometers();

        // No rows to check counts as having no server ids.
        if (CollectionUtils.isEmpty(pedometers)) {
            return true;
        }

        boolean noServerId = true;
        // Stops at the first pedometer with a non-empty server id.
        for (Pedometer pedometer : pedometers) {
            if (!TextUtils.isEmpty(pedometer.getServerId())) {
                noServerId = false;
                break;
            }
        }

        return noServerId;
    }
}
