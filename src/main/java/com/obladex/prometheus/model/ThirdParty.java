package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A service that the user's account is linked with, such as "facebook", as the server lists it
 * in the user's info.
 */
@DatabaseTable(tableName = "third_party")
public class ThirdParty extends Requestable {

    @DatabaseField
    @Expose
    @SerializedName("service")
    public String service;

    public String getService() {
        return service;
    }
}
