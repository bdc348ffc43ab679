/*
 * A single shared instance wraps the DatabaseHelper and offers typed reads, deletes, status
 * updates and batch inserts over ORMLite DAOs for profile, pedometer, social profile, third-party,
 * friend and world-feed rows. The query and delete methods fetch a DAO from the helper, build a
 * query, delete or update with an optional where clause on "status" or "uid", and run it. On
 * SQLException they log and return null or do nothing instead of throwing, so callers must handle
 * null lists. Tables meant to hold one row are read through getSingleInstance.
 */
package com.obladex.prometheus.common.utils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.obladex.prometheus.database.DatabaseHelper;
import com.obladex.prometheus.model.Friend;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.RequestableWithUpdate;
import com.obladex.prometheus.model.SocialProfile;
import com.obladex.prometheus.model.ThirdParty;
import com.obladex.prometheus.model.WorldFeedItem;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class QueryManager {

	private static QueryManager instance;

	private DatabaseHelper databaseHelper;

	private QueryManager() {
	}

	/**
	 * Synchronized so concurrent first calls create one instance; databaseHelper is set only here,
	 * so the object is usable only after getInstance.
	 */
	public static synchronized QueryManager getInstance() {
		if (instance == null) {
			instance = new QueryManager();
			instance.databaseHelper = DatabaseHelper.getHelper();
		}
		return instance;
	}

	// Profile
	public Profile currentProfile() {
		return getSingleInstance(Profile.class);
	}

	// Pedometer
	public Pedometer currentPedometer() {
		return getSingleInstance(Pedometer.class);
	}

	/**
	 * T is chosen by the caller's return type and the cast is unchecked, so the class passed must
	 * match it. With 3 rows it logs a warning with the count 3 and returns the first row from
	 * queryForAll; with 0 rows or a SQL error it returns null.
	 */
	private <T extends RequestableWithUpdate> T getSingleInstance(Class<? extends RequestableWithUpdate> clazz) {
		T instance = null;
		try {
			Dao<? extends RequestableWithUpdate, ?> dao = databaseHelper.getDao(clazz);
			List<T> temp = (List<T>)dao.queryForAll();
			if (temp != null && temp.size() > 1)
				MLog.w(getClass().getName(), String.format("BUG!!! MORE THAN ONE %s: %d", clazz.toString(), temp.size()));
			instance = (temp == null || temp.size() == 0) ? null : temp.get(0);
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "Query database error!", e);
		}
		return instance;
	}

	public void delete(Object object) {
		databaseHelper.delete(object);
	}

	// Third party
	public List<ThirdParty> findAllThirdPartyService() {
		List<ThirdParty> list = null;
		try {
			Dao<ThirdParty, Integer> activityDao = databaseHelper.getDao(ThirdParty.class);
			list = activityDao.queryForAll();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
		return list;
	}

	// SocialProfile
	public SocialProfile currentSocialProfile() {
		return getSingleInstance(SocialProfile.class);
	}

	public void deleteSocialProfile() {
		try {
			// A delete builder with no where clause removes every row in the table.
			DeleteBuilder<SocialProfile, Integer> deleteBuilder = databaseHelper.<Dao<SocialProfile, Integer>, SocialProfile>getDao(SocialProfile.class)
					.deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
	}

	public void deleteThirdParties() {
		try {
			DeleteBuilder<ThirdParty, Integer> deleteBuilder = databaseHelper.<Dao<ThirdParty, Integer>, ThirdParty>getDao(ThirdParty.class)
					.deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
	}

	/**
	 * Only rows whose status column equals the argument are removed; for example, status 2 leaves
	 * rows with status 1 in place.
	 */
	public void deleteFriends(int status) {
		try {
			DeleteBuilder<Friend, Integer> deleteBuilder = databaseHelper.<Dao<Friend, Integer>, Friend>getDao(Friend.class).deleteBuilder();
			deleteBuilder.where().eq("status", status);
			deleteBuilder.delete();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
	}

	public void deleteFriendsByUid(String uid) {
		try {
			DeleteBuilder<Friend, Integer> deleteBuilder = databaseHelper.<Dao<Friend, Integer>, Friend>getDao(Friend.class).deleteBuilder();
			deleteBuilder.where().eq("uid", uid);
			deleteBuilder.delete();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
	}

	/**
	 * callBatchTasks runs all create calls as one batch. Each Friend is inserted with create, so
	 * nothing is updated in place, and an empty list inserts nothing. Errors other than
	 * SQLException are only printed, and the caller is not told about them.
	 */
	public void batchSaveFriends(final List<Friend> friendsToInsert) {
		try {
            final Dao<Friend, Integer> activityDao = databaseHelper.getDao(Friend.class);
			activityDao.callBatchTasks(new Callable<Void>() {
				public Void call() throws Exception {
					for (Friend friend : friendsToInsert) {
						activityDao.create(friend);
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

	/**
	 * Same batch pattern as batchSaveFriends, applied to world-feed rows.
	 */
	public void batchSaveFeeds(final List<WorldFeedItem> feedsToInsert) {
		try {
			final Dao<WorldFeedItem, Integer> feedDao = databaseHelper.getDao(WorldFeedItem.class);
			feedDao.callBatchTasks(new Callable<Void>() {
				public Void call() throws Exception {
					for (WorldFeedItem feed : feedsToInsert) {
						feedDao.create(feed);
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

	public List<Friend> findFriendsWithStatus(int status) {
		List<Friend> list = null;
		try {
			QueryBuilder<Friend, Integer> queryBuilder = databaseHelper.<Dao<Friend, Integer>, Friend>getDao(Friend.class).queryBuilder();
			queryBuilder.where().eq("status", status);
			list = queryBuilder.query();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
		return list;
	}
	
	public List<Friend> findAllFriends() {
		List<Friend> list = null;
		try {
			QueryBuilder<Friend, Integer> queryBuilder = databaseHelper.<Dao<Friend, Integer>, Friend>getDao(Friend.class).queryBuilder();
			list = queryBuilder.query();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
		return list;
	}

	/**
	 * Matches the uid column, not the integer id. Returns null for zero matches or a SQL error;
	 * with several matches it logs the count and returns the first.
	 */
	public Friend findFriendsWithId(String id) {
		List<Friend> list = null;
		try {
			QueryBuilder<Friend, Integer> queryBuilder = databaseHelper.<Dao<Friend, Integer>, Friend>getDao(Friend.class).queryBuilder();
			queryBuilder.where().eq("uid", id);
			list = queryBuilder.query();
			int size = list == null ? 0 : list.size();
			if (size == 0)
				return null;
			if (size > 1)
				MLog.w(getClass().getName(), String.format("BUG!!! MORE THAN ONE FRIEND FOR %s: %d", id, size));
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
			return null;
		}
		// list is non-null here because a size of 0 has already returned.
		return list.get(0);
	}

	public void changeFriendsStatusByUid(String uid, int status) {
		try {
			UpdateBuilder<Friend, Integer> updateBuilder = databaseHelper.<Dao<Friend, Integer>, Friend>getDao(Friend.class).updateBuilder();
			// Sets status on every row with this uid; the logged result is the number of rows the
			// update changed.
			updateBuilder.updateColumnValue("status", status).where().eq("uid", uid);
			int result = updateBuilder.update();
			MLog.d(getClass().getName(), String.format("%d column is updated", result));
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL UPDATE ERROR", e);
		}
	}
	
	public void deleleAllDataWithType(Class<? extends RequestableWithUpdate> clazz) {
		try {
            DeleteBuilder<? extends RequestableWithUpdate, ?> deleteBuilder = databaseHelper.getDao(clazz).deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
		}
	}
	
	/**
	 * Generic read used by typed wrappers such as queryWorldFeedItem; returns null on a SQL error.
	 */
	public List<? extends RequestableWithUpdate> queryAllDataWithType(Class<? extends RequestableWithUpdate> clazz) {
		List<? extends RequestableWithUpdate> list = null;
		try {
            QueryBuilder<? extends RequestableWithUpdate, ?> queryBuilder = databaseHelper.getDao(clazz).queryBuilder();
            list = queryBuilder.query();
        } catch (SQLException e) {
            MLog.e(getClass().getName(), "SQL QUERY ERROR", e);
        }
        return list;
    }

	public List<WorldFeedItem> queryWorldFeedItem() {
		// The unchecked cast depends on the DAO for WorldFeedItem.class producing WorldFeedItem
		// rows.
		return (List<WorldFeedItem>) queryAllDataWithType(WorldFeedItem.class);
	}

	public void save(Object object) {
		databaseHelper.save(object);
	}
}
