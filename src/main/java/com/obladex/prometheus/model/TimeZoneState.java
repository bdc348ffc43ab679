package com.obladex.prometheus.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import unnamed.JsonExpose;
import unnamed.jl1;

/**
 * Row of the time_zone_state table. mUId has no getter or setter here, so it is read and written
 * only through the public field.
 */
@DatabaseTable(tableName = "time_zone_state")
public class TimeZoneState extends Requestable {

    @JsonExpose
    @DatabaseField
    @jl1("createdAt")
    public Date mCreateAt;

    @JsonExpose
    @DatabaseField
    @jl1("isEnabled")
    public boolean mIsEnabled;

    @DatabaseField
    @JsonExpose
    @jl1("uid")
    public String mUId;

    @JsonExpose
    @DatabaseField
    @jl1("updatedAt")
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
