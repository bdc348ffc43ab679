package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

/**
 * A Requestable that the server versions by updatedAt, in seconds; the newer copy wins.
 */
public abstract class RequestableWithUpdate extends Requestable {

    @Expose
    @SerializedName("updatedAt")
    @DatabaseField
    public long updatedAt;

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
