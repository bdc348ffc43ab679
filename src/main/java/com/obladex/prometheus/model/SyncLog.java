/*
 * Records one device sync attempt as an OrmLite row in sync_log, with Gson annotations so it can
 * also go out as JSON. Fixed columns hold times, device identity and the success value. Other
 * details go into the data map, such as failure reason, version, battery, sync mode and initial
 * firmware. That map is stored as a serialized blob and starts as a copy of BASIC_DATA, the phone
 * and app details gathered once when the class loads. The static helpers load or delete rows by
 * startTime and log database errors instead of throwing them.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.obladex.prometheus.database.DatabaseHelper;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import unnamed.RemoteLogger;
import unnamed.SystemInfo;

@DatabaseTable(tableName = "sync_log")
public class SyncLog extends BaseDaoEnabled implements Serializable {
    
    public static final String TAG = SyncLog.class.getSimpleName();
    
    /**
     * Filled once in the static block below. Each new SyncLog takes its own shallow copy, so puts
     * into one log's data leave BASIC_DATA and other logs unchanged.
     */
    public static final HashMap<String, Object> BASIC_DATA = new HashMap<String, Object>();
    
    static {
        BASIC_DATA.put("androidOsVersion", SystemInfo.osRelease);
        BASIC_DATA.put("androidSdk", String.valueOf(SystemInfo.sdkVersion));
        BASIC_DATA.put("androidPhoneManufacturer", SystemInfo.manufacturer);
        BASIC_DATA.put("androidPhoneModel", SystemInfo.model);
        BASIC_DATA.put("androidAppVersion", SystemInfo.appVersion);
    }
    
    /**
     * Deletes every row whose startTime equals the argument, so rows that share a start time all
     * go together. SQL errors are logged, not rethrown.
     */
    public static void deleteFromLocal(int startTime) {
        RemoteLogger.logInfo(TAG, "deleteFromLocal " + startTime);
        try {
            DatabaseHelper dbHelper = DatabaseHelper.getHelper();
            Dao <SyncLog, Integer> syncLogDao = dbHelper.getDao(SyncLog.class);
            DeleteBuilder<SyncLog, Integer> deleteBuilder = syncLogDao.deleteBuilder();
            deleteBuilder.where().eq("startTime", startTime);
            deleteBuilder.delete();
        } catch (SQLException e) {
            RemoteLogger.logWarningWithData(TAG, "SQL QUERY ERROR", e);
        }
    }
    
    /**
     * Returns rows in ascending startTime order, or an empty list when the table is empty. Any
     * exception yields null, so callers must check for null.
     */
    public static List<SyncLog> loadAllSyncLogs() {
        List <SyncLog> syncLogs = null;
        try {
            DatabaseHelper dbHelper = DatabaseHelper.getHelper();
            Dao <SyncLog, Integer> syncLogDao = dbHelper.getDao(SyncLog.class);
            QueryBuilder<SyncLog, Integer> queryBuilder = syncLogDao.queryBuilder();
            queryBuilder.orderBy("startTime", true);
            syncLogs = queryBuilder.query();
        }
        catch (Exception e) {
            RemoteLogger.logWarningWithData(TAG, "SQL QUERY ERROR", e);
        }
        
        return syncLogs;
    }

    /**
     * The database assigns this id on insert.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    @SerializedName("startTime")
    @Expose
    public long startTime;

    @DatabaseField
    @SerializedName("endTime")
    @Expose
    public long endTime;

    @DatabaseField
    @SerializedName("serialNumberString")
    @Expose
    public String serialNumberString;

    @DatabaseField
    @SerializedName("firmwareRevisionString")
    @Expose
    public String firmwareRevisionString;

    @DatabaseField
    @SerializedName("deviceModel")
    @Expose
    public String deviceModel;

    @DatabaseField
    @SerializedName("deviceType")
    @Expose
    public int deviceType = 0;
    
    /**
     * An int rather than a boolean. It is stored exactly as passed to setIsSuccessful.
     */
    @DatabaseField
    @SerializedName("isSuccessful")
    @Expose
    public int isSuccessful;

    @DatabaseField
    @SerializedName("log")
    @Expose
    public String log;
    
    /**
     * Saved with Java serialization, so every value put into the map must be Serializable for the
     * row to save.
     */
    @DatabaseField (dataType = DataType.SERIALIZABLE)
    @SerializedName("data")
    @Expose
    public HashMap<String, Object> data = new HashMap<String, Object>(BASIC_DATA);    

    public SyncLog() {
    }

    /**
     * A log of a sync that ended with failCode, with version kept in its data.
     */
    public SyncLog(int failCode, int version) {
        // The failure reason and version are added on top of the copied basic data.
        setFailureCode(failCode);
        data.put("version", version);
    }

    public void addData(String key, Object value) {
        data.put(key, value);
    }
    
    public long getStartTime() {
        return startTime;
    }

    public void saveToLocal() {
        DatabaseHelper.getHelper().save(this);
    }
    
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * The failure code lives only in data under failureReason, not in its own column.
     */
    public void setFailureCode(int failureCode) {
        data.put("failureReason", failureCode);
    }

    public String getFirmwareRevisionString() {
        return firmwareRevisionString;
    }

    /**
     * Reads back the value stored by setInitialFirmwareRevisionString, or null if it was never
     * set.
     */
    public String getInitialRevisionString() {
        return (String) data.get("initialFirmware");
    }

    public void setBattery(int battery) {
        data.put("battery", battery);
    }

    public void setSyncMode(int syncMode) {
        data.put("syncMode", syncMode);
    }

    /**
     * For the sync log text: mode 3 is the quiet background sync, the others are started in the
     * app.
     */
    public static String getSyncModeString(int syncMode) {
        // getSyncModeString(3) gives "background 3"; getSyncModeString(1) gives "foreground 1".
        return (syncMode == 3 ? "background " : "foreground ") + syncMode;
    }

    public void setFirmwareRevisionString(String firmwareRevisionString) {
        this.firmwareRevisionString = firmwareRevisionString;
    }

    public void setInitialFirmwareRevisionString(String initialFirmwareRevisionString) {
        data.put("initialFirmware", initialFirmwareRevisionString);
    }

    public void setIsSuccessful(int isSuccessful) {
        this.isSuccessful = isSuccessful;
    }

    public void setLog(String log) {
        this.log = log;
    }

    /**
     * The model number is stored in the deviceModel column.
     */
    public void setModelNumber(String modelNumber) {
        this.deviceModel = modelNumber;
    }

    public void setSerialNumberString(String serialNumberString) {
        this.serialNumberString = serialNumberString;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

}
