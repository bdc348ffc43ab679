/*
 * Holds an enabled flag with creation and update dates and a uid, persisted in the time_zone_state
 * table by ORMLite and mapped to JSON by Gson.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;


@DatabaseTable(tableName = "time_zone_state")
public class TimeZoneState extends Requestable {

    @Expose
    @DatabaseField
    @SerializedName("createdAt")
    public Date mCreateAt;

    /**
     * A JSON payload without isEnabled leaves the flag at Java's default of false.
     */
    @Expose
    @DatabaseField
    @SerializedName("isEnabled")
    public boolean mIsEnabled;

    /**
     * Has no getter or setter, so the uid is read and written only through this public field.
     */
    @DatabaseField
    @Expose
    @SerializedName("uid")
    public String mUId;

    @Expose
    @DatabaseField
    @SerializedName("updatedAt")
    public Date   mUpdateAt;

    public Date getCreateAt() {
        return this.mCreateAt;
    }

    public Date getUpdateAt() {
        return this.mUpdateAt;
    }

    public boolean isEnabled() {
        return this.mIsEnabled;
    }

    public void setCreateAt(Date createAt) {
        this.mCreateAt = createAt;
    }


    public void setIsEnabled(boolean isEnabled) {
        this.mIsEnabled = isEnabled;
    }


    public void setUpdateAt(Date updateAt) {
        this.mUpdateAt = updateAt;
    }

}
