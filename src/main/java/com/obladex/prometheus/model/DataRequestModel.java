/*
 * Describes one queued upload as an ORMLite row: a timestamp, a data type code and the body text.
 * DataRequest reads these fields to build the outgoing request. getUploadUrlPhrase maps the type
 * code to its upload path.
 */
package com.obladex.prometheus.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@DatabaseTable(tableName = "data_request")
public class DataRequestModel extends Requestable {
    @DatabaseField
    public long timestamp;

    @DatabaseField
    @DataType
    public int dataType;

    @DatabaseField
    public String requestBody;

    /**
     * Kept only in source and absent at runtime; it lists no allowed values, so the int field
     * accepts any number.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataType {

    }

    /**
     * These codes are stored in the dataType column; renumbering them changes how rows already
     * saved are read.
     */
    public static final int DATA_TYPE_ACTIVITY = 1;
    public static final int DATA_TYPE_SLEEP = 2;
    public static final int DATA_TYPE_GRAPH = 3;
    public static final int DATA_TYPE_SYNC_LOG = 4;
    public static final int DATA_TYPE_DRIVE = 5;

    /**
     * Uses its parameter rather than this.dataType. DATA_TYPE_DRIVE (5) gives
     * "fitness/drive/insert", and every other code, including unknown ones, gives empty text.
     */
    public String getUploadUrlPhrase(int dataType) {
        if (dataType == DataRequestModel.DATA_TYPE_ACTIVITY) {
            return "";
        } else if (dataType == DataRequestModel.DATA_TYPE_SLEEP) {
            return "";
        } else if (dataType == DataRequestModel.DATA_TYPE_GRAPH) {
            return "";
        } else if (dataType == DataRequestModel.DATA_TYPE_SYNC_LOG) {
            return "";
        } else if (dataType == DataRequestModel.DATA_TYPE_DRIVE) {
            return "fitness/drive/insert";
        }
        return "";
    }
}
