/*
 * Declares keyed storage of records and log entries: lookup and status checks by key, inserting
 * records and logs, and updating a record's named values and timestamps.
 */
package unnamed;

public interface RecordStore {
    boolean exists(String key);

    StorageDirectories getRecord(String key);

    boolean hasPending(String key);

    void insertLog(String key, String tag, String message, String level, String source, int code, String extra);

    void insertRecord(String key, int type, String name, int status, long startTime, long endTime, boolean flag, int count, String data, String extra);

    boolean isSynced(String key);

    void setFlag(String key, String name, String value, boolean flag);

    void updateTimestamp(String key, String name, long timestamp);
}
