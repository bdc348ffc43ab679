/*
 * Manages the app's SQLite database through ORMLite. A lazily created process-wide instance opens
 * "shine.db", or "shine_test.db" when useTestDb is set, at schema version 30. On first creation it
 * makes every table listed in AppDatabaseConfig; on upgrade it runs UpgradeDatabaseUtils and then
 * an auth-token migration. Generic save, delete and raw-SQL helpers pick a DAO by the object's
 * runtime class and cache it by class name. Failures in saveOrUpdate and in creation or upgrade
 * are rethrown as RuntimeException, while delete, raw SQL and table clearing only print the stack
 * trace.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.UpgradeDatabaseUtils;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.RequestableWithUpdate;
import com.obladex.prometheus.model.User;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Database helper class used to manage the creation and upgrading of your
 * database. This class also usually provides the DAOs used by the other
 * classes.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Assigned only by getInstance; migrateAuthToken reads and writes through this field, not
     * through the helper passed to onUpgrade.
     */
    public static DatabaseHelper instance;
    /**
     * Keyed by the fully qualified class name of the objects passed to getDao2, and filled lazily
     * the first time each class is seen.
     */
    public Map<String, Dao<Object, Integer>> daoCache = new HashMap<String, Dao<Object, Integer>>();
    /**
     * Read only when a helper is constructed, so it must be set before the first getInstance call
     * to select the test database file.
     */
    public static boolean useTestDb = false;

    /**
     * Synchronized so that concurrent first calls create just one helper.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(PrometheusApplication.getAppContext());
        }
        return instance;
    }

    public DatabaseHelper(Context context) {
        // SQLite compares 30 with the stored version, and raising it makes onUpgrade run on the
        // next open. R.raw.ormlite_config supplies the table configurations.
        super(context, useTestDb ? "shine_test.db" : "shine.db", null, 30,
                R.raw.ormlite_config);
    }

    public void createTable(Class tableClass) throws SQLException {
        TableUtils.createTable(connectionSource, tableClass);
    }

    public void recreateTable(Class tableClass) throws SQLException {
        // dropTable is called with ignoreErrors false, so a missing table throws SQLException and
        // the create step is never reached.
        TableUtils.dropTable(connectionSource, tableClass, false);
        TableUtils.createTable(connectionSource, tableClass);
    }

    @SuppressWarnings("unchecked")
    public void saveOrUpdate(Object object) {
        try {
            // An object whose local id is null gets a random UUID string before it is written, so
            // no such row is stored with a null local id.
            if (object instanceof RequestableWithUpdate) {
                RequestableWithUpdate requestableObj = (RequestableWithUpdate) object;
                if (requestableObj.getLocalId() == null) {
                    requestableObj.setLocalId(UUID.randomUUID().toString());
                }
            }

            // createOrUpdate inserts when the object's id is not yet in the table and updates the
            // existing row otherwise.
            getDao2(object).createOrUpdate(object);

        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * This is called when the database is first created. Usually you should
     * call createTable statements here to create the tables that will store
     * your data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            RemoteLogger.logDebug(DatabaseHelper.class.getName(), "onCreate");
            // Tables are created in the order of AppDatabaseConfig.tableClasses. The first failure
            // stops the loop and is rethrown, so database creation fails as a whole.
            for (Class tableClass : AppDatabaseConfig.tableClasses) {
                TableUtils.createTable(connectionSource, tableClass);
            }
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher
     * version number. This allows you to adjust the various data to match the
     * new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        try {
            // Schema changes run first, so migrateAuthToken reads Profile and User through tables
            // already at the new version.
            UpgradeDatabaseUtils.updateDatabaseFromOldVersion(oldVersion, newVersion);
            migrateAuthToken(oldVersion);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void executeRawSql(Class clazz, String sql) {
        try {
            getDao(clazz).executeRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete2(Object object) {
        try {
            getDao2(object).delete(object);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearAllTables() {
        RemoteLogger.logDebug(DatabaseHelper.class.getName(), "resetDatabase");
        for (Class tableClass : AppDatabaseConfig.tableClasses) {
            try {
                // Each table is emptied on its own. A failure is printed and the loop goes on with
                // the remaining tables, which keep their structure.
                TableUtils.clearTable(connectionSource, tableClass);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public final Dao<Object, Integer> getDao2(Object object) throws SQLException {
        // For example, saving two User objects looks up the DAO once and then reuses the cached
        // one under the User class name.
        Dao<Object, Integer> dao = daoCache.get(object.getClass().getName());
        if (dao == null) {
            try {
                dao = (Dao) getDao(object.getClass());
            } catch (SQLException e) {
                throw e;
            }
            daoCache.put(object.getClass().getName(), dao);
        }

        return dao;
    }

    public static void migrateAuthToken(int oldVersion) {
        // Only databases upgraded from a version below 13 copy the token.
        if (oldVersion < 13) {
            try {
                List<Profile> profiles = instance.getDao(Profile.class).queryForAll();
                List<User> users = instance.getDao(User.class).queryForAll();
                if (CollectionUtils.isEmpty(profiles)) {
                    RemoteLogger.logInfo("DatabaseHelper", "no profile data, need sign out");
                } else {
                    // Only the first profile and the first user are used. If no user is stored, a
                    // new User receives the profile's token and is saved through saveOrUpdate.
                    Profile profile = profiles.get(0);
                    User user = CollectionUtils.isEmpty(users) ? new User() : users.get(0);
                    user.setAuthToken(profile.getAuthToken());
                    instance.saveOrUpdate(user);
                }
            } catch (SQLException e) {
                // A query failure is only printed, so the upgrade still completes without the
                // token being copied.
                e.printStackTrace();
            }
        }
    }
}
