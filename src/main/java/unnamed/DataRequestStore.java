/*
 * Persists DataRequestModel rows through the inherited helper. It saves them, lists them by data
 * type with the oldest first, and deletes them by timestamp and type. One shared instance is
 * reached through getInstance, and SQL failures are logged rather than thrown.
 */
package unnamed;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obladex.prometheus.model.DataRequestModel;

import java.sql.SQLException;
import java.util.List;

public class DataRequestStore extends BaseDao<DataRequestModel> {

    public static final String TAG = "s82";

    /**
     * The JVM initializes this holder class, and so creates INSTANCE, on the first getInstance
     * call, and that class initialization is thread-safe.
     */
    public static class InstanceHolder {
        public static final DataRequestStore INSTANCE = new DataRequestStore();

        public static DataRequestStore get() {
            return INSTANCE;
        }

    }

    public DataRequestStore() {

    }

    public static final DataRequestStore getInstance() {
        return InstanceHolder.get();
    }

    public void saveRequest(DataRequestModel request) {
        helper.save(request);
    }

    public List<DataRequestModel> getRequestsByType(int dataType) {
        try {
            Dao<DataRequestModel, Integer> dao = helper.getDao(DataRequestModel.class);
            QueryBuilder<DataRequestModel, Integer> queryBuilder = dao.queryBuilder();
            // Ascending timestamp order: rows of the same type stamped 300, 100 and 200 come back
            // as 100, 200, 300.
            queryBuilder.orderBy("timestamp", true).where().eq("dataType", dataType);
            return queryBuilder.query();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(TAG, "SQL QUERY ERROR", e);
        }
        // Reached only after an SQLException, so callers must handle null as well as an empty
        // list.
        return null;
    }


    public void deleteRequest(long timestamp, int dataType) {
        RemoteLogger.logInfo(TAG, "deleteDataRequest " + timestamp);
        try {
            Dao<DataRequestModel, Integer> dao = helper.getDao(DataRequestModel.class);
            DeleteBuilder<DataRequestModel, Integer> deleteBuilder = dao.deleteBuilder();
            // both conditions on one Where; a second where() call would replace the first
            deleteBuilder.where().eq("timestamp", timestamp).and().eq("dataType", dataType);
            deleteBuilder.delete();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(DataRequestStore.class.getName(), "SQL QUERY ERROR", e);
        }
    }
}
