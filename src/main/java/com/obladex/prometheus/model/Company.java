package com.obladex.prometheus.model;

import unnamed.JsonExpose;
import unnamed.SerializedName;

/**
 * Plain JSON holder for a user id and company name; it has no database table.
 */
public class Company {
    public Company() {}
    @JsonExpose
    @SerializedName("user_id")
    public String mUserId;

    @JsonExpose
    @SerializedName("company")
    public String mCompany;

    public String getCompany() {
        return mCompany;
    }
}
