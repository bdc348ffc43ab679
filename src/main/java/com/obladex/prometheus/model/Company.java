/*
 * Pairs a user id with a company name, read from JSON by Gson.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;


public class Company {
    public Company() {}
    @Expose
    @SerializedName("user_id")
    public String mUserId;

    @Expose
    @SerializedName("company")
    public String mCompany;

    public String getCompany() {
        return mCompany;
    }
}
