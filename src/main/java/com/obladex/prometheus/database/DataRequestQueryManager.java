/*
 * Persists DataRequestModel rows, finds them by data type in timestamp order, and removes them by
 * timestamp and type, logging any SQL error instead of throwing.
 */
package com.obladex.prometheus.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.DataRequestModel;

import java.sql.SQLException;
import java.util.List;

public class DataRequestQueryManager extends EvlariaQueryManager<DataRequestModel> {

    private static final String TAG = DataRequestQueryManager.class.getSimpleName();

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, on the first
     * getInstance call, and JVM class initialisation makes that creation thread-safe without
     * explicit locking.
     */
    private static class DataRequestQueryManagerHolder {
        private static final DataRequestQueryManager INSTANCE = new DataRequestQueryManager();
    }

    public static final DataRequestQueryManager getInstance() {
        return DataRequestQueryManagerHolder.INSTANCE;
    }

    private DataRequestQueryManager() {
    }

    public void saveDataRequest(DataRequestModel dataRequestModel) {
        databaseHelper.save(dataRequestModel);
    }

    /**
     * Requests of one dataType, oldest timestamp first; null if the query throws.
     */
    public List<DataRequestModel> findAllDataRequests(int dataType) {
        List<DataRequestModel> result = null;
        try {
            QueryBuilder<DataRequestModel, Integer> queryBuilder = databaseHelper
                    .<Dao<DataRequestModel, Integer>, DataRequestModel>getDao(DataRequestModel.class).queryBuilder();
            queryBuilder.orderBy("timestamp", true).where()
                    .eq("dataType", dataType);
            result = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(TAG, "SQL QUERY ERROR", e);
        }

        return result;
    }

    /**
     * Both timestamp and dataType must match, so requests of other types that share the timestamp
     * are kept.
     */
    public void deleteDataRequest(long timestamp, int dataType) {
        MLog.d(TAG, "deleteDataRequest " + timestamp);
        try {
            DeleteBuilder<DataRequestModel, Integer> dao = databaseHelper
                    .<Dao<DataRequestModel, Integer>, DataRequestModel>getDao(DataRequestModel.class).deleteBuilder();
            Where<DataRequestModel, Integer> where = dao.where();
            where.eq("timestamp", timestamp).and().eq("dataType", dataType);
            dao.delete();
        } catch (SQLException e) {
            MLog.e(this.getClass().getName(), "SQL QUERY ERROR", e);
        }
    }
}
