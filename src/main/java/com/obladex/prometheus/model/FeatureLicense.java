package com.obladex.prometheus.model;

import unnamed.SerializationOptions;
import unnamed.SerializedName;

/**
 * Wire-only record. There is no table annotation, so ORMLite persists none of it.
 */
public class FeatureLicense {

    @SerializedName("itemId")
    @SerializationOptions
    public String itemId;

    @SerializedName("itemType")
    @SerializationOptions
    public int itemType;

    @SerializedName("license")
    @SerializationOptions
    public String license;

    @SerializedName("state")
    @SerializationOptions
    public int state;
}
