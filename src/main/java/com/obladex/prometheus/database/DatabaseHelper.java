/*
 * Opens the app's SQLite database through ORMLite and serves as the single shared helper for
 * saving, deleting and restructuring rows. On first open it creates one table for each class in
 * DatabaseConfigUtils.classes, and on later opens it runs version upgrades. Callers get the
 * instance from getHelper, which builds it lazily with the application context; the file name
 * depends on isTest at that moment. save and delete route each object to a Dao cached by class
 * name in nameToDaoMap. createDBFile copies the database file out to storage, and
 * copyDataFromOldVersion carries an auth token forward on upgrades from versions below 13.
 */
package com.obladex.prometheus.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.UpgradeDatabaseUtils;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.RequestableWithUpdate;
import com.obladex.prometheus.model.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{

    public static final String TAG = "DatabaseHelper";
    private static final String DATABASE_NAME =
            "shine.db";
    /**
     * Read only when the helper is constructed, so it must be set before the first getHelper call
     * to open the test file; changing it afterwards does not affect an instance already built.
     */
    public static boolean isTest = false;
    private static final String DATABASE_NAME_TEST = "shine_test.db";
    /**
     * Raising this number makes the platform call onUpgrade with the stored and new versions on
     * the next open.
     */
    private static final int DATABASE_VERSION = 30;
    private static DatabaseHelper helper = null;
    /**
     * Cache of DAOs keyed by fully qualified class name, filled by daoForObject and touched only
     * inside that synchronized method.
     */
    Map<String, Dao<Object, Integer>> nameToDaoMap = new HashMap<String, Dao<Object, Integer>>();

    public DatabaseHelper(final Context context)
    {

        // The raw ormlite_config resource supplies ORMLite's precomputed table configurations, so
        // DAOs can be built without scanning annotations at run time.
        super(context, isTest ? DATABASE_NAME_TEST : DATABASE_NAME, null, DATABASE_VERSION,
                R.raw.ormlite_config);
    }

    /**
     * This is called when the database is first created. Usually you should
     * call createTable statements here to create the tables that will store
     * your data.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource)
    {

        try
        {
            MLog.i(DatabaseHelper.class.getName(), "onCreate");
            // A failure on any class stops the loop and is rethrown unchecked, so the open fails
            // instead of leaving a partly built schema marked as created.
            for (Class<?> modelClass : DatabaseConfigUtils.classes)
            {
                TableUtils.createTable(connectionSource, modelClass);
            }
        }
        catch (SQLException e)
        {
            MLog.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher
     * version number. This allows you to adjust the various data to match the
     * new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
                          final int oldVersion, final int newVersion)
    {
        try
        {
            // Schema changes run before the data copy, which reads the Profile and User tables
            // through their DAOs.
            UpgradeDatabaseUtils.updateDatabaseFromOldVersion(oldVersion, newVersion);
            copyDataFromOldVersion(oldVersion);
        }
        catch (SQLException e)
        {
            // Errors are rethrown unchecked, so the open fails, the new version is not recorded
            // and this upgrade step runs again on the next open.
            throw new RuntimeException(e);

        }
        catch (ClassNotFoundException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * In case change the database row we can drop it and recreate it
     */
    public void recreateTable(Class<?> clazz) throws SQLException
    {
        // With ignoreErrors false, dropping a table that does not exist throws, and the create
        // step is then never reached; on success all rows of the table are lost.
        TableUtils.dropTable(connectionSource, clazz, false);
        TableUtils.createTable(connectionSource, clazz);
    }

    public void createTable(Class<?> clazz) throws SQLException
    {
        TableUtils.createTable(connectionSource, clazz);
    }

    public void dropTable(Class<?> clazz) throws SQLException
    {
        TableUtils.dropTable(connectionSource, clazz, false);
    }

    @SuppressWarnings("unchecked")
    public void alterTable(Class<?> clazz, String alterString)
    {
        try
        {
            // Any DAO can run raw SQL, so the class only selects which DAO executes alterString.
            Dao<Object, Integer> dao = (Dao) getDao(clazz);
            dao.executeRaw(alterString);
        }
        catch (SQLException e)
        {
            // Failures are only printed; the caller gets no exception and cannot tell whether the
            // statement ran.
            e.printStackTrace();
        }
    }

    /** reset the database to original one */
    public void resetDatabase()
    {
        MLog.i(DatabaseHelper.class.getName(), "resetDatabase");

        for (Class<?> modelClass : DatabaseConfigUtils.classes)
        {
            try
            {
                // Rows are removed but the schema stays; a failure on one table is printed and the
                // loop moves on to the next class.
                TableUtils.clearTable(connectionSource, modelClass);
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void save(Object obj)
    {
        try
        {
            if (obj instanceof RequestableWithUpdate)
            {
                RequestableWithUpdate requestableObj = (RequestableWithUpdate) obj;
                // A missing localId gets a random UUID before the write, so every
                // RequestableWithUpdate stored through here has one; an existing localId is kept.
                if (requestableObj.getLocalId() == null)
                {
                    requestableObj.setLocalId(UUID.randomUUID().toString());
                }
            }

            Dao<Object, Integer> dao = daoForObject(obj);
            // createOrUpdate inserts when no row with the object's id exists and updates that row
            // otherwise.
            dao.createOrUpdate(obj);
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * delete object.
     */
    @SuppressWarnings("unchecked")
    public void delete(Object obj)
    {
        try
        {
            Dao<Object, Integer> dao = daoForObject(obj);
            dao.delete(obj);
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }

    /** get the dao for the given class */
    @SuppressWarnings("unchecked")
    private synchronized Dao<Object, Integer> daoForObject(Object obj) throws SQLException
    {
        // Keyed by the runtime class name, so a subclass gets a DAO for its own class rather than
        // its parent's; the method is synchronized, so two threads cannot both miss and fill the
        // map at once.
        Dao<Object, Integer> dao = nameToDaoMap.get(obj.getClass().getName());
        if (dao != null)
        {
            return dao;
        }
        try
        {
            dao = (Dao) getDao(obj.getClass());
        }
        catch (SQLException e)
        {
            throw e;
        }
        nameToDaoMap.put(obj.getClass().getName(), dao);
        return dao;
    }

    @Override
    public void close()
    {
        super.close();
    }

    /**
     * Creates one helper per process on first call, from the application context; synchronized so
     * that concurrent first callers share the same instance.
     */
    public static synchronized DatabaseHelper getHelper()
    {
        if (helper == null)
        {
            helper = new DatabaseHelper(PrometheusApplication.getContext());
        }
        return helper;
    }

    public static boolean createDBFile(Context context)
    {
        // Always copies the production database file, even when isTest is set.
        File file = context.getDatabasePath(DATABASE_NAME);
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean result = true;
        File newPath;
        // With external media removed, the copy targets the system root directory; otherwise it
        // goes into a shine folder on external storage, which is created if absent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED))
        {
            newPath = Environment.getRootDirectory();
        }
        else
        {
            File sdcard = Environment.getExternalStorageDirectory();
            newPath = new File(sdcard.getAbsolutePath() + "/shine");
            if (!newPath.exists())
            {
                newPath.mkdirs();
            }
        }

        File fileDst = new File(newPath, DB_FILE_NAME);

        try
        {
            inputStream = new FileInputStream(file);
            outputStream = new FileOutputStream(fileDst);
            byte[] buffer = new byte[1024 * 8]; // read 8K each time
            int count;
            // read returns -1 at end of file; for the last, partial buffer only count bytes are
            // written.
            while ((count = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, count);
            }
            outputStream.flush();
            MLog.d(TAG, "DB dump OK");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
            MLog.e(TAG, "DB dump ERROR", e);
        }
        finally
        {
            try
            {
                // Output is closed before input, and a failure to close also turns the result
                // false even after a successful copy.
                if (outputStream != null)
                {
                    outputStream.close();
                }
                if (inputStream != null)
                {
                    inputStream.close();
                }
            }
            catch (IOException e)
            {
                MLog.e(TAG, "close stream failed", e.getMessage());
                result = false;
            }
        }
        // True only when the copy and both closes succeeded.
        return result;
    }

    public static final String DB_FILE_NAME = "prometheus.db";

    public static void copyDataFromOldVersion(int oldVersion)
    {
        try
        {

            // Only upgrades from versions below 13 carry data over: an upgrade from 12 to 30
            // copies the token, while one from 13 does nothing here.
            if (oldVersion < 13)
            {
                // Only the first Profile and the first User are used; any further rows are
                // ignored.
                List<Profile> oldProfiles = helper.getDao(Profile.class).queryForAll();
                List<User> users = helper.getDao(User.class).queryForAll();
                if (CollectionUtils.isEmpty(oldProfiles))
                {
                    // Without a profile there is no token to carry over, so nothing is written.
                    MLog.d(TAG, "no profile data, need sign out");
                }
                else
                {
                    Profile oldProfile = oldProfiles.get(0);
                    User newUser;
                    if (CollectionUtils.isEmpty(users))
                    {
                        newUser = new User();
                    }
                    else
                    {
                        newUser = users.get(0);
                    }
                    // The old profile's auth token goes onto the first existing user, or onto a
                    // new User when that table is empty, and is stored through save.
                    newUser.setAuthToken(oldProfile.getAuthToken());
                    helper.save(newUser);
                }
            }
        }
        catch (SQLException e)
        {
            // Errors are printed and swallowed, so onUpgrade returns normally and the new version
            // is still recorded.
            e.printStackTrace();
        }
    }

}
