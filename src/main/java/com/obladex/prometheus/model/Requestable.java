package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

import java.io.Serializable;

/**
 * Base of every stored model that the server also knows. id is the local generated key; serverId
 * is the server's id, exchanged under the JSON key "id"; localId is a UUID given on first save.
 */
public abstract class Requestable extends BaseDaoEnabled implements Serializable {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String localId;

    @Expose
    @SerializedName("id")
    @DatabaseField
    public String serverId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Hooks for models that keep part of their data as JSON text in one column: buildJson fills
     * that column before a save, buildObj reads it back after a load, and buildObject fills the
     * fields sent to the server from the foreign collections that were loaded.
     */
    public void buildJson() {
    }

    public void buildObj() {
    }

    public void buildObject() {
    }
}
