/*
 * Plain data holder for one feature license entry in JSON, with keys matching the field names; it
 * has no database mapping and no behavior.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;


public class FeatureLicense {

    @SerializedName("itemId")
    @Expose
    public String itemId;

    @SerializedName("itemType")
    @Expose
    public int itemType;

    @SerializedName("license")
    @Expose
    public String license;

    @SerializedName("state")
    @Expose
    public int state;
}
