/*
 * Provides generic table-wide operations for one Requestable entity type at a time, with the
 * entity class passed to each call to pick its DAO from the shared DatabaseHelper. Subclasses
 * inherit the helper obtained at construction and build their own queries on it. SQL failures are
 * logged rather than thrown, so callers see null, false or no effect instead of an exception.
 */
package com.obladex.prometheus.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.model.Requestable;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class EvlariaQueryManager<T extends Requestable> {

	/**
	 * Helper shared with subclasses, fetched once in the constructor and used by every method
	 * here.
	 */
	protected DatabaseHelper databaseHelper;

	public EvlariaQueryManager() {
		databaseHelper = DatabaseHelper.getHelper();
	}

	/**
	 * Reads the whole table and returns row 0, or null when the table is empty or the read failed;
	 * extra rows only log a warning, e.g. three rows log a count of 3 and the first is still
	 * returned.
	 */
	public T getSingleInstance(Class<T> type) {
		int count = 0;
		T t = null;

		List<T> data = queryAllDataWithType(type);
		if(data != null) {
			count = data.size();
		}
		if (count > 1) {
			MLog.w(getClass().getName(), String.format("BUG!!! MORE THAN ONE %s: %d", type.toString(), count));
		}

		if (count != 0) {
			t = data.get(0);
		}
		return t;
	}

	public void deleleAllDataWithType(Class<T> type) {
		try {
			// A delete builder with no where clause removes every row of the type's table.
			DeleteBuilder<T, ?> deleteBuilder = databaseHelper.getDao(type).deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
	}
	
	/**
	 * Returns null rather than an empty list when the query throws, so callers must null-check.
	 */
	public List<T> queryAllDataWithType(Class<T> type) {
		List<T> data = null;
		try {
			data = databaseHelper.getDao(type).queryForAll();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
		return data;
	}
	
	public boolean isExist(Class<T> type) {
		boolean exist = false;
		try {
			// A failed count leaves exist at false, so an error reads the same as an empty table.
			long count = databaseHelper.getDao(type).countOf();
			if(count > 0) {
				exist = true;
			} else {
				exist = false;
			}
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR");
		}
		return exist;
	}
	
	public void save(T object) {
		databaseHelper.save(object);
	}
	
	/**
	 * Creates every item inside one ORMLite batch task; an exception from any create ends the loop
	 * and is logged or printed here, not rethrown to the caller.
	 */
	public void batchSave(final List<T> itemsToInsert, final Class<T> type) {
        try {
            final Dao<T, Integer> dao = databaseHelper.getDao(type);
            dao.callBatchTasks(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        for (T feed : itemsToInsert) {
                            dao.create(feed);
                        }
                        return null;
                    }
                });
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
